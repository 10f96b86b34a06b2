package com.evvebex.tamilstickers;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Every screen inflates SimpleDraweeView, and a notification can open the details screen first,
 * so Fresco starts with the application.
 */
public class TamilStickersApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
    }
}
