/* Stand-in for the autoimageslider library (stubs/): holds the indicator click callback type. */
package com.smarteist.autoimageslider.IndicatorView.draw.controller;

public class DrawController {

    public interface ClickListener {
        void onIndicatorClicked(int position);
    }
}
