/*
 * Checks whether WhatsApp has already added a pack. It looks up the WhatsApp package first and
 * then queries WhatsApp's whitelist-check provider, passing this app's provider authority and the
 * pack identifier as query parameters.
 */
package com.evvebex.tamilstickers.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

public class WhitelistUtils {

    /**
     * Asks WhatsApp whether it has added the pack. False when WhatsApp is missing or doesn't
     * answer.
     */
    public static boolean isWhitelisted(Context context, String identifier) {
        try {
            // A missing package throws NameNotFoundException here, which returns false before any
            // query is built.
            context.getPackageManager().getPackageInfo("com.whatsapp", 0);
            Uri queryUri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                    .authority("com.whatsapp.provider.sticker_whitelist_check")
                    .appendPath("is_whitelisted")
                    .appendQueryParameter("authority", StickerContentProvider.contentUri.getAuthority())
                    .appendQueryParameter("identifier", identifier)
                    .build();
            try (Cursor cursor = context.getContentResolver().query(queryUri, null, null, null, null)) {
                // Only a first row whose result column holds 1 counts; a null or empty cursor or
                // any other value gives false. A missing column throws, and the catch turns that
                // into false too.
                return cursor != null && cursor.moveToFirst()
                        && cursor.getInt(cursor.getColumnIndexOrThrow("result")) == 1;
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
    }
}
