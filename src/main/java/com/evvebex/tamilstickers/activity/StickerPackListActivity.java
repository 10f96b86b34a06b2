/*
 * Shows the sticker packs passed in through the launching intent. Above the list sit an
 * auto-cycling slider fed from the Firestore "sliders" collection and a banner ad, and a Play Core
 * in-app update check also runs. onCreate wires these up in order. Each onResume starts a
 * WhitelistTask that sets every pack's whitelist state in the background and hands the packs back
 * to the adapter, and onPause cancels that task. Update progress arrives through
 * installStateListener, and update results arrive in onActivityResult under request code 3000.
 */
package com.evvebex.tamilstickers.activity;

import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.evvebex.tamilstickers.R;
import com.evvebex.tamilstickers.adapters.ImageSliderAdapter;
import com.evvebex.tamilstickers.adapters.StickerPackAdapter;
import com.evvebex.tamilstickers.models.SliderItem;
import com.evvebex.tamilstickers.models.StickerPack;
import com.evvebex.tamilstickers.utils.WhitelistUtils;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StickerPackListActivity extends BaseActivity {

    /**
     * Static so saveTrayImage can build paths without an activity instance; the application sets
     * it at the process's start.
     */
    public static String stickerDirectory;
    /**
     * Created in setupRecyclerView; each finished WhitelistTask pass replaces its packs and
     * refreshes it.
     */
    private StickerPackAdapter packAdapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private WhitelistTask whitelistTask;
    /**
     * Read from the intent in onCreate and passed to the adapter. WhitelistTask updates these same
     * objects in place, since toArray copies only references, and handleSliderAction searches them
     * by identifier.
     */
    private ArrayList<StickerPack> stickerPacks;
    private FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    private SliderView sliderView;
    private ImageSliderAdapter sliderAdapter;
    private FirebaseAnalytics analytics;

    private AppUpdateManager appUpdateManager;

    /**
     * Writes bmp to <stickerDirectory>/<identifier>/tray/<name>.png, deleting any existing file
     * first. The name drops every ".png" and turns spaces into underscores before one ".png" is
     * appended, so "my tray.png" becomes "my_tray.png". Errors are only printed, and the catch
     * branch closes the stream if it was opened.
     */
    public static void saveTrayImage(Bitmap bmp, String trayImageFile, String identifier) {

        String packDirectory = stickerDirectory + "/" + identifier;
        File trayDirectory = new File(packDirectory + "/tray");
        // mkdirs creates both the pack folder and its tray folder in one call when they are
        // missing.
        trayDirectory.mkdirs();
        String imgFileName = trayImageFile.replace(".png", "").replace(" ", "_") + ".png";
        File imgFile = new File(trayDirectory, imgFileName);
        if (imgFile.exists()) {
            imgFile.delete();
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imgFile);
            // PNG is lossless, so Bitmap.compress ignores the quality value of 50 here.
            bmp.compress(Bitmap.CompressFormat.PNG, 50, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Registers installStateListener to follow download progress, then requests the update info.
     * startUpdateFlow runs only if that request succeeds.
     */
    private void initAppUpdate() {
        appUpdateManager = AppUpdateManagerFactory.create(this);

        appUpdateManager.registerListener(installStateListener);

        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(this::startUpdateFlow);

    }

    /**
     * Picks a flow. If an update is available and flexible updates are allowed, it starts the
     * flexible flow. Otherwise it starts the immediate flow when an update is available and
     * immediate updates are allowed, or whenever the reported version code exceeds 1006, even
     * without those checks. Failing both, a download that already finished gets the install
     * snackbar. Both flows use request code 3000, which onActivityResult checks.
     */
    private void startUpdateFlow(final AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
            try {
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, this, 3000);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }

        } else if ((appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) || appUpdateInfo.availableVersionCode() > 1006) {
            try {
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, 3000);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else {
            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                showUpdateSnackbar();
            } else
                Log.e("TAG", "checkForAppUpdateAvailability: something else");
        }
    }

    // Displays the snackbar notification and call to action.
    private void showUpdateSnackbar() {
        Snackbar snackbar =
                Snackbar.make(
                        findViewById(R.id.Root),
                        "New app is ready!",
                        Snackbar.LENGTH_INDEFINITE);
        // completeUpdate installs the update that has already finished downloading.
        snackbar.setAction("Install", view -> {
            if (appUpdateManager != null) {
                appUpdateManager.completeUpdate();
            }
        });
        snackbar.setActionTextColor(getResources().getColor(R.color.colorAccent));
        snackbar.show();
    }

    /**
     * For type "external", val is opened as a URI with ACTION_VIEW. For type "sticker", val is
     * matched against pack identifiers and the matching pack opens in the details screen. When
     * several packs match, the last one wins. When none matches, a new empty StickerPack is sent
     * instead. Any other type does nothing.
     */
    private void handleSliderAction(int pos, String type, String val) {
        if (type.equals("external")) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(val));
            startActivity(i);
        } else if (type.equals("sticker")) {
            StickerPack selectedPack = new StickerPack();
            for (StickerPack p : stickerPacks) {
                if (p.getIdentifier() != null && p.getIdentifier().equals(val)) {
                    selectedPack = p;
                }
            }
            Intent intent = new Intent(this, StickerPackDetailsActivity.class);
            intent.putExtra("show_up_button", true);
            intent.putExtra("sticker_pack", selectedPack);
            startActivity(intent);
        }
    }

    private void onIndicatorClick(int pos) {
        sliderView.setCurrentPagePosition(pos);
    }

    private void loadAd() {
        AdView mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the install snackbar when a flexible download completes, unregisters itself once the
     * update is installed, and only logs any other state. As a field initializer it exists before
     * onCreate calls initAppUpdate, so registerListener never receives null.
     */
    InstallStateUpdatedListener installStateListener = state -> {
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            showUpdateSnackbar();
        } else if (state.installStatus() == InstallStatus.INSTALLED) {
            if (appUpdateManager != null) {
                appUpdateManager.unregisterListener(this.installStateListener);
            }
        } else {
            Log.i("TAG", "InstallStateUpdatedListener: state: " + state.installStatus());
        }
    };

    /**
     * Runs on every global layout pass. Once the first visible row has a view holder, it sets the
     * adapter's preview count to 5.
     */
    private void scrollToVisibleItem() {
        getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size);
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        RecyclerView.ViewHolder firstVisibleHolder = recyclerView.findViewHolderForAdapterPosition(firstVisible);
        if (firstVisibleHolder != null) {
            packAdapter.setPreviewCount(5);
        }
    }

    /**
     * The 2-second scroll time and direction 2 set up the cycling that starts right below. The
     * slider stays empty until loadSliders' Firestore query completes and fills the adapter.
     */
    private void setupSlider() {
        this.sliderView = findViewById(R.id.imageSlider);
        this.sliderAdapter = new ImageSliderAdapter(this);
        this.sliderView.setSliderAdapter(sliderAdapter);
        sliderAdapter.setOnItemClickListener((pos, type, val) -> {
            handleSliderAction(pos, type, val);
        });

        this.sliderView.setIndicatorAnimation(IndicatorAnimationType.WORM);
        this.sliderView.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
        this.sliderView.setAutoCycleDirection(2);
        this.sliderView.setIndicatorSelectedColor(Color.WHITE);
        this.sliderView.setIndicatorUnselectedColor(Color.GRAY);
        this.sliderView.setScrollTimeInSec(2);
        this.sliderView.startAutoCycle();

        this.sliderView.setOnIndicatorClickListener(pos -> onIndicatorClick(pos));
        loadSliders();
    }

    /**
     * Nested scrolling is turned off, and the view cache keeps up to 50 offscreen rows before
     * recycling them.
     */
    private void setupRecyclerView(List<StickerPack> packList) {
        packAdapter = new StickerPackAdapter(packList, this);
        this.recyclerView.setNestedScrollingEnabled(false);
        this.recyclerView.setDrawingCacheEnabled(true);
        this.recyclerView.setItemViewCacheSize(50);
        this.recyclerView.setAdapter(this.packAdapter);
        this.layoutManager = new LinearLayoutManager(this);
        this.layoutManager.setOrientation(RecyclerView.VERTICAL);
        // The divider takes its direction from the layout manager's orientation, so the manager
        // has to be built and oriented before this line.
        DividerItemDecoration itemDecor =
                new DividerItemDecoration(this.recyclerView.getContext(), this.layoutManager.getOrientation());
        this.recyclerView.addItemDecoration(itemDecor);
        this.recyclerView.setLayoutManager(this.layoutManager);

        this.recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(() -> scrollToVisibleItem());
    }

    /**
     * Queries the sliders collection once. On success, each existing document is mapped to a
     * SliderItem and the whole list replaces the adapter's items in one call. On failure, the
     * error is only logged and the slider keeps what it had. By default the callback runs on the
     * main thread, so touching the adapter there is allowed.
     */
    public void loadSliders() {
        final List<SliderItem> sliderItemList = new ArrayList<SliderItem>();
        this.firestore.collection("sliders")
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                if (document.exists()) {
                                    sliderItemList.add(document.toObject(SliderItem.class));
                                }
                            }
                            sliderAdapter.setItems(sliderItemList);
                        } else {
                            Log.e("AddStickerPackActivity", "Error getting documents.", task.getException());
                        }
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3000 matches the request code given to startUpdateFlowForResult. Any result other than
        // RESULT_OK, such as the user declining, is only logged.
        if (requestCode == 3000 && resultCode != RESULT_OK) {
            Log.e("TAG", "onActivityResult: app download failed");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_pack_list);

        analytics = FirebaseAnalytics.getInstance(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Points the static directory used by saveTrayImage at the app's private files folder.
        stickerDirectory = getFilesDir() + "/stickers_asset";
        this.recyclerView = findViewById(R.id.sticker_pack_list);
        // onResume calls size() on this list, so the launching intent has to carry the
        // "sticker_pack_list" extra.
        this.stickerPacks = getIntent().getParcelableArrayListExtra("sticker_pack_list");
        setupRecyclerView(stickerPacks);
        setupSlider();

        loadAd();

        initAppUpdate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling with interruption stops a pass left running when the activity leaves the
        // foreground; the next onResume starts a new one.
        if (whitelistTask != null && !whitelistTask.isCancelled()) {
            whitelistTask.cancel(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        whitelistTask = new WhitelistTask(this);
        // An AsyncTask can execute only once, so every resume builds a new task.
        whitelistTask.execute(stickerPacks.toArray(new StickerPack[stickerPacks.size()]));

    }

    /**
     * Holds the activity weakly, so a pass still running doesn't keep a finished activity in
     * memory. It updates the given packs in place and returns them as a list backed by the same
     * array.
     */
    static class WhitelistTask extends AsyncTask<StickerPack, Void, List<StickerPack>> {
        private final WeakReference<StickerPackListActivity> activityRef;

        WhitelistTask(StickerPackListActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected final List<StickerPack> doInBackground(StickerPack... stickerPackArr) {
            StickerPackListActivity activity = this.activityRef.get();
            // Without the activity there is no context for the whitelist lookups, so the packs
            // come back unchanged.
            if (activity == null) {
                return Arrays.asList(stickerPackArr);
            }
            for (StickerPack stickerPack : stickerPackArr) {
                stickerPack.setIsWhitelisted(WhitelistUtils.isWhitelisted(activity, stickerPack.identifier));
            }
            return Arrays.asList(stickerPackArr);
        }

        @Override
        protected void onPostExecute(List<StickerPack> stickerPacks) {
            StickerPackListActivity activity = this.activityRef.get();
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so a pass stopped
            // in onPause never reaches the adapter.
            if (activity != null) {
                activity.packAdapter.setPacks(stickerPacks);
                activity.packAdapter.notifyDataSetChanged();
            }
        }
    }
}
