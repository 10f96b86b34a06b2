package com.evvebex.tamilstickers.activity;

import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.FirebaseFirestore;
import com.evvebex.tamilstickers.R;
import com.evvebex.tamilstickers.adapters.ImageSliderAdapter;
import com.evvebex.tamilstickers.adapters.StickerPackAdapter;
import com.evvebex.tamilstickers.models.SliderItem;
import com.evvebex.tamilstickers.models.StickerPack;
import com.evvebex.tamilstickers.ui.StickerPackViewHolder;
import com.evvebex.tamilstickers.utils.WhitelistUtils;
import com.smarteist.autoimageslider.SliderView;

import d.d.b.b.i.i_2;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the sticker packs passed in the launching intent, with an image slider, a banner ad and an
 * in-app update check.
 */
public class StickerPackListActivity extends BaseActivity {

    /**
     * Static so saveTrayImage can build paths without an activity instance; it is null until
     * onCreate has run once.
     */
    public static String stickerDirectory;
    private StickerPackAdapter packAdapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private WhitelistTask whitelistTask;
    private ArrayList<StickerPack> stickerPacks;
    private FirebaseFirestore firestore = FirebaseFirestore.e();
    private SliderView sliderView;
    private ImageSliderAdapter sliderAdapter;
    private FirebaseAnalytics analytics;

    private d.d.b.d.a.a.b_2 appUpdateManager;

