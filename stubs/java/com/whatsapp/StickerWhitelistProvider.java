/* Stand-in for WhatsApp's sticker whitelist check (stubs/): answers is_whitelisted?authority=..&identifier=..
 * with a "result" column, 1 for a pack that AddStickerPackActivity has added. Tests register it under
 * com.whatsapp.provider.sticker_whitelist_check only where WhatsApp is meant to be installed. */
package com.whatsapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Looks up the boolean stored under "authority/identifier" in the ADDED_PACKS preferences, so a
 * missing key answers 0. Any other path throws IllegalArgumentException, and every write throws
 * UnsupportedOperationException.
 */
public class StickerWhitelistProvider extends ContentProvider {
    static final String ADDED_PACKS = "whatsapp_stand_in_added_packs";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!"is_whitelisted".equals(uri.getLastPathSegment())) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        String key = uri.getQueryParameter("authority") + "/" + uri.getQueryParameter("identifier");
        boolean added = getContext().getSharedPreferences(ADDED_PACKS, Context.MODE_PRIVATE).getBoolean(key, false);
        MatrixCursor cursor = new MatrixCursor(new String[]{"result"});
        cursor.addRow(new Object[]{added ? 1 : 0});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
