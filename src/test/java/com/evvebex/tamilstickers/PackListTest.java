/*
 * Runs StickerPackListActivity under Robolectric with the sample packs passed as a parcelable list
 * extra. It then checks the rows, the refresh of each pack's added flag on resume, the
 * interstitial ad shown before a pack's details open, the image slider and the tray-image save.
 * Rows are fetched from the RecyclerView by adapter position and cast to StickerPackViewHolder.
 * One test reaches the adapter's private ad field through reflection so that an ad which was
 * already shown can be tapped again. Another test builds ImageSliderAdapter on its own, without
 * the activity.
 */
package com.evvebex.tamilstickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvebex.tamilstickers.activity.StickerPackListActivity;
import com.evvebex.tamilstickers.adapters.ImageSliderAdapter;
import com.evvebex.tamilstickers.adapters.StickerPackAdapter;
import com.evvebex.tamilstickers.models.SliderItem;
import com.evvebex.tamilstickers.models.StickerPack;
import com.evvebex.tamilstickers.ui.StickerPackViewHolder;

import com.smarteist.autoimageslider.SliderView;
import com.smarteist.autoimageslider.SliderViewAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PackListTest extends AppTestCase {

    /**
     * setup() takes the activity through create, start and resume and makes it visible, so the
     * rows can be looked up by position once startList returns.
     */
    private StickerPackListActivity startList(ArrayList<StickerPack> packs) {
        Intent intent = new Intent(context, StickerPackListActivity.class).putParcelableArrayListExtra("sticker_pack_list", packs);
        StickerPackListActivity activity = Robolectric.buildActivity(StickerPackListActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * findViewHolderForAdapterPosition gives null when no holder is laid out at that position, so
     * callers must ask only for rows that are on screen.
     */
    private static StickerPackViewHolder row(StickerPackListActivity activity, int position) {
        return (StickerPackViewHolder) ((RecyclerView) activity.findViewById(R.id.sticker_pack_list)).findViewHolderForAdapterPosition(position);
    }

    @Test
    public void listShowsEachPackWithPreviewsAndAnimatedMark() throws Exception {
        StickerPackListActivity activity = startList(samplePacks());
        RecyclerView list = activity.findViewById(R.id.sticker_pack_list);
        StickerPackViewHolder first = (StickerPackViewHolder) list.findViewHolderForAdapterPosition(0);
        StickerPackViewHolder second = (StickerPackViewHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals("Vadivelu Comedy", first.title.getText().toString());
        assertEquals("Rajini Punch Dialogues", second.title.getText().toString());
        // The first pack has four stickers (ProviderTest counts four rows in stickers/1), so
        // previews one to four show and the fifth is gone. Binding the three-sticker second pack
        // into this same holder must set the fourth back to GONE. A holder that only ever sets
        // VISIBLE would fail that check.
        assertEquals(View.VISIBLE, first.previewImage4.getVisibility());
        assertEquals(View.GONE, first.previewImage5.getVisibility());
        assertEquals(View.GONE, first.animationIndicator.getVisibility());
        assertEquals(View.VISIBLE, second.animationIndicator.getVisibility());

        // The first row, recycled for the pack of three stickers, hides its fourth preview.
        list.getAdapter().onBindViewHolder(first, 1);
        assertEquals(View.GONE, first.previewImage4.getVisibility());
    }

    @Test
    public void resumeRefreshesWhetherEachPackIsAdded() throws Exception {
        installWhatsApp(Long.MAX_VALUE);
        storeSamplePacks();
        placeFiles("1");
        // Only pack 1's files are placed and only pack 1 goes through the ENABLE_STICKER_PACK
        // action with this app's provider authority. After resume, pack 1 must therefore read as
        // whitelisted and pack 2 must stay false.
        Intent add = new Intent("com.whatsapp.intent.action.ENABLE_STICKER_PACK").putExtra("sticker_pack_id", "1")
                .putExtra("sticker_pack_authority", "com.evvebex.tamilstickers.stickercontentprovider");
        assertEquals(Activity.RESULT_OK, deliverToWhatsApp(add));
        StickerPackListActivity activity = startList(samplePacks());
        // The list is read back from the activity's own intent because the flag is expected to
        // change on these same objects. A fresh samplePacks() list would never change. The flag is
        // polled because it is set later, not during setup.
        ArrayList<StickerPack> packs = activity.getIntent().getParcelableArrayListExtra("sticker_pack_list");
        waitFor(() -> packs.get(0).getIsWhitelisted());
        assertFalse(packs.get(1).getIsWhitelisted());
    }

    @Test
    public void tappingAPackShowsTheLoadedAdOnceThenOpensItsDetails() throws Exception {
        StickerPackListActivity activity = startList(samplePacks());
        // InterstitialAd.load answers through a post to the main looper, so the test waits for the
        // adapter's onAdLoaded log line before tapping.
        waitFor(() -> logged("TAG", "onAdLoaded"));
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(R.id.sticker_pack_list)).getAdapter();
        // The loaded ad object is saved here so that it can be written back into the adapter after
        // it has been used.
        Field interstitial = StickerPackAdapter.class.getDeclaredField("interstitialAd");
        interstitial.setAccessible(true);
        Object shownAd = interstitial.get(adapter);
        row(activity, 0).rootView.performClick();
        assertEquals("1", ((StickerPack) shadowOf(activity).getNextStartedActivity().getParcelableExtra("sticker_pack")).identifier);
        row(activity, 1).rootView.performClick();
        assertEquals("2", ((StickerPack) shadowOf(activity).getNextStartedActivity().getParcelableExtra("sticker_pack")).identifier);
        // Both taps open the right details in order, yet "The ad was shown." is logged once. The
        // second tap therefore did not show an ad.
        assertEquals(1, ShadowLog.getLogsForTag("TAG").stream().filter(item -> item.msg.equals("The ad was shown.")).count());

        // An ad that fails to show (the one shown already) still opens the details.
        idle();
        // This InterstitialAd keeps its own shown flag, which is already true. The next show call
        // therefore goes to onAdFailedToShowFullScreenContent instead of showing.
        interstitial.set(adapter, shownAd);
        row(activity, 0).rootView.performClick();
        assertEquals("1", ((StickerPack) shadowOf(activity).getNextStartedActivity().getParcelableExtra("sticker_pack")).identifier);
    }

    @Test
    public void sliderShowsTheSlidesAndOpensTheirTargets() throws Exception {
        StickerPackListActivity activity = startList(samplePacks());
        SliderView slider = activity.findViewById(R.id.imageSlider);
        // The slider's first child is taken as the page container. It stays empty until the slides
        // arrive, which is why the test waits on its child count.
        ViewGroup pages = (ViewGroup) slider.getChildAt(0);
        waitFor(() -> pages.getChildCount() > 0);
        assertEquals("Visit our website", ((TextView) pages.findViewById(R.id.tv_auto_image_slider)).getText().toString());
        // The first slide links to a web address, so tapping its page starts an activity whose
        // data string is exactly that address.
        pages.getChildAt(0).performClick();
        assertEquals("https://example.com/tamil", shadowOf(activity).getNextStartedActivity().getDataString());

        ((ViewGroup) slider.getChildAt(1)).getChildAt(1).performClick();
        // Clicking child 1 of the slider's second child moves to the next slide. That slide names
        // pack 2, and tapping it opens pack 2's details with the pack as the sticker_pack extra.
        assertEquals("New: Rajini Punch Dialogues", ((TextView) pages.findViewById(R.id.tv_auto_image_slider)).getText().toString());
        pages.getChildAt(0).performClick();
        assertEquals("2", ((StickerPack) shadowOf(activity).getNextStartedActivity().getParcelableExtra("sticker_pack")).identifier);
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void slidesOfOtherTypesOpenNothing() {
        // The slide here has type "news" and carries both a url and an id. The click listener must
        // still not be called for it.
        ImageSliderAdapter adapter = new ImageSliderAdapter(context);
        List<String> opened = new ArrayList<>();
        adapter.setOnItemClickListener((position, type, data) -> opened.add(type));
        HashMap<String, Object> data = new HashMap<>(Map.of("url", "https://example.com", "id", "1"));
        adapter.setItems(List.of(new SliderItem("News", "img", "news", data)));
        // Through the raw SliderViewAdapter type, the test can call onCreateViewHolder and
        // onBindViewHolder with the library's base ViewHolder without generic casts. This is why
        // the method suppresses rawtypes and unchecked warnings.
        SliderViewAdapter raw = adapter;
        SliderViewAdapter.ViewHolder holder = raw.onCreateViewHolder(new FrameLayout(context));
        raw.onBindViewHolder(holder, 0);
        holder.itemView.performClick();
        assertTrue(opened.isEmpty());
    }

    @Test
    public void trayImageIsSavedUnderItsPackWithSpacesReplaced() throws Exception {
        startList(samplePacks());
        StickerPackListActivity.saveTrayImage(Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888), "my tray.png", "7");
        // Worked case: the name "my tray.png" for pack 7 is stored as
        // files/stickers_asset/7/tray/my_tray.png. A length above zero shows that the 96 by 96
        // bitmap was written.
        assertTrue(new File(context.getFilesDir(), "stickers_asset/7/tray/my_tray.png").length() > 0);
    }
}
