/*
 * Tests of the launcher screen. With a connection, it loads the two sample packs, stores them in
 * shared preferences and in the provider, starts the pack list with them and finishes. With no
 * network, it leaves the message on screen and starts nothing.
 */
package com.evvebex.tamilstickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.evvebex.tamilstickers.activity.EntryActivity;
import com.evvebex.tamilstickers.activity.StickerPackListActivity;
import com.evvebex.tamilstickers.models.StickerPack;
import com.evvebex.tamilstickers.utils.StickerAssetUris;
import com.evvebex.tamilstickers.utils.StickerContentProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

public class EntryTest extends AppTestCase {

    @Test
    public void startLoadsStoresAndHandsOnThePacks() throws Exception {
        // Android creates the provider as the process starts, before any pack is stored.
        context.getContentResolver().getType(StickerContentProvider.contentUri);
        // setup runs onCreate, which starts the check and the database read in the background, so
        // the test polls for the started screen.
        EntryActivity activity = Robolectric.buildActivity(EntryActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        waitFor(() -> shadow.peekNextStartedActivity() != null);

        Intent list = shadow.getNextStartedActivity();
        assertEquals(StickerPackListActivity.class.getName(), list.getComponent().getClassName());
        // The packs travel as parcelable extras in the same order as in the database.
        ArrayList<StickerPack> packs = list.getParcelableArrayListExtra("sticker_pack_list");
        assertEquals("Rajini Punch Dialogues", packs.get(1).name);
        // The stored JSON holds the packs' fields, including their names.
        assertTrue(context.getSharedPreferences("StickerData", Context.MODE_PRIVATE).getString("stickers", "").contains("Vadivelu Comedy"));
        try (Cursor cursor = context.getContentResolver().query(StickerContentProvider.contentUri, null, null, null, null)) {
            // Reading back through the provider gives one row per sample pack.
            assertEquals(2, cursor.getCount());
        }
        // The provider reports the asset URI for pack 1's tray.png as a PNG image.
        assertEquals("image/png", context.getContentResolver().getType(StickerAssetUris.buildAssetUri("1", "tray.png")));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noConnectionShowsTheMessage() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing both the Wi-Fi and the mobile entries leaves no network, so the check reports
        // no connection.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        EntryActivity activity = Robolectric.buildActivity(EntryActivity.class).setup().get();
        TextView message = activity.findViewById(R.id.entry_message);
        waitFor(() -> message.getText().toString().equals("No Internet Connection"));
        // Nothing starts, and the screen stays on the message.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
