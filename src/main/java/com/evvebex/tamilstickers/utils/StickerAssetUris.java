package com.evvebex.tamilstickers.utils;

import android.content.ContentResolver;
import android.net.Uri;

public class StickerAssetUris {
    public static Uri buildAssetUri(String identifier, String stickerAssetName) {
        return new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority("com.evvebex.tamilstickers.stickercontentprovider")
                .appendPath(StickerContentProvider.STICKERS_ASSET).appendPath(identifier).appendPath(stickerAssetName).build();
    }
}
