package com.evvebex.tamilstickers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvebex.tamilstickers.activity.StickerPackDetailsActivity;
import com.evvebex.tamilstickers.activity.StickerPackListActivity;
import com.evvebex.tamilstickers.db.AppDataRoomDB;
import com.evvebex.tamilstickers.models.StickerPack;
import com.google.android.gms.ads.AdRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.whatsapp.AddStickerPackActivity;
import com.whatsapp.StickerWhitelistProvider;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/** What the tests share: the sample data, the WhatsApp stand-in's install, and waiting on the app. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected final Context context = RuntimeEnvironment.getApplication();
    protected ActivityController<StickerPackDetailsActivity> details;

    @After
    public void resetStatics() throws Exception {
        Glide.tearDown();
        AdRequest.noFill = false;
        Field db = AppDataRoomDB.class.getDeclaredField("instance");
        db.setAccessible(true);
        if (db.get(null) != null) {
            ((AppDataRoomDB) db.get(null)).close();
            db.set(null, null);
        }
    }

    /** The sticker packs of stubs/database.json, the stand-in database. */
    protected static ArrayList<StickerPack> samplePacks() throws Exception {
        try (FileReader reader = new FileReader(System.getProperty("firebase.database.file"))) {
            return new Gson().fromJson(JsonParser.parseReader(reader).getAsJsonObject().get("sticker_packs"),
                    new TypeToken<ArrayList<StickerPack>>() { }.getType());
        }
    }

    /** Stores the packs where EntryActivity leaves them for the provider and the details screen. */
    protected ArrayList<StickerPack> storeSamplePacks() throws Exception {
        ArrayList<StickerPack> packs = samplePacks();
        context.getSharedPreferences("StickerData", Context.MODE_PRIVATE).edit().putString("stickers", new Gson().toJson(packs)).commit();
        return packs;
    }

    /** Puts a pack's files from the stand-in file host where the app keeps them once downloaded. */
    protected void placeFiles(String identifier) throws Exception {
        File pack = new File(context.getFilesDir(), "stickers_asset/" + identifier);
        new File(pack, "tray").mkdirs();
        for (File file : new File("stubs/filehost/tamilwastickers/stickers/" + identifier).listFiles()) {
            Files.copy(file.toPath(), new File(file.getName().endsWith(".png") ? new File(pack, "tray") : pack, file.getName()).toPath());
        }
    }

    /** Installs the WhatsApp stand-in: the package, its whitelist provider and its add-pack screen. */
    protected void installWhatsApp(long versionCode) {
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        whatsApp.setLongVersionCode(versionCode);
        shadowOf(context.getPackageManager()).installPackage(whatsApp);
        Robolectric.setupContentProvider(StickerWhitelistProvider.class, "com.whatsapp.provider.sticker_whitelist_check");
        ComponentName addPack = new ComponentName("com.whatsapp", AddStickerPackActivity.class.getName());
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(addPack);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(addPack, new IntentFilter("com.whatsapp.intent.action.ENABLE_STICKER_PACK"));
    }

    /** WhatsApp handles the add-pack request that the activity sent; returns WhatsApp's result code. */
    protected static int deliverToWhatsApp(Intent request) {
        return shadowOf(Robolectric.buildActivity(AddStickerPackActivity.class, request).setup().get()).getResultCode();
    }

    /** Whether the app logged a line under the tag that starts with the text. */
    protected static boolean logged(String tag, String start) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.startsWith(start));
    }

    /** Starts the pack list with the sample packs, then the details of the pack, as a tap on it does. */
    protected StickerPackDetailsActivity startDetails(StickerPack pack) throws Exception {
        Intent list = new Intent(context, StickerPackListActivity.class).putParcelableArrayListExtra("sticker_pack_list", samplePacks());
        Robolectric.buildActivity(StickerPackListActivity.class, list).setup();
        Intent details = new Intent(context, StickerPackDetailsActivity.class).putExtra("show_up_button", true).putExtra("sticker_pack", pack);
        this.details = Robolectric.buildActivity(StickerPackDetailsActivity.class, details).setup();
        StickerPackDetailsActivity activity = this.details.get();
        idle();
        return activity;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background work and downloads take real time). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }

    /** Room refuses the main thread, which is the test's thread. */
    protected static <T> T offMainThread(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }
}
