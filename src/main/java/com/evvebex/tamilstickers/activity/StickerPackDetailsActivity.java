/*
 * Shows one sticker pack's details and lets the user unlock it and add it. onCreate gets the pack
 * from the launching intent or from stored JSON, fills in the header and the grid, and shows
 * either an add button for free packs or an unlock button whose final state comes from a
 * background database lookup. Unlocking shows a rewarded ad, or an interstitial if that fails;
 * either path sets unlocked and rewardEarned, which makes showAddToWhatsApp check each sticker
 * file on disk. Missing files are downloaded and tracked in pendingDownloads and currentIndex, and
 * once none remain the pack is handed off, logged and recorded as bought. Each resume checks again
 * whether the pack is already added.
 */
package com.evvebex.tamilstickers.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvebex.tamilstickers.R;
import com.evvebex.tamilstickers.adapters.StickerImageAdapter;
import com.evvebex.tamilstickers.db.AppDataRoomDB;
import com.evvebex.tamilstickers.models.BuySticker;
import com.evvebex.tamilstickers.models.Sticker;
import com.evvebex.tamilstickers.models.StickerPack;
import com.evvebex.tamilstickers.utils.StickerAssetUris;
import com.evvebex.tamilstickers.utils.WhitelistUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The sticker pack details screen of the app.
 * <p>
 * From here, the user can unlock the sticker pack, add it to WhatsApp and inspect the stickers that are in the sticker pack.
 */
public class StickerPackDetailsActivity extends BaseActivity {


    private RecyclerView stickerList;
    private InterstitialAd interstitialAd;
    /**
     * True once the pack may be added without watching an ad: set by a stored purchase record or
     * by a finished ad.
     */
    private boolean unlocked = false;
    private View addToWhatsAppButton;

    private GridLayoutManager layoutManager;
    private TextView addToWhatsAppLabel;
    private TextView tapToPreviewText;
    private StickerImageAdapter adapter;
    private View alreadyAddedText;
    private StickerPack stickerPack;
    /**
     * Marks that the user has just finished an unlock path, so showAddToWhatsApp goes straight on
     * to checking and downloading the files instead of waiting for a tap.
     */
    private boolean rewardEarned = false;
    /**
     * Starts at zero and differs from any real column count, so the first layout pass always
     * applies its computed count.
     */
    private int spanCount;
    private View divider;
    private AddedCheckTask addedCheckTask;
    private static final String APP_TAG = "AddStickerPackActivity";
    private RewardedAd rewardedAd;
    /**
     * Set when the user taps unlock before an ad is ready, so whichever ad loads later is shown at
     * once. Cleared when an ad is shown, so a later load does not pop up unasked.
     */
    private boolean adRequested = false;

    private int currentIndex = 0;
    /**
     * File names of stickers whose download has started and not yet finished. The pack is handed
     * off only when this is empty.
     */
    private ArrayList<String> pendingDownloads;
    private FirebaseAnalytics analytics;

    /**
     * Runs on every layout pass, so the column count follows the list's real width after rotation
     * or resizing.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {

            // Integer division gives whole columns. For example, a 1080-pixel-wide list with
            // 270-pixel images gives 4 columns.
            updateSpanCount(stickerList.getWidth() / stickerList.getContext().getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_size));
        }
    };
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            updateDividerVisibility(recyclerView);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            updateDividerVisibility(recyclerView);
        }

        private void updateDividerVisibility(@NonNull RecyclerView recyclerView) {
            // Any scroll offset above zero means content sits under the header, so the divider is
            // shown. At the very top it is hidden.
            final boolean shouldDisplayDivider = recyclerView.computeVerticalScrollOffset() > 0;

            // The listener can fire before onCreate has looked up the divider view, so a null view
            // is skipped.
            if (divider != null) {
                divider.setVisibility(shouldDisplayDivider ? View.VISIBLE : View.INVISIBLE);
            }
        }
    };


    /**
     * Passes the pack's publisher details and tray icon URI to the info screen as extras, keyed by
     * the names that screen reads.
     */
    private void openPackInfo(String publisherWebsiteUrl, String publisherEmailAddress, String privacyPolicyWebsiteUrl, String trayIcon) {
        final Intent intent = new Intent(this, StickerPackInfoActivity.class);
        intent.putExtra("sticker_pack_id", stickerPack.identifier);
        intent.putExtra("sticker_pack_website", publisherWebsiteUrl);
        intent.putExtra("sticker_pack_email", publisherEmailAddress);
        intent.putExtra("sticker_pack_privacy_policy", privacyPolicyWebsiteUrl);
        intent.putExtra("sticker_pack_tray_icon", trayIcon);
        startActivity(intent);
    }

