package com.evvebex.tamilstickers.utils;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvebex.tamilstickers.models.Sticker;
import com.evvebex.tamilstickers.models.StickerPack;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class StickerContentProvider extends ContentProvider {
    public static final String STICKERS_ASSET = "stickers_asset";
    private static final String METADATA = "metadata";
    private static final String STICKERS = "stickers";
    /**
     * Static, so every instance adds to one matcher, and this class only ever adds routes; each
     * registerAssetUris run adds every pack file again. Codes: 1 all metadata, 2 one pack's
     * metadata, 3 a pack's stickers, 4 a sticker image, 5 a tray image.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * URI of the full pack list; insert and setStickerPacks notify it so observers of pack
     * metadata know to query again.
     */
    public static Uri contentUri = new Uri.Builder()
            .scheme(ContentResolver.SCHEME_CONTENT)
            .authority("com.evvebex.tamilstickers.stickercontentprovider")
            .appendPath(METADATA)
            .build();

    final String authority = "com.evvebex.tamilstickers.stickercontentprovider";
    private int loadCount = 0;
    private int packCount = 0;
    /**
     * Current pack list behind every query and file open. An empty list counts like null in
     * getStickerPackList and triggers a load, and the database callback later swaps in a new list.
     */
    private List<StickerPack> stickerPacks;

    /**
     * Maps each pack's tray file to code 5 and each sticker file to code 4. For example, pack p1
     * with tray t.png and sticker s1.webp adds stickers_asset/p1/t.png and
     * stickers_asset/p1/s1.webp. Reading the list here may itself start a load that returns before
     * any pack arrives.
     */
    private void registerAssetUris() {
        List<StickerPack> stickerPackList = getStickerPackList();
        for (StickerPack stickerPack : stickerPackList) {
            Log.e("TAG", "Matcher add " + stickerPack.getIdentifier());
            uriMatcher.addURI(authority, STICKERS_ASSET + "/" + stickerPack.identifier + "/" + stickerPack.tray_image_file, 5);
            List<Sticker> stickers = stickerPack.getStickers();
            for (Sticker sticker : stickers) {
                uriMatcher.addURI(authority, STICKERS_ASSET + "/" + stickerPack.identifier + "/" + sticker.image_file, 4);
            }
        }
    }

    /**
     * Opens a pack file read-only from the app's internal files directory. For pack p1, t.png
     * resolves to files/stickers_asset/p1/tray/t.png and s1.webp to
     * files/stickers_asset/p1/s1.webp. The exists check only logs; a missing file makes
     * ParcelFileDescriptor.open throw, and the catch turns that into a null return.
     */
    private AssetFileDescriptor openStickerFile(@NonNull Uri uri, @NonNull AssetManager am, @NonNull String fileName, @NonNull String identifier) {
        try {
            File fetchFile;
            // PNG files are tray icons and live in the pack's "tray" folder
            if (fileName.endsWith(".png")) {
                String packDir = getContext().getFilesDir() + "/" + STICKERS_ASSET + "/" + identifier + "/tray/";
                fetchFile = new File(packDir, fileName);
            } else {
                String packDir = getContext().getFilesDir() + "/" + STICKERS_ASSET + "/" + identifier + "/";
                fetchFile = new File(packDir, fileName);
            }
            if (!fetchFile.exists()) {
                Log.e("TAG fetFile", "StickerPack dir not found");
            }
            Log.e("TAG fetchFile", "StickerPack " + fetchFile.getPath());
            ParcelFileDescriptor parcelFileDescriptor = ParcelFileDescriptor.open(fetchFile, ParcelFileDescriptor.MODE_READ_ONLY);
            // Offset 0 with the unknown length -1 exposes the whole file.
            return new AssetFileDescriptor(parcelFileDescriptor, 0, -1);
        } catch (IOException e) {
            Log.e(getContext().getPackageName(), "IOException when getting asset file, uri:" + uri, e);
            return null;
        }
    }

    /**
     * Answers metadata/<id>. The first pack whose identifier equals the last path segment becomes
     * the only row; with no match the cursor has all columns but no rows.
     */
    private Cursor getSingleStickerPackCursor(Uri uri) {
        Log.e("TAG: StkContProv", "getCursorForSingleStickerPack");
        final String identifier = uri.getLastPathSegment();
        Log.e("TAG: StkContProv", "getCursorForSingleStickerPack: " + identifier);
        Log.e("TAG: StkContProv", "getCursorForSingleStickerPack: CODE " + uriMatcher.match(uri));
        List<StickerPack> stickerPackList = getStickerPackList();
        List<StickerPack> stickerPacks = new ArrayList<>();
        for (StickerPack stickerPack : stickerPackList) {
            Log.e("TAG get cursor fssp: ", stickerPack.identifier);
            if (!identifier.equals(stickerPack.identifier)) {
                Log.e("TAG", "Id not matches in getCursorForSingleStickerPack");
                continue;
            }
            Log.e("TAG", "Id matches in getCursorForSingleStickerPack");
            stickerPacks = Collections.singletonList(stickerPack);
            break;
        }
        return getStickerPackInfoCursor(uri, stickerPacks);
    }

    /**
     * Opens only files that a loaded pack lists: the name must be that pack's tray_image_file or
     * one of its stickers' image_file, otherwise the method returns null. For example,
     * stickers_asset/p1/s1.webp opens only if pack p1 has a sticker named s1.webp.
     */
    private AssetFileDescriptor openStickerAsset(@NonNull final Uri uri) throws IllegalArgumentException {
        AssetManager am = getContext().getAssets();
        final List<String> pathSegments = uri.getPathSegments();
        if (pathSegments.size() != 3) {
            throw new IllegalArgumentException("path segments should be 3, uri is: " + uri);
        }
        String fileName = pathSegments.get(pathSegments.size() - 1);
        String identifier = pathSegments.get(pathSegments.size() - 2);
        if (TextUtils.isEmpty(identifier)) {
            throw new IllegalArgumentException("identifier is empty, uri: " + uri);
        }
        if (TextUtils.isEmpty(fileName)) {
            throw new IllegalArgumentException("file name is empty, uri: " + uri);
        }
        for (StickerPack stickerPack : getStickerPackList()) {
            if (identifier.equals(stickerPack.identifier)) {
                if (fileName.equals(stickerPack.tray_image_file)) {
                    return openStickerFile(uri, am, fileName, identifier);
                } else {
                    for (Sticker sticker : stickerPack.getStickers()) {
                        if (fileName.equals(sticker.image_file)) {
                            return openStickerFile(uri, am, fileName, identifier);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Dispatches on the matcher code. Codes 4 and 5 name image files rather than rows, so they
     * fall through with unknown URIs to an IllegalArgumentException.
     */
    @Override
    public Cursor query(@NonNull final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        Log.e("TAG: StkContProv", "query");
        final int code = uriMatcher.match(uri);
        Log.e("TAG: StkContProv", "query " + code);
        if (code == 1) {
            return getAllStickerPacksCursor(uri);
        } else if (code == 2) {
            return getSingleStickerPackCursor(uri);
        } else if (code == 3) {
            return getStickersCursor(uri);
        } else {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    private Cursor getAllStickerPacksCursor(Uri uri) {
        Log.e("TAG: StkContProv", "getPackForAllStickerPacks");
        final List<StickerPack> stickerPackList = getStickerPackList();
        return getStickerPackInfoCursor(uri, stickerPackList);
    }

    /**
     * Builds a cursor with the metadata of the given sticker packs.
     *
     * @param uri       passed in w/ original uri called from client.
     * @param stickerPackList the list of sticker packs to include in the cursor
     * @return Cursor
     */

    private Cursor getStickerPackInfoCursor(Uri uri, List<StickerPack> stickerPackList) {
        if (!stickerPackList.isEmpty()) {
            Log.e("TAG: StkContProv", "getStickerPackInfo " + stickerPackList.get(0).getIdentifier());
        }
        // The column order must match the order of the add calls below, since each RowBuilder.add
        // fills the next column; sticker_pack_icon carries the tray file name.
        String[] columns = {"sticker_pack_identifier",
                "sticker_pack_name",
                "sticker_pack_publisher",
                "sticker_pack_icon",
                "android_play_store_link",
                "ios_app_download_link",
                "sticker_pack_publisher_email",
                "sticker_pack_publisher_website",
                "sticker_pack_privacy_policy_website",
                "sticker_pack_license_agreement_website",
                "image_data_version",
                "whatsapp_will_not_cache_stickers",
                "animated_sticker_pack"
        };
        MatrixCursor cursor = new MatrixCursor(columns);
        for (StickerPack stickerPack : stickerPackList) {
            MatrixCursor.RowBuilder builder = cursor.newRow();
            builder.add(stickerPack.identifier);
            builder.add(stickerPack.name);
            builder.add(stickerPack.publisher);
            builder.add(stickerPack.tray_image_file);
            builder.add(stickerPack.android_play_store_link);
            builder.add(stickerPack.ios_app_store_link);
            builder.add(stickerPack.publisher_email);
            builder.add(stickerPack.publisher_website);
            builder.add(stickerPack.privacy_policy_website);
            builder.add(stickerPack.license_agreement_website);
            builder.add(stickerPack.image_data_version);
            // Booleans go in as 1 or 0 so readers can fetch them with getInt.
            builder.add(stickerPack.avoidCache ? 1 : 0);
            builder.add(stickerPack.animated_sticker_pack ? 1 : 0);
        }
        // Ties the cursor to the requested URI, so a notifyChange on that URI tells cursor holders
        // to reload.
        cursor.setNotificationUri(Objects.requireNonNull(getContext()).getContentResolver(), uri);
        return cursor;
    }

    /**
     * Answers stickers/<id> with one row per sticker: the file name and its emojis joined by
     * commas, so emojis [a, b] become "a,b". Every pack with a matching identifier adds rows, and
     * no match gives an empty cursor.
     */
    private Cursor getStickersCursor(@NonNull final Uri uri) {
        final String identifier = uri.getLastPathSegment();
        MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_file_name", "sticker_emoji"});
        for (StickerPack pack : getStickerPackList()) {
            if (identifier.equals(pack.identifier)) {
                for (Sticker sticker : pack.getStickers()) {
                    cursor.addRow(new Object[]{sticker.image_file, TextUtils.join(",", sticker.emojis)});
                }
            }
        }
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * Fills the list from the JSON stored under stickers in the StickerData preferences. When that
     * string is empty, it starts a one-time read of the sticker_packs node instead, which is
     * asynchronous: the method returns with the list unchanged and the callback replaces it later.
     * Being synchronized, two calls on one instance do not overlap.
     */
    private synchronized void loadStickerPacks(Context context) {
        Log.e("TAG: StkContProv", "readContentFile");
        SharedPreferences pref = context.getSharedPreferences("StickerData", Context.MODE_PRIVATE);
        String sticker_pack_data = pref.getString("stickers", "");
        if (sticker_pack_data.equals("")) {
            FirebaseDatabase.getInstance().getReference().child("sticker_packs").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    Log.e("TAG: DB", error.getMessage());
                }

                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    Log.e("TAG: DB", " Called.");
                    // Filled aside, so that a query on another thread never sees a partial list.
                    List<StickerPack> loaded = new ArrayList<>();
                    for (DataSnapshot packSnapshot : dataSnapshot.getChildren()) {
                        loaded.add(packSnapshot.getValue(StickerPack.class));
                    }
                    stickerPacks = loaded;
                    // Only a non-empty result is registered, because registerAssetUris reads
                    // through getStickerPackList, which on an empty list would start another
                    // database read.
                    if (stickerPacks.size() > 0) {
                        Log.e("TAG: StickerPackSize", String.valueOf(stickerPacks.size()));
                        packCount = stickerPacks.size();
                        registerAssetUris();
                    }
                }
            });
        } else {
            Log.e("TAG", "Load from Local");
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<StickerPack>>() {
            }.getType();
            stickerPacks = gson.fromJson(sticker_pack_data, type);
        }
        Log.e("TAG", String.valueOf(stickerPacks.size()));
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        Log.e("TAG: StkContProv", "getType");
        // Lists get directory types and a single pack gets an item type; code 4 sticker files are
        // WebP and code 5 tray files are PNG.
        switch (uriMatcher.match(uri)) {
            case 1:
                return "vnd.android.cursor.dir/vnd." + authority + "." + METADATA;
            case 2:
                return "vnd.android.cursor.item/vnd." + authority + "." + METADATA;
            case 3:
                return "vnd.android.cursor.dir/vnd." + authority + "." + STICKERS;
            case 4:
                return "image/webp";
            case 5:
                return "image/png";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        Log.e("TAG: StkContProv", "insert");
        // Replaces the whole list with the JSON array in the STICKER value, then re-registers file
        // routes and notifies contentUri. The return value is contentUri whatever uri was passed,
        // and a failure while notifying is only logged.
        String sticker_data = (String) values.get("STICKER");
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<StickerPack>>() {
        }.getType();
        stickerPacks = gson.fromJson(sticker_data, type);
        registerAssetUris();
        try {
            getContext().getContentResolver().notifyChange(contentUri, null);
        } catch (Exception e) {
            Log.e("TAG", e.toString());
        }
        return contentUri;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        Log.e("TAG: StkContProv", "delete");
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        Log.e("TAG: StkContProv", "update");
        throw new UnsupportedOperationException("Not supported");
    }

    /**
     * Loads first when the list is null or empty, so after a database read starts the returned
     * list may still be empty. The try only logs the size, and it catches the null case.
     */
    public List<StickerPack> getStickerPackList() {
        Log.e("TAG: StkContProv", "getStickerPackList");
        try {
            Log.e("TAG: StkContProv", "getStickerPackList Try " + stickerPacks.size());
        } catch (Exception e) {
            Log.e("TAG: StkContProv", "getStickerPackList Catch");
        }
        if (stickerPacks == null || stickerPacks.size() < 1) {
            loadStickerPacks(getContext());
        }
        return stickerPacks;
    }

    /**
     * Observers of contentUri are notified before the file routes are re-registered. An empty list
     * triggers a load, which fills the list at once from preferences or later from the database.
     */
    public void setStickerPacks(List<StickerPack> newStickerPacks, Context context) {
        stickerPacks = newStickerPacks;
        context.getContentResolver().notifyChange(contentUri, null);
        Log.e("TAG: Set Sticker Pack ", String.valueOf(stickerPacks.size()));
        // The stored packs are read only when no pack was passed.
        if (stickerPacks.isEmpty()) {
            loadStickerPacks(context);
        }
        registerAssetUris();
    }

    @Override
    public boolean onCreate() {
        Objects.requireNonNull(getContext());
        // A mismatched authority fails provider creation with an IllegalStateException.
        if (!this.authority.startsWith(getContext().getPackageName())) {
            throw new IllegalStateException("your authority (" + this.authority + ") for the content provider should start with your package name: " + getContext().getPackageName());
        }
        // Starting empty makes the registerAssetUris call below go through getStickerPackList and
        // start the first load.
        stickerPacks = new ArrayList<>();
        Log.e("TAG: StkContProv", "onCreate");
        uriMatcher.addURI(this.authority, METADATA, 1);
        uriMatcher.addURI(this.authority, METADATA + "/*", 2);
        uriMatcher.addURI(this.authority, STICKERS + "/*", 3);
        registerAssetUris();
        return true;
    }

    /**
     * The mode is ignored and files always open read-only. The match code is only logged;
     * openStickerAsset does the checking against the pack list.
     */
    @Override
    public AssetFileDescriptor openAssetFile(@NonNull Uri uri, @NonNull String mode) {
        Log.e("TAG: StkContProv", "openAssetFile");
        final int matchCode = uriMatcher.match(uri);
        Log.e("TAG: StkContProv", "openAssetFile Match Finished");
        Log.e("TAG: StkContProv", "openAssetFile" + matchCode);
        return openStickerAsset(uri);
    }
}
