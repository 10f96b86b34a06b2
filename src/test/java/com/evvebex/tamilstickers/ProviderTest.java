package com.evvebex.tamilstickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import com.evvebex.tamilstickers.utils.StickerContentProvider;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.InputStream;
import java.util.List;

public class ProviderTest extends AppTestCase {
    private static final String AUTHORITY = "com.evvebex.tamilstickers.stickercontentprovider";
    private ContentResolver resolver;
    private StickerContentProvider provider;

    private static Uri uri(String path) {
        return Uri.parse("content://" + AUTHORITY + "/" + path);
    }

    /**
     * Reads the asset to its end to count its bytes, so the count can be compared with the file's
     * length on disk. For a missing file the descriptor is null, and this helper would then fail
     * on createInputStream.
     */
    private long size(String path) throws Exception {
        try (AssetFileDescriptor file = resolver.openAssetFileDescriptor(uri(path), "r"); InputStream in = file.createInputStream()) {
            return in.readAllBytes().length;
        }
    }

    @Before
    public void storedPacksAndFiles() throws Exception {
        storeSamplePacks();
        placeFiles("1");
        provider = Robolectric.setupContentProvider(StickerContentProvider.class, AUTHORITY);
        resolver = context.getContentResolver();
    }

    @Test
    public void providerServesThePacksTheirStickersAndFiles() throws Exception {
        try (Cursor packs = resolver.query(uri("metadata"), null, null, null, null)) {
            assertEquals(2, packs.getCount());
        }
        // metadata/<id> narrows the result to one row. Pack 2 is animated, so
        // animated_sticker_pack reads 1, and its icon column holds the tray file name.
        try (Cursor pack = resolver.query(uri("metadata/2"), null, null, null, null)) {
            pack.moveToFirst();
            assertEquals(1, pack.getCount());
            assertEquals("Rajini Punch Dialogues", pack.getString(pack.getColumnIndexOrThrow("sticker_pack_name")));
            assertEquals("tray.png", pack.getString(pack.getColumnIndexOrThrow("sticker_pack_icon")));
            assertEquals(1, pack.getInt(pack.getColumnIndexOrThrow("animated_sticker_pack")));
        }
        // stickers/<id> gives one row per sticker, four for pack 1. Column 0 holds the file name
        // and column 1 the emojis joined by a comma.
        try (Cursor stickers = resolver.query(uri("stickers/1"), null, null, null, null)) {
            stickers.moveToFirst();
            assertEquals(4, stickers.getCount());
            assertEquals("01.webp", stickers.getString(0));
            assertEquals("😂,🤣", stickers.getString(1));
        }
        // This is a relative path, resolved against the test's working directory. The served bytes
        // must match these source files, for one sticker and for the tray image.
        String host = "stubs/filehost/tamilwastickers/stickers/1/";
        assertEquals(new File(host + "02.webp").length(), size("stickers_asset/1/02.webp"));
        assertEquals(new File(host + "tray.png").length(), size("stickers_asset/1/tray.png"));

        // Inserting the JSON of a one-pack list under "STICKER" replaces the stored packs, so
        // metadata drops from two rows to one.
        ContentValues values = new ContentValues();
        values.put("STICKER", new Gson().toJson(List.of(samplePacks().get(1))));
        resolver.insert(StickerContentProvider.contentUri, values);
        try (Cursor packs = resolver.query(uri("metadata"), null, null, null, null)) {
            assertEquals(1, packs.getCount());
        }

        // setStickerPacks also replaces the list. After it, pack 1 is the only row, which shows
        // that pack 2 from the insert is gone.
        provider.setStickerPacks(List.of(samplePacks().get(0)), context);
        try (Cursor packs = resolver.query(uri("metadata"), null, null, null, null)) {
            packs.moveToFirst();
            assertEquals(1, packs.getCount());
            assertEquals("1", packs.getString(0));
        }
    }

    @Test
    public void getTypeNamesEachKindOfUri() {
        // Collections get the dir prefix and single rows the item prefix, each followed by
        // vnd.<authority>.<table>. Asset types follow the file extension. A file name that pack 1
        // does not have makes getType throw.
        assertEquals("vnd.android.cursor.dir/vnd." + AUTHORITY + ".metadata", resolver.getType(uri("metadata")));
        assertEquals("vnd.android.cursor.item/vnd." + AUTHORITY + ".metadata", resolver.getType(uri("metadata/1")));
        assertEquals("vnd.android.cursor.dir/vnd." + AUTHORITY + ".stickers", resolver.getType(uri("stickers/1")));
        assertEquals("image/webp", resolver.getType(uri("stickers_asset/1/03.webp")));
        assertEquals("image/png", resolver.getType(uri("stickers_asset/2/tray.png")));
        assertThrows(IllegalArgumentException.class, () -> resolver.getType(uri("stickers_asset/1/99.webp")));
    }

    @Test
    public void unknownUrisWrongPathsAndWritesAreRefused() throws Exception {
        assertThrows(IllegalArgumentException.class, () -> resolver.query(uri("packs"), null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.openAssetFileDescriptor(uri("stickers_asset/1"), "r"));
        assertThrows(IllegalArgumentException.class, () -> resolver.openAssetFileDescriptor(uri("stickers_asset/1/extra/01.webp"), "r"));
        // A well-formed asset path naming a file the pack lacks is not an error here: the
        // descriptor comes back null. getType, by contrast, throws for the same kind of name.
        assertEquals(null, resolver.openAssetFileDescriptor(uri("stickers_asset/1/99.webp"), "r"));
        // The provider serves reads and the insert above, but delete and update throw.
        assertThrows(UnsupportedOperationException.class, () -> resolver.delete(uri("metadata"), null, null));
        assertThrows(UnsupportedOperationException.class, () -> resolver.update(uri("metadata"), new ContentValues(), null, null));
    }
}