    private void openPlayStore(String developer) {
        Intent playStoreIntent = new Intent(Intent.ACTION_VIEW);
        playStoreIntent.setData(Uri.parse(developer));
        // Restricting the intent to the Play Store package means a device without that app throws
        // ActivityNotFoundException, which the catch turns into a toast.
        playStoreIntent.setPackage("com.android.vending");
        try {
            this.startActivity(playStoreIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.cannot_find_play_store, Toast.LENGTH_LONG).show();

        }
    }

    private void updateSpanCount(int newSpanCount) {
        // The layout listener calls this on every pass. Rebinding only when the count really
        // changes avoids refreshing the whole grid after each layout.
        if (spanCount != newSpanCount) {
            layoutManager.setSpanCount(newSpanCount);
            spanCount = newSpanCount;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sticker_pack_details);
        analytics = FirebaseAnalytics.getInstance(this);

        boolean showUpButton = getIntent().getBooleanExtra("show_up_button", false);

        // A pack passed as a parcelable is used directly. Only when it is absent does the lookup
        // by "packId" run.
        stickerPack = getIntent().getParcelableExtra("sticker_pack");
        if (stickerPack == null) {
            // A tapped notification names the pack only by its identifier.
            stickerPack = findStoredPack(getIntent().getStringExtra("packId"));
        }
        pendingDownloads = new ArrayList<>();
        tapToPreviewText = findViewById(R.id.sticker_pack_details_tap_to_preview);
        TextView packNameTextView = findViewById(R.id.pack_name);
        TextView packAuthorTextView = findViewById(R.id.author);
        ImageView packTrayIcon = findViewById(R.id.tray_image);
        TextView packSizeTextView = findViewById(R.id.pack_size);
        SimpleDraweeView expandedStickerView = findViewById(R.id.sticker_details_expanded_sticker);
        // Must run after tapToPreviewText is found, because an outdated WhatsApp version rewrites
        // that text and its click action.
        checkWhatsAppVersion();
        addToWhatsAppButton = findViewById(R.id.add_to_whatsapp_button);
        addToWhatsAppLabel = findViewById(R.id.addToWAText);
        alreadyAddedText = findViewById(R.id.already_added_text);
        layoutManager = new GridLayoutManager(this, 1);
        stickerList = findViewById(R.id.sticker_list);
        stickerList.setLayoutManager(layoutManager);
        // The column count is not known until the list has been measured, so the grid starts with
        // one column and the layout listener corrects it.
        stickerList.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        stickerList.addOnScrollListener(scrollListener);
        divider = findViewById(R.id.divider);
        if (adapter == null) {
            adapter = new StickerImageAdapter(this, getLayoutInflater(), R.drawable.sticker_error, getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_size), getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_padding), stickerPack, expandedStickerView);
            stickerList.setAdapter(adapter);
        }

        packNameTextView.setText(stickerPack.name);
        packAuthorTextView.setText(stickerPack.publisher);
        // The tray icon is fetched from the remote base URL plus the pack's identifier and file
        // name. The placeholder shows while it loads, and the launcher icon shows if loading
        // fails.
        Uri uri = Uri.parse(StickerAssetUris.REMOTE_BASE + stickerPack.identifier + "/" + stickerPack.tray_image_file);
        Glide.with(this)
                .load(uri)
                .placeholder(R.drawable.sticker_error)
                .error(getResources().getDrawable(R.mipmap.ic_launcher))
                .into(packTrayIcon);
        packSizeTextView.setText(stickerPack.getStickers().size() + " Stickers");


        logStickerViewed();
        // Free packs show the add button straight away. Any other value shows the unlock button,
        // and a background task then checks the database for an earlier purchase and may switch
        // back to the add button.
        if (stickerPack.free.equals("free")) {
            showAddToWhatsApp();
        } else {
            showUnlockPremium();

            new PurchaseLoadTask().execute(stickerPack.identifier);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(showUpButton);
            getSupportActionBar().setTitle(showUpButton ? R.string.title_activity_sticker_pack_details_multiple_pack : R.string.title_activity_sticker_pack_details_single_pack);
        }


        final View animationIndicator = findViewById(R.id.sticker_pack_animation_indicator);
        animationIndicator.setVisibility(stickerPack.animated_sticker_pack ? View.VISIBLE : View.GONE);
        loadBannerAd();


    }

    /**
     * Looks the pack up among the stored packs, where StickerContentProvider reads them too.
     */
    private StickerPack findStoredPack(String identifier) {
        // The stored value is a JSON array of packs. An empty array is the default, so a missing
        // key yields an empty list and a null result.
        String json = getSharedPreferences("StickerData", MODE_PRIVATE).getString("stickers", "[]");
        List<StickerPack> packs = new Gson().fromJson(json, new TypeToken<ArrayList<StickerPack>>() {
        }.getType());
        // Linear search by identifier. The first match wins, and a null or unknown identifier
        // matches nothing and returns null.
        for (StickerPack pack : packs) {
            if (pack.identifier.equals(identifier)) {
                return pack;
            }
        }
        return null;
    }

    private void loadBannerAd() {
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }


    /**
     * Loads a rewarded ad in the background. If it fails, the interstitial path is tried instead,
     * so the user still has a way to unlock.
     */
    private void loadRewardedAd() {

        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this, getString(R.string.rewardId),
                adRequest,
                new RewardedAdLoadCallback() {


                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d(APP_TAG, loadAdError.getMessage());
                        rewardedAd = null;
                        loadInterstitialAd();
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        StickerPackDetailsActivity.this.rewardedAd = rewardedAd;
                        setRewardedAdCallbacks();
                        Log.d(APP_TAG, "Ad was loaded.");
                        // If the user already tapped unlock while the ad was loading, it is shown
                        // at once. Earning the reward unlocks the pack and proceeds to the file
                        // check.
                        if (adRequested) {
                            StickerPackDetailsActivity.this.rewardedAd.show(StickerPackDetailsActivity.this, rewardItem -> {
                                unlocked = true;
                                rewardEarned = true;
                                showAddToWhatsApp();
                            });
                        }


                    }
                });
    }


    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.toolbar, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {


        // The info action needs a pack to describe. The tray icon is passed as a local asset URI
        // built from the pack identifier, not as the remote URL.
        if (item.getItemId() == R.id.action_info && stickerPack != null) {
            openPackInfo(stickerPack.publisher_website, stickerPack.publisher_email, stickerPack.privacy_policy_website, StickerAssetUris.buildAssetUri(stickerPack.identifier, stickerPack.tray_image_file).toString());
            return true;
        }
        // The share action returns no value of its own and falls through to the superclass result
        // below.
        if (item.getItemId() == R.id.action_share) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Tamil Stickers For WhatsApp");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out the awesome sticker app at: https://play.google.com/store/apps/details?id=com.example.tamilstickers");
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, "Share Through"));

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling stops a pending result from updating views while the screen is paused.
        // onResume starts a new check.
        if (addedCheckTask != null && !addedCheckTask.isCancelled()) {
            addedCheckTask.cancel(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh task on every resume re-reads the added state, so returning from adding the pack
        // updates the buttons.
        addedCheckTask = new AddedCheckTask(this);
        addedCheckTask.execute(stickerPack);
    }

    /**
     * Static, holding the activity only through a weak reference, so a running task does not keep
     * a closed screen alive.
     */
    static class AddedCheckTask extends AsyncTask<StickerPack, Void, Boolean> {


        private final WeakReference<StickerPackDetailsActivity> activityRef;

        AddedCheckTask(StickerPackDetailsActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected final Boolean doInBackground(StickerPack... params) {
            final StickerPack stickerPack = params[0];

            StickerPackDetailsActivity activity = activityRef.get();
            // Yields false when the activity is already gone. Otherwise it asks WhitelistUtils
            // whether the pack with this identifier is already added.
            return activity != null && WhitelistUtils.isWhitelisted(activity,
                    stickerPack.identifier);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            StickerPackDetailsActivity activity = activityRef.get();
            if (activity != null) {
                activity.updateAddedState(result);
            }
        }
    }

    /**
     * When the pack is already added, both the add or unlock button and the preview hint are
     * hidden in favour of the "already added" text. Otherwise the reverse applies.
     */
    private void updateAddedState(Boolean added) {
        if (added) {
            addToWhatsAppButton.setVisibility(View.GONE);
            alreadyAddedText.setVisibility(View.VISIBLE);
            findViewById(R.id.sticker_pack_details_tap_to_preview).setVisibility(View.GONE);
        } else {
            addToWhatsAppButton.setVisibility(View.VISIBLE);
            alreadyAddedText.setVisibility(View.GONE);
            findViewById(R.id.sticker_pack_details_tap_to_preview).setVisibility(View.VISIBLE);
        }
    }

    private void logStickerViewed() {
        Bundle eventParams = new Bundle();
        eventParams.putString("identifier", stickerPack.identifier);
        eventParams.putString("name", stickerPack.name);
        analytics.logEvent("Sticker_Viewed", eventParams);
    }

    private void setupAddClick() {
        addToWhatsAppButton.setOnClickListener(this::onAddClick);
    }

    /**
     * Hands the pack to the inherited addStickerPackToWhatsApp, logs two analytics events with the
     * pack's identifier and name, then stores a purchase record.
     */
    private void markPackAdded() {
        addStickerPackToWhatsApp(stickerPack.identifier, stickerPack.name);

        Bundle eventParams = new Bundle();
        eventParams.putString("identifier", stickerPack.identifier);
        eventParams.putString("name", stickerPack.name);
        analytics.logEvent("Sticker_ViewAdded", eventParams);
        analytics.logEvent("Sticker_Added", eventParams);
        // Room does not allow database writes on the main thread by default, hence the background
        // runnable. The record marked as bought lets PurchaseLoadTask unlock this pack on later
        // visits.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                BuySticker buySticker = new BuySticker(stickerPack.identifier, true);
                AppDataRoomDB.getInstance(getApplicationContext()).buyStickerDao().insert(buySticker);
            }
        });
    }

    /**
     * Switches the button to its add styling and click action. After an unlock, rewardEarned makes
     * it continue into the file check without a second tap.
     */
    private void showAddToWhatsApp() {
        addToWhatsAppButton.setBackground(getResources().getDrawable(R.drawable.btn_green));
        addToWhatsAppLabel.setText("ADD TO WHATSAPP");
        addToWhatsAppLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.sticker_3rdparty_wa, 0,
                0, 0);
        setupAddClick();
        if (rewardEarned) {
            checkStickerFiles();
        }

    }

    private void showUnlockPremium() {
        addToWhatsAppButton.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        addToWhatsAppLabel.setText("Unlock Premium Sticker");
        addToWhatsAppLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_premium_white, 0,
                0, 0);
        // Replaces any add listener, so a locked pack's button only ever starts the unlock flow.
        addToWhatsAppButton.setOnClickListener(this::onUnlockClick);
    }

    /**
     * Hands off the pack only when the scan has reached the last sticker and no download is still
     * pending. Otherwise it just logs how many remain.
     */
    private void checkDownloadsComplete() {
        if (currentIndex == stickerPack.getStickers().size() - 1) {
            if (pendingDownloads.isEmpty()) {
                markPackAdded();

            } else {
                Log.e("TAG", "Total Need to download " + pendingDownloads.size());
            }
        }
    }

    private void checkStickerFiles() {
        // Each pack's files live in the app's private files directory under stickers_asset and the
        // pack identifier, the same directory downloads are written to.
        final String packDirectory = getFilesDir() + "/stickers_asset/" + stickerPack.identifier;
        for (int index = 0; index < stickerPack.getStickers().size(); index++) {
            // The index is set before each check, so a download that finishes during the scan is
            // not taken as the end of the scan.
            currentIndex = index;
            File file = new File(packDirectory + "/" + stickerPack.getStickers().get(index).image_file);


            Log.e("TAG", "Check Completed : " + index);
            if (file.exists()) {
                // A file that now exists is dropped from the pending list, in case an earlier
                // download finished after the file was queued.
                if (pendingDownloads.contains(stickerPack.getStickers().get(index).image_file)) {
                    pendingDownloads.remove(stickerPack.getStickers().get(index).image_file);
                }
                // Only the last sticker's check goes on to decide completion. Earlier indexes just
                // move on.
                if (currentIndex != stickerPack.getStickers().size() - 1) {
                    continue;
                }
                // Worked example with 3 stickers where sticker 1 is missing: index 1 queues a
                // download, index 2 reaches this call and finds one file pending, and later that
                // download's completion callback sees currentIndex still at 2 with an empty list
                // and hands off the pack.
                checkDownloadsComplete();
                Log.e("TAG", "Check Completed Finished");
            } else {

                // The contains check keeps repeated taps from queueing or downloading the same file twice.
                if (!pendingDownloads.contains(stickerPack.getStickers().get(index).image_file)) {
                    pendingDownloads.add(stickerPack.getStickers().get(index).image_file);

                    downloadSticker(index, packDirectory);
                }

                Log.e("TAG", "Required Download " + index + packDirectory);
            }

        }

    }


    /**
     * Downloads one sticker from the remote base URL into the pack directory under its own file
     * name, showing a short toast each time a download starts.
     */
    private void downloadSticker(final int index, final String directory) {


        String stickerUrl = StickerAssetUris.REMOTE_BASE + stickerPack.identifier + "/" + stickerPack.getStickers().get(index).image_file;
        Toast.makeText(this, "Please wait... Downloading stickers...", Toast.LENGTH_SHORT).show();

        PRDownloader.download(stickerUrl, directory, stickerPack.getStickers().get(index).image_file)
                .build()
                .setOnStartOrResumeListener(() ->
                        Log.e("TAG", "Downloading " + stickerUrl)
                )
                .setOnPauseListener(() -> {
                })
                .setOnCancelListener(SingletonListener.instance)
                .start(new OnDownloadListener() {

                    @Override
                    public void onDownloadComplete() {
                        // Removing the finished file and checking again means whichever download
                        // finishes last triggers the hand-off, whatever order they end in.
                        pendingDownloads.remove(stickerPack.getStickers().get(index).image_file);


                        checkDownloadsComplete();

                        Log.e("TAG", "Download Completed " + index);
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        Log.e("TAG", "Download Error : is server " + error.isServerError() + " is connection  " + error.isConnectionError() + " response code " + error.getResponseCode());
                        // A failed download also leaves the pending list, so the next tap downloads
                        // it again. The index is reset so that no callback hands the pack off before
                        // that tap has checked every file anew.
                        pendingDownloads.remove(stickerPack.getStickers().get(index).image_file);


                        // With the index at -1, checkDownloadsComplete never matches the last
                        // index, so the remaining completions cannot add the pack until a new tap
                        // rescans every file.
                        currentIndex = -1;

                        Log.e("TAG", "Download Failed " + stickerUrl);
                    }
                });


    }

    private void checkWhatsAppVersion() {
        // Only animated packs need the version check. If WhatsApp is not installed, the lookup
        // throws and the hint text is left unchanged.
        if (stickerPack.animated_sticker_pack) {
            try {
                PackageInfo packageInfo = this.getApplicationContext().getPackageManager().getPackageInfo("com.whatsapp", 0);
                long versionCode;
                // getLongVersionCode exists only from API 28. Older devices read the int
                // versionCode field instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    versionCode = packageInfo.getLongVersionCode();
                } else {
                    versionCode = packageInfo.versionCode;
                }

                // Below this version code, the preview hint turns into a warning that opens the
                // Play Store listing when tapped.
                if (versionCode < 210702001) {
                    tapToPreviewText.setText("Your WhatsApp may not support animated sticker. Please update to 2.21.5.17 or higher.");
                    tapToPreviewText.setTextColor(getResources().getColor(R.color.whatsAppGreen));
                    tapToPreviewText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openPlayStore("https://play.google.com/store/apps/developer?id=WhatsApp+LLC");
                        }
                    });
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(APP_TAG, "Can't get version name");
                e.printStackTrace();
            }
        }
    }

    private void onAddClick(View v) {
        checkStickerFiles();
    }

    /**
     * Same unlock path as the ad callbacks: the pack is unlocked and the add view starts the file
     * check at once.
     */
    private void onRewardEarned(@NonNull RewardItem rewardItem) {
        unlocked = true;
        rewardEarned = true;
        showAddToWhatsApp();
    }

    private void onUnlockClick(View v) {

        // A pack that is already unlocked skips the ads and proceeds directly to checking and
        // adding the files.
        if (unlocked) {
            rewardEarned = true;
            showAddToWhatsApp();
        } else {
            // Set before anything is shown, so an ad that only finishes loading later still shows
            // for this tap.
            adRequested = true;
            if (rewardedAd != null) {
                rewardedAd.show(StickerPackDetailsActivity.this, rewardItem -> onRewardEarned(rewardItem));
            } else {
                if (interstitialAd != null) {
                    interstitialAd.show(StickerPackDetailsActivity.this);
                } else {
                    // With neither ad ready, an interstitial load starts. Because adRequested is
                    // set, it shows itself as soon as it arrives.
                    loadInterstitialAd();
                    Toast.makeText(StickerPackDetailsActivity.this, "Wait a moment... Can't load Ad to Unlock reward.", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    /**
     * Loads an interstitial ad.
     */
    void loadInterstitialAd() {


        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(
                StickerPackDetailsActivity.this,
                getString(R.string.interstitialId),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.e("TAG", loadAdError.getMessage());
                        interstitialAd = null;
                        Toast.makeText(StickerPackDetailsActivity.this, "Wait a moment... Can't load Ad to Unlock reward.", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        setInterstitialAdCallbacks();

                        if (adRequested) {
                            interstitialAd.show(StickerPackDetailsActivity.this);
                        }

                    }
                });

    }

    /**
     * Sets the callbacks of the interstitial ad; dismissing it unlocks the pack.
     */
    void setInterstitialAdCallbacks() {

        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                unlocked = true;
                rewardEarned = true;
                showAddToWhatsApp();

                Toast.makeText(StickerPackDetailsActivity.this, "Pack Unlocked", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.e("TAG", "The ad failed to show.");
            }


            @Override
            public void onAdShowedFullScreenContent() {
                interstitialAd = null;
                adRequested = false;
                Log.e("TAG", "The ad was shown.");
            }
        });


    }

    /**
     * Clears the rewarded ad once it is shown, since it can be shown only once, and resets
     * adRequested. Here the unlock comes from the reward callback passed to show, not from
     * dismissal.
     */
    private void setRewardedAdCallbacks() {
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                Log.d(APP_TAG, "Ad was dismissed.");
            }




            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.d(APP_TAG, "Ad failed to show.");
            }


            @Override
            public void onAdShowedFullScreenContent() {
                rewardedAd = null;
                adRequested = false;

            }
        });
    }

    /**
     * Non-static, so it reads and writes this activity's fields directly. It looks up the purchase
     * record by pack identifier off the main thread, then settles the unlock state on the main
     * thread.
     */
    public class PurchaseLoadTask extends AsyncTask<String, BuySticker, BuySticker> {


        @Override
        protected BuySticker doInBackground(String... strings) {
            return AppDataRoomDB.getInstance(getApplicationContext()).buyStickerDao().findById(strings[0]);
        }

        @Override
        protected void onPostExecute(BuySticker buySticker) {
            super.onPostExecute(buySticker);
            // No record, or a record not marked as bought, leaves the pack locked.
            unlocked = buySticker != null && buySticker.isBuyed();
            updateButtonState();
        }
    }

    /**
     * A locked pack starts loading a rewarded ad here, so one is likely ready by the time the user
     * taps unlock.
     */
    private void updateButtonState() {
        if (unlocked) {
            showAddToWhatsApp();

        } else {
            loadRewardedAd();
            showUnlockPremium();
        }
    }

}
