package com.evvebex.tamilstickers;

import android.app.Application;

import com.evvebex.tamilstickers.activity.StickerPackListActivity;
import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Every screen inflates SimpleDraweeView, and a notification can open the details screen first,
 * so Fresco and the sticker folder are set up with the application.
 */
public class TamilStickersApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
        StickerPackListActivity.stickerDirectory = getFilesDir() + "/stickers_asset";
    }
}
