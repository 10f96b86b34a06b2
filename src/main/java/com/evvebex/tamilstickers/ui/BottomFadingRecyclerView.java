/*
 * RecyclerView whose top fading edge strength is fixed at zero, so when fading edges are enabled
 * only the bottom edge fades.
 */
package com.evvebex.tamilstickers.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class BottomFadingRecyclerView extends RecyclerView {

    public BottomFadingRecyclerView(Context context,
                                    AttributeSet attrs) {
        super(context, attrs);
    }

    protected float getTopFadingEdgeStrength() {
        return 0;
    }
}
