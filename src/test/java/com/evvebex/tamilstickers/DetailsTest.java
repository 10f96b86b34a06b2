/*
 * Robolectric tests of the pack details screen, each opened through startDetails from the sample
 * packs. They cover the header and action bar, the grid width, downloads into the sticker folder,
 * the preview overlay, adding a free pack and unlocking a premium pack through a rewarded ad. They
 * also cover the Room row that records a bought pack, the whitelist check on resume and the menu.
 * Work that runs in the background is polled with waitFor, and AppTestCase resets the shared
 * statics after each test.
 */
package com.evvebex.tamilstickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvebex.tamilstickers.activity.StickerPackDetailsActivity;
import com.evvebex.tamilstickers.activity.StickerPackInfoActivity;
import com.evvebex.tamilstickers.db.AppDataRoomDB;
import com.evvebex.tamilstickers.models.BuySticker;
import com.evvebex.tamilstickers.models.Sticker;
import com.evvebex.tamilstickers.models.StickerPack;
import com.evvebex.tamilstickers.ui.StickerPreviewViewHolder;
import com.google.android.gms.ads.AdRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class DetailsTest extends AppTestCase {

    /**
     * Resolves a path under the folder where the app keeps downloaded packs; for example,
     * "1/tray/tray.png" is pack 1's tray icon.
     */
    private File asset(String path) {
        return new File(context.getFilesDir(), "stickers_asset/" + path);
    }

    /**
     * Appends one sticker per file name, each with a single emoji. Names may repeat, be missing
     * from the host or climb out of the pack folder, which the tests use for long grids, failed
     * downloads and path checks.
     */
    private static StickerPack withStickers(StickerPack pack, String... extraFiles) {
        List<Sticker> stickers = new ArrayList<>(pack.getStickers());
        for (String file : extraFiles) {
            stickers.add(new Sticker(file, List.of("😀")));
        }
        pack.setStickers(stickers);
        return pack;
    }

    /** Taps ADD (or Unlock) and returns the request that the screen then sends to WhatsApp. */
    private static Intent tapAndAwaitRequest(StickerPackDetailsActivity activity) throws Exception {
        // Clicking does the same thing whether the button reads ADD or Unlock.
        activity.findViewById(R.id.add_to_whatsapp_button).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // Peeking waits without consuming the request, so the get below returns that same intent.
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        return shadow.getNextStartedActivityForResult().intent;
    }

    private boolean bought(String identifier) {
        try {
            // Room rejects queries on the main thread, so the lookup runs on another thread; a
            // missing row counts as not bought.
            BuySticker row = offMainThread(() -> AppDataRoomDB.getInstance(context).buyStickerDao().findById(identifier));
            return row != null && row.isBuyed();
        } catch (Exception e) {
            // Checked exceptions are rethrown unchecked so that this method can run inside the
            // BooleanSupplier lambdas given to waitFor.
            throw new AssertionError(e);
        }
    }

    private static StickerPreviewViewHolder cell(RecyclerView list, int position) {
        // Returns null for a position that is not laid out, so the tests ask only for cells in the
        // first rows.
        return (StickerPreviewViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void detailsShowThePackAndHintAnOldWhatsApp() throws Exception {
        // Version code 1 makes the screen treat WhatsApp as too old for this animated pack and
        // show the hint.
        installWhatsApp(1);
        // With checkActivities on, starting an intent that nothing resolves throws, so the tap on
        // the hint ends in the Play Store toast.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(true);
        StickerPackDetailsActivity activity = startDetails(samplePacks().get(1));
        assertEquals("Rajini Punch Dialogues", text(activity, R.id.pack_name));
        assertEquals("Evvebex", text(activity, R.id.author));
        // The sample pack at index 1 holds three stickers.
        assertEquals("3 Stickers", text(activity, R.id.pack_size));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sticker_pack_animation_indicator).getVisibility());
        ActionBar bar = activity.getSupportActionBar();
        assertEquals("Sticker Pack Details", bar.getTitle());
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue(logged("FirebaseAnalytics", "Sticker_Viewed"));

        TextView hint = activity.findViewById(R.id.sticker_pack_details_tap_to_preview);
        assertTrue(hint.getText().toString().startsWith("Your WhatsApp may not support animated sticker"));
        hint.performClick();
        assertEquals("Cannot find the Play Store app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gridColumnsFollowTheWidth() throws Exception {
        StickerPackDetailsActivity activity = startDetails(samplePacks().get(0));
        RecyclerView list = activity.findViewById(R.id.sticker_list);
        // Before an explicit layout, the columns equal the list width divided by 88, in integer
        // division.
        assertEquals(list.getWidth() / 88, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 200, 400);
        // A global layout pass at a width of 200 makes the screen recompute its columns: 200 / 88
        // = 2.
        list.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
    }

    @Test
    public void boundStickersAreDownloadedAndTheTraySaved() throws Exception {
        startDetails(samplePacks().get(0));
        // Downloads run in the background, so the test polls until the last sticker and the tray
        // icon both exist.
        waitFor(() -> asset("1/04.webp").exists() && asset("1/tray/tray.png").exists());
        assertEquals(new File("stubs/filehost/tamilwastickers/stickers/1/01.webp").length(), asset("1/01.webp").length());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // inJustDecodeBounds reads only the image size; the saved tray icon must measure 96 by 96
        // pixels.
        BitmapFactory.decodeFile(asset("1/tray/tray.png").getPath(), size);
        assertEquals(96, size.outWidth);
        assertEquals(96, size.outHeight);
    }

    @Test
    public void stickerFilesOutsideTheAssetFolderAreNotDownloaded() throws Exception {
        // "../2/01.webp" joined to pack 1's folder would land in pack 2's folder.
        startDetails(withStickers(samplePacks().get(0), "../2/01.webp"));
        waitFor(() -> asset("1/04.webp").exists());
        // Pack 1's own files are done by now; the extra half second gives any stray download time
        // to appear before the check.
        Thread.sleep(500);
        idle();
        assertFalse(asset("2/01.webp").exists());
    }

    @Test
    public void previewOpensInsideTheListAndClosesOnTapOrScroll() throws Exception {
        StickerPack pack = samplePacks().get(0);
        // Twenty extra cells make the grid tall enough to scroll.
        StickerPackDetailsActivity activity = startDetails(withStickers(pack, "01.webp", "02.webp", "03.webp", "04.webp", "01.webp", "02.webp", "03.webp", "04.webp",
                "01.webp", "02.webp", "03.webp", "04.webp", "01.webp", "02.webp", "03.webp", "04.webp", "01.webp", "02.webp", "03.webp", "04.webp"));
        RecyclerView list = activity.findViewById(R.id.sticker_list);
        View preview = activity.findViewById(R.id.sticker_details_expanded_sticker);

        // Taps the last cell of the first row, so the preview has to shift left to stay inside the
        // list's width.
        cell(list, ((GridLayoutManager) list.getLayoutManager()).getSpanCount() - 1).previewImage.performClick();
        assertEquals(View.VISIBLE, preview.getVisibility());
        // While the preview is open the grid dims to 0.2 alpha, and it returns to 1 when the
        // preview closes.
        assertEquals(0.2f, list.getAlpha(), 0f);
        assertTrue(preview.getX() > 0 && preview.getX() + preview.getWidth() <= list.getWidth());
        preview.performClick();
        assertEquals(View.INVISIBLE, preview.getVisibility());
        assertEquals(1f, list.getAlpha(), 0f);

        cell(list, 0).previewImage.performClick();
        // The first cell's preview sits flush with the left edge.
        assertEquals(0f, preview.getX(), 0f);
        // Scrolling by 40 pixels alone closes the preview.
        list.scrollBy(0, 40);
        assertEquals(View.INVISIBLE, preview.getVisibility());
    }

    @Test
    public void addingAFreePackDownloadsItsFilesAndAsksWhatsApp() throws Exception {
        // The largest version code passes any version check, so no old-version hint appears.
        installWhatsApp(Long.MAX_VALUE);
        StickerPackDetailsActivity activity = startDetails(samplePacks().get(0));
        assertEquals("ADD TO WHATSAPP", text(activity, R.id.addToWAText));
        Intent request = tapAndAwaitRequest(activity);
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", request.getAction());
        assertEquals("1", request.getStringExtra("sticker_pack_id"));
        // The authority names this app's provider, which WhatsApp queries for the pack.
        assertEquals("com.evvebex.tamilstickers.stickercontentprovider", request.getStringExtra("sticker_pack_authority"));
        assertEquals("Vadivelu Comedy", request.getStringExtra("sticker_pack_name"));
        // Both files already exist by the time the request goes out.
        assertTrue(asset("1/01.webp").exists() && asset("1/04.webp").exists());
        assertTrue(logged("FirebaseAnalytics", "Sticker_Added"));
        // The bought row is written in the background after the request, so the test polls for it.
        waitFor(() -> bought("1"));
    }

    @Test
    public void aFailedDownloadHoldsThePackUntilATapFindsEveryFile() throws Exception {
        // missing.webp is absent from the host, so its download fails while the four real stickers
        // arrive.
        StickerPackDetailsActivity activity = startDetails(withStickers(samplePacks().get(0), "missing.webp"));
        waitFor(() -> asset("1/01.webp").exists() && asset("1/02.webp").exists() && asset("1/03.webp").exists() && asset("1/04.webp").exists());
        activity.findViewById(R.id.add_to_whatsapp_button).performClick();
        waitFor(() -> logged("TAG", "Download Failed"));
        // While any file is missing, a tap sends no request and the pack stays unbought.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertFalse(bought("1"));

        // Placing the missing file by hand lets the next tap find every file and go on to
        // WhatsApp.
        Files.copy(asset("1/01.webp").toPath(), asset("1/missing.webp").toPath());
        assertEquals("1", tapAndAwaitRequest(activity).getStringExtra("sticker_pack_id"));
        waitFor(() -> bought("1"));
    }

    @Test
    public void withoutWhatsAppAMessageShows() throws Exception {
        // WhatsApp is not installed here, and checkActivities makes starting an unresolvable
        // intent throw instead of passing silently.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(true);
        StickerPackDetailsActivity activity = startDetails(samplePacks().get(0));
        activity.findViewById(R.id.add_to_whatsapp_button).performClick();
        waitFor(() -> "WhatsApp is not installed. Install WhatsApp to add sticker packs.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void premiumPackUnlocksThroughARewardedAd() throws Exception {
        // The sample pack at index 1 is premium, so the button offers to unlock it.
        StickerPackDetailsActivity activity = startDetails(samplePacks().get(1));
        assertEquals("Unlock Premium Sticker", text(activity, R.id.addToWAText));
        // The ad must finish loading before the tap; the no-fill test shows what a tap does
        // without one.
        waitFor(() -> logged("AddStickerPackActivity", "Ad was loaded."));
        Intent request = tapAndAwaitRequest(activity);
        assertEquals("2", request.getStringExtra("sticker_pack_id"));
        // After the reward, the label turns to ADD TO WHATSAPP and the request goes out.
        assertEquals("ADD TO WHATSAPP", text(activity, R.id.addToWAText));
        waitFor(() -> bought("2"));
    }

    @Test
    public void aPackBoughtBeforeShowsAddAtOnce() throws Exception {
        offMainThread(() -> {
            // A row saved before the screen opens marks pack 2 as bought, so the screen should
            // show ADD without loading an ad.
            AppDataRoomDB.getInstance(context).buyStickerDao().insert(new BuySticker("2", true));
            return null;
        });
        StickerPackDetailsActivity activity = startDetails(samplePacks().get(1));
        waitFor(() -> text(activity, R.id.addToWAText).equals("ADD TO WHATSAPP"));
        assertFalse(logged("AddStickerPackActivity", "Ad was loaded."));
    }

    @Test
    public void onlyFreeIsFreeAndWithoutAnAdTheUnlockWaits() throws Exception {
        // With noFill set, every ad request fails to load.
        AdRequest.noFill = true;
        StickerPack pack = samplePacks().get(0);
        // The value "Free" is not treated as free, so this otherwise free pack shows the unlock
        // button.
        pack.free = "Free";
        StickerPackDetailsActivity activity = startDetails(pack);
        assertEquals("Unlock Premium Sticker", text(activity, R.id.addToWAText));
        // Waits until the failed ad load has shown a toast, then taps.
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        activity.findViewById(R.id.add_to_whatsapp_button).performClick();
        idle();
        assertEquals("Wait a moment... Can't load Ad to Unlock reward.", ShadowToast.getTextOfLatestToast());
        assertEquals("Unlock Premium Sticker", text(activity, R.id.addToWAText));
        // No ad means no unlock and no request to WhatsApp.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void everyResumeAsksWhatsAppWhetherThePackIsAdded() throws Exception {
        installWhatsApp(Long.MAX_VALUE);
        // Writes the packs where EntryActivity leaves them, so the provider can serve pack 1 when
        // WhatsApp reads it.
        storeSamplePacks();
        StickerPackDetailsActivity activity = startDetails(samplePacks().get(0));
        // The button becomes visible only after the first check on resume, so the test waits for
        // it.
        waitFor(() -> activity.findViewById(R.id.add_to_whatsapp_button).getVisibility() == View.VISIBLE);
        Intent request = tapAndAwaitRequest(activity);
        waitFor(() -> asset("1/tray/tray.png").exists());
        // The add screen set up by installWhatsApp returns RESULT_OK for this request.
        assertEquals(Activity.RESULT_OK, deliverToWhatsApp(request));
        waitFor(() -> bought("1"));
        // Pausing and resuming reruns the whitelist check, which now reports the pack as added, so
        // the button gives way to the already-added text.
        details.pause().resume();
        waitFor(() -> activity.findViewById(R.id.already_added_text).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.add_to_whatsapp_button).getVisibility());
    }

    @Test
    public void menuOpensThePackInfoAndShares() throws Exception {
        storeSamplePacks();
        StickerPackDetailsActivity activity = startDetails(samplePacks().get(0));
        Menu menu = shadowOf(activity).getOptionsMenu();
        // Calls the menu handler directly with the real item, as a tap on it would.
        activity.onOptionsItemSelected(menu.findItem(R.id.action_info));
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(StickerPackInfoActivity.class.getName(), info.getComponent().getClassName());
        // Replays the started intent into a real info screen to check the extras it carried.
        StickerPackInfoActivity infoActivity = Robolectric.buildActivity(StickerPackInfoActivity.class, info).setup().get();
        assertEquals("contact@example.com", text(infoActivity, R.id.send_email));
        infoActivity.findViewById(R.id.view_webpage).performClick();
        assertEquals("https://example.com", shadowOf(infoActivity).getNextStartedActivity().getDataString());
        infoActivity.findViewById(R.id.send_email).performClick();
        // Tapping the website and the email starts intents carrying those values, with the email
        // as a mailto URI.
        assertEquals("mailto:contact@example.com", shadowOf(infoActivity).getNextStartedActivity().getDataString());

        activity.onOptionsItemSelected(menu.findItem(R.id.action_share));
        // Share wraps its send intent in a chooser, and the inner intent travels as EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hey check out the awesome sticker app"));
    }

    @Test
    public void upButtonGoesBack() throws Exception {
        StickerPackDetailsActivity activity = startDetails(samplePacks().get(0));
        // Up is handled by returning true and finishing the screen.
        assertTrue(activity.onSupportNavigateUp());
        assertTrue(activity.isFinishing());
    }
}
