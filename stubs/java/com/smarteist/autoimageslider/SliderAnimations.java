/* Stand-in for the autoimageslider library (stubs/): page transform animations; accepted but not animated. */
package com.smarteist.autoimageslider;

public enum SliderAnimations {
    SIMPLETRANSFORMATION
}