    /**
     * Writes the bitmap to <stickerDirectory>/<identifier>/tray/<name>.png. Errors are only
     * printed and never reach the caller.
     */
    public static void saveTrayImage(Bitmap bmp, String matchedText, String identifier) {

        String filePath = stickerDirectory + "/" + identifier;
        File trayFile = new File(filePath + "/tray");
        trayFile.mkdirs();
        // Any ".png" is removed and spaces become underscores before a single ".png" is added, so
        // "my tray.png" becomes "my_tray.png".
        String imgFileName = matchedText.replace(".png", "").replace(" ", "_") + ".png";
        File imgFile = new File(trayFile, imgFileName);
        // An existing file with this name is deleted so the new image replaces it.
        if (imgFile.exists()) {
            imgFile.delete();
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imgFile);
            // For PNG, Bitmap.compress ignores the quality argument, so the output is lossless
            // whatever value is passed.
            bmp.compress(Bitmap.CompressFormat.PNG, 50, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initAppUpdate() {
        appUpdateManager = d.d.b.d.a.a.c_2.a(this);

        appUpdateManager.c(installStateListener);

        appUpdateManager.b().b(this::startUpdateFlow);

    }

    // Update availability 2 means an update is available; update type 0 is immediate, 1 is flexible.
    private void startUpdateFlow(final d.d.b.d.a.a.a_2 appUpdateInfo) {
        if (appUpdateInfo.r() == 2
                && appUpdateInfo.n(0)) {
            try {
                // 3000 is the request code that onActivityResult checks.
                appUpdateManager.d(appUpdateInfo, 0, this, 3000);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }

        } else if ((appUpdateInfo.r() == 2
                && appUpdateInfo.n(1)) || appUpdateInfo.b() > 1006) {
            try {
                appUpdateManager.d(appUpdateInfo, 1, this, 3000);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else {
            // Install status 11 means the update has been downloaded
            if (appUpdateInfo.m() == 11) {
                showUpdateSnackbar();
            } else
                Log.e("TAG", "checkForAppUpdateAvailability: something else");
        }
    }

    // Displays the snackbar notification and call to action.
    private void showUpdateSnackbar() {
        // The snackbar is indefinite, so it stays until the user acts on it or it is replaced.
        Snackbar snackbar =
                Snackbar.Z(
                        findViewById(R.id.Root),
                        "New app is ready!",
                        Snackbar.LENGTH_INDEFINITE);
        snackbar.b0("Install", view -> {
            if (appUpdateManager != null) {
                appUpdateManager.a();
            }
        });
        snackbar.c0(getResources().getColor(R.color.colorAccent));
        snackbar.P();
    }

    /**
     * "external" opens val as a URI. "sticker" opens the details screen for the pack whose
     * identifier equals val. Any other type is ignored.
     */
    private void handleSliderAction(int pos, String type, String val) {
        if (type.equals("external")) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(val));
            startActivity(i);
        } else if (type.equals("sticker")) {
            // If no pack matches, an empty StickerPack is sent. If several match, the last one
            // wins because the loop does not stop early.
            StickerPack sPack = new StickerPack();
            for (StickerPack p : stickerPacks) {
                if (p.getIdentifier() != null && p.getIdentifier().equals(val)) {
                    sPack = p;
                }
            }
            Intent intent = new Intent(this, StickerPackDetailsActivity.class);
            intent.putExtra("show_up_button", true);
            intent.putExtra("sticker_pack", sPack);
            startActivity(intent);
        }
    }

    private void onIndicatorClick(int pos) {
        sliderView.setCurrentPagePosition(pos);
    }

    private void loadAd() {
        AdView mAdView = findViewById(R.id.adView);
        mAdView.b(new com.google.android.gms.ads.f_2.a_2().c());
    }

    // Install status 11 means downloaded, 4 means installed
    com.google.android.play.core.install.b_2 installStateListener = state -> {
        if (state.d() == 11) {
            showUpdateSnackbar();
        } else if (state.d() == 4) {
            if (appUpdateManager != null) {
                appUpdateManager.e(this.installStateListener);
            }
        } else {
            Log.i("TAG", "InstallStateUpdatedListener: state: " + state.d());
        }
    };

    /**
     * Runs after every global layout pass. Once a holder exists at the first visible position, it
     * caps the adapter at 5 previews.
     */
    private void scrollToVisibleItem() {
        Resources r = getResources();
        r.getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size);
        int firstVisible = layoutManager.Y1();
        StickerPackViewHolder b = (StickerPackViewHolder) recyclerView.X(firstVisible);
        if (b != null) {
            packAdapter.setMaxPreviewCount(5);
        }
    }

    /**
     * Slider items arrive later from Firestore through loadSliders. Until then the adapter has
     * nothing to show.
     */
    private void setupSlider() {
        this.sliderView = findViewById(R.id.imageSlider);
        this.sliderAdapter = new ImageSliderAdapter(this);
        this.sliderView.setSliderAdapter(sliderAdapter);
        sliderAdapter.setOnItemClickListener((pos, type, val) -> {
            handleSliderAction(pos, type, val);
        });

        this.sliderView.setIndicatorAnimation(com.smarteist.autoimageslider.a_2.WORM);
        this.sliderView.setSliderTransformAnimation(com.smarteist.autoimageslider.f_2.SIMPLETRANSFORMATION);
        this.sliderView.setAutoCycleDirection(2);
        this.sliderView.setIndicatorSelectedColor(Color.WHITE);
        this.sliderView.setIndicatorUnselectedColor(Color.GRAY);
        this.sliderView.setScrollTimeInSec(2);
        this.sliderView.o();

        this.sliderView.setOnIndicatorClickListener(pos -> onIndicatorClick(pos));
        loadSliders();
    }

    private void setupRecyclerView(List<StickerPack> packList) {
        packAdapter = new StickerPackAdapter(packList, this);
        this.recyclerView.setNestedScrollingEnabled(false);
        this.recyclerView.setDrawingCacheEnabled(true);
        this.recyclerView.setItemViewCacheSize(50);
        this.recyclerView.setAdapter(this.packAdapter);
        this.layoutManager = new LinearLayoutManager(this);
        this.layoutManager.y2(1);
        androidx.recyclerview.widget.d_2 itemDecor =
                new androidx.recyclerview.widget.d_2(this.recyclerView.getContext(), this.layoutManager.l2());
        this.recyclerView.h(itemDecor);
        this.recyclerView.setLayoutManager(this.layoutManager);

        // This listener stays registered, so scrollToVisibleItem runs after every layout pass.
        this.recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(() -> scrollToVisibleItem());
    }

    /**
     * Items go to the adapter only after the fetch succeeds. On failure the slider keeps whatever
     * items it already has.
     */
    public void loadSliders() {
        final List<SliderItem> sliderItemList = new ArrayList<SliderItem>();
        this.firestore.a("sliders")
                .b()
                .c(new d.d.b.b.i.d_2<com.google.firebase.firestore.u>() {
                    @Override
                    public void a(i_2<com.google.firebase.firestore.u> task) {
                        if (task.q()) {
                            for (com.google.firebase.firestore.t document : task.m()) {
                                if (document.a()) {
                                    SliderItem si = document.d(SliderItem.class);
                                    sliderItemList.add(si);
                                }
                            }
                            sliderAdapter.setItems(sliderItemList);
                        } else {
                            Log.e("AddStickerPackActivity", "Error getting documents.", task.l());
                        }
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3000 matches the request code used in startUpdateFlow. A result other than OK is only
        // logged.
        if (requestCode == 3000 && resultCode != RESULT_OK) {
            Log.e("TAG", "onActivityResult: app download failed");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_pack_list);

        analytics = FirebaseAnalytics.getInstance(this);

        if (E() != null) {
            E().k();
        }

        // Set before anything that builds sticker file paths through saveTrayImage.
        String path = getFilesDir() + "/stickers_asset";
        stickerDirectory = path;
        this.recyclerView = findViewById(R.id.sticker_pack_list);
        // onResume calls toArray on this list, so the launching intent must carry
        // "sticker_pack_list".
        this.stickerPacks = getIntent().getParcelableArrayListExtra("sticker_pack_list");
        setupRecyclerView(stickerPacks);
        setupSlider();

        loadAd();

        initAppUpdate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelled on pause. onResume always starts a fresh task, so whitelist state is rechecked
        // on every resume.
        if (whitelistTask != null && !whitelistTask.isCancelled()) {
            whitelistTask.cancel(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        whitelistTask = new WhitelistTask(this);
        whitelistTask.execute(stickerPacks.toArray(new StickerPack[stickerPacks.size()]));

    }

    /**
     * Holds the activity weakly so that a pending task does not keep a finished activity in
     * memory.
     */
    static class WhitelistTask extends AsyncTask<StickerPack, Void, List<StickerPack>> {
        private final WeakReference<StickerPackListActivity> activityRef;

        WhitelistTask(StickerPackListActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected final List<StickerPack> doInBackground(StickerPack... stickerPackArr) {
            StickerPackListActivity activity = this.activityRef.get();
            // If the activity is gone, the packs are returned without being checked.
            if (activity == null) {
                return Arrays.asList(stickerPackArr);
            }
            for (StickerPack stickerPack : stickerPackArr) {
                // toArray copies references, so these flags are set on the same objects held in
                // stickerPacks.
                stickerPack.setIsWhitelisted(WhitelistUtils.isWhitelisted(activity, stickerPack.identifier));
            }
            return Arrays.asList(stickerPackArr);
        }

        @Override
        protected void onPostExecute(List<StickerPack> stickerPacks) {
            StickerPackListActivity activity = this.activityRef.get();
            if (activity != null) {
                activity.packAdapter.setPacks(stickerPacks);
                activity.packAdapter.i();
            }
        }
    }
}
