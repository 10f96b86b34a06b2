/* Stand-in for Google Mobile Ads' AdView (stubs/): an empty view that accepts a request and shows nothing. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Accepts the request; nothing is fetched. */
    public void loadAd(AdRequest request) {
    }
}
