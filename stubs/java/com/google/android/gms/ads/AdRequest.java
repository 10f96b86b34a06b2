/* Stand-in for Google Mobile Ads' AdRequest (stubs/): an empty request object with a builder. */
package com.google.android.gms.ads;

public class AdRequest {
    /**
     * Test switch: while true every InterstitialAd/RewardedAd load answers
     * onAdFailedToLoad with a "No fill." LoadAdError. Only a test's own call sets it.
     */
    public static volatile boolean noFill = false;

    AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
