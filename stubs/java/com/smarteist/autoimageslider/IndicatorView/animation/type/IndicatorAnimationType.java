/* Stand-in for the autoimageslider library (stubs/): indicator animation kinds; accepted but not animated. */
package com.smarteist.autoimageslider.IndicatorView.animation.type;

public enum IndicatorAnimationType {
    WORM
}
