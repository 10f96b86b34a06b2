package com.evvebex.tamilstickers.utils;

import android.content.ContentResolver;
import android.net.Uri;

public class StickerAssetUris {
    /**
     * Base address of the remote sticker files, followed by <identifier>/<file>. The setting
     * tamilstickers.stickerBase points it at another host.
     */
    public static final String REMOTE_BASE = System.getProperty("tamilstickers.stickerBase", "https://api.stickers-host.example/tamilwastickers/stickers/");

    public static Uri buildAssetUri(String identifier, String stickerAssetName) {
        return new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority("com.evvebex.tamilstickers.stickercontentprovider")
                .appendPath(StickerContentProvider.STICKERS_ASSET).appendPath(identifier).appendPath(stickerAssetName).build();
    }
}
