/* Stand-in for WhatsApp's handling of com.whatsapp.intent.action.ENABLE_STICKER_PACK (stubs/): reads the
 * pack through the sender's provider (metadata/<id>, stickers/<id>, the tray icon and every sticker
 * through openAssetFile), records it as added when every read succeeds and returns RESULT_OK, else
 * RESULT_CANCELED with a "validation_error" extra. */
package com.whatsapp;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;

public class AddStickerPackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String identifier = getIntent().getStringExtra("sticker_pack_id");
        String authority = getIntent().getStringExtra("sticker_pack_authority");
        try {
            readPack(authority, identifier);
            getSharedPreferences(StickerWhitelistProvider.ADDED_PACKS, Context.MODE_PRIVATE).edit()
                    .putBoolean(authority + "/" + identifier, true).commit();
            setResult(RESULT_OK);
        } catch (IOException | RuntimeException e) {
            setResult(RESULT_CANCELED, new Intent().putExtra("validation_error", String.valueOf(e)));
        }
        // Finishes at once with no confirmation screen, whereas WhatsApp asks the user before
        // adding a pack.
        finish();
    }

    private void readPack(String authority, String identifier) throws IOException {
        Uri base = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(authority).build();
        String trayIcon;
        try (Cursor pack = getContentResolver().query(base.buildUpon().appendPath("metadata").appendPath(identifier).build(), null, null, null, null)) {
            if (pack == null || !pack.moveToFirst()) {
                throw new IOException("no sticker pack " + identifier);
            }
            trayIcon = pack.getString(pack.getColumnIndexOrThrow("sticker_pack_icon"));
        }
        readFile(base, identifier, trayIcon);
        try (Cursor stickers = getContentResolver().query(base.buildUpon().appendPath("stickers").appendPath(identifier).build(), null, null, null, null)) {
            // Any count of one or more stickers passes, whereas WhatsApp needs at least three per
            // pack.
            if (stickers == null || !stickers.moveToFirst()) {
                throw new IOException("no stickers in pack " + identifier);
            }
            do {
                readFile(base, identifier, stickers.getString(stickers.getColumnIndexOrThrow("sticker_file_name")));
            } while (stickers.moveToNext());
        }
    }

    private void readFile(Uri base, String identifier, String fileName) throws IOException {
        Uri uri = base.buildUpon().appendPath("stickers_asset").appendPath(identifier).appendPath(fileName).build();
        try (AssetFileDescriptor file = getContentResolver().openAssetFileDescriptor(uri, "r")) {
            // Only checks that one byte can be read, with none of the format, size or dimension
            // checks WhatsApp applies to sticker files.
            if (file == null || file.createInputStream().read() < 0) {
                throw new IOException("cannot read " + uri);
            }
        }
    }
}
