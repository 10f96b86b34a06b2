/*
 * Shared cancel listener for the downloader library whose onCancel does nothing, exposed as one
 * static instance.
 */
package com.evvebex.tamilstickers.activity;

import com.downloader.OnCancelListener;

public final class SingletonListener implements OnCancelListener {

    public static final SingletonListener instance = new SingletonListener();

    private SingletonListener() {
        // do nothing
    }

    @Override
    public void onCancel() {
    }
}
