/* Stand-in for Google Mobile Ads' RewardItem (stubs/): the reward that a rewarded ad grants. */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
