/*
 * Lists sticker packs as rows, each with a title, an animated-pack indicator and up to five
 * preview thumbnails loaded with Glide from the remote sticker URIs. Tapping a row records the
 * pack and shows the interstitial ad if one is loaded. The ad's callbacks then request a new ad
 * and open StickerPackDetailsActivity for the recorded pack; without a loaded ad, the details open
 * at once. An ad is requested on construction and again after each dismissal or failed show, so
 * interstitialAd is null from a show until the next load succeeds.
 */
package com.evvebex.tamilstickers.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.evvebex.tamilstickers.R;
import com.evvebex.tamilstickers.activity.StickerPackDetailsActivity;
import com.evvebex.tamilstickers.models.StickerPack;
import com.evvebex.tamilstickers.ui.StickerPackViewHolder;
import com.evvebex.tamilstickers.utils.StickerAssetUris;

import java.util.List;

public class StickerPackAdapter extends RecyclerView.Adapter<StickerPackViewHolder> {
    /**
     * Set on each tap and read by openPackDetails, which may run later from an ad callback after
     * the ad closes.
     */
    private StickerPack selectedPack;
    private List<StickerPack> packs;
    private Context context;
    /**
     * Thumbnails per row; it starts at 0, so rows show no previews and get no tap handler until
     * setPreviewCount is given a positive value.
     */
    private int previewCount;
    private InterstitialAd interstitialAd;

    public StickerPackAdapter(List<StickerPack> items, Context context) {
        this.packs = items;
        this.context = context;
        loadInterstitialAd();

    }

    private void onPackClicked(StickerPack pack, Context context, View view) {
        selectedPack = pack;

        if (interstitialAd != null) {
            // Casts the row view's context, taken from holder.title.getContext() in
            // onBindViewHolder, so the list must live in an Activity. In this branch the details
            // are opened later by the ad callbacks.
            interstitialAd.show((Activity) context);
        }else {
            openPackDetails();
        }

    }
    private void openPackDetails(){
        Intent intent = new Intent(context, StickerPackDetailsActivity.class);
        intent.putExtra("show_up_button", true);
        // The pack goes into the intent as an extra, which needs StickerPack to be Parcelable or
        // Serializable.
        intent.putExtra("sticker_pack", selectedPack);
        context.startActivity(intent);
    }

    void loadInterstitialAd() {

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(context, context.getString(R.string.interstitialId), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {

                        Log.e("TAG", adError.getMessage());

                        // With no ad loaded, the next tap opens the details directly.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                        // Callbacks belong to a single ad object, so each newly loaded ad gets
                        // them here.
                        setInterstitialAdCallbacks();

                        Log.e("TAG", "onAdLoaded");
                    }

                });
    }


    @Override
    public void onBindViewHolder(StickerPackViewHolder holder, int position) {
        final StickerPack pack = packs.get(position);
        // Shadows the field with the row's own context, which onPackClicked later casts to
        // Activity.
        Context context = holder.title.getContext();

        holder.title.setText(pack.name);
        // A recycled row drops the previews and the tap of the pack it showed before.
        for (View slot : new View[]{holder.previewImage1, holder.previewImage2, holder.previewImage3, holder.previewImage4, holder.previewImage5}) {
            slot.setVisibility(View.GONE);
        }
        holder.rootView.setOnClickListener(null);

        // Shows min(previewCount, sticker count) slots. For example, previewCount 3 with a
        // 7-sticker pack fills slots 1 to 3. The switch has only five cases, so counts above 5
        // still show five slots. The tap is attached inside this loop, so a row with no shown slot
        // stays untappable.
        for (int j = 0, slotCount = Math.min(previewCount, pack.getStickers().size()); j < slotCount; j++) {

            Uri uri = Uri.parse(StickerAssetUris.REMOTE_BASE + pack.identifier + "/" + pack.getStickers().get(j).image_file);
            switch (j) {
                case 0:
                    holder.previewImage1.setVisibility(View.VISIBLE);
                    Glide.with(context)
                            .load(uri)
                            .placeholder(context.getResources().getDrawable(R.drawable.sticker_error))

                            .into(holder.previewImage1);
                    break;
                case 1:
                    holder.previewImage2.setVisibility(View.VISIBLE);

                    Glide.with(context)
                            .load(uri)
                            .placeholder(context.getResources().getDrawable(R.drawable.sticker_error))

                            .into(holder.previewImage2);
                    break;
                case 2:
                    holder.previewImage3.setVisibility(View.VISIBLE);

                    Glide.with(context)
                            .load(uri)
                            .placeholder(context.getResources().getDrawable(R.drawable.sticker_error))

                            .into(holder.previewImage3);
                    break;
                case 3:
                    holder.previewImage4.setVisibility(View.VISIBLE);

                    Glide.with(context)
                            .load(uri)
                            .placeholder(context.getResources().getDrawable(R.drawable.sticker_error))

                            .into(holder.previewImage4);
                    break;
                case 4:
                    holder.previewImage5.setVisibility(View.VISIBLE);

                    Glide.with(context)
                            .load(uri)
                            .placeholder(context.getResources().getDrawable(R.drawable.sticker_error))

                            .into(holder.previewImage5);
                    break;
            }

            // Reassigned for each slot with an equivalent lambda; the last assignment is the one
            // kept.
            holder.rootView.setOnClickListener(view -> onPackClicked(pack, context, view));

        }


        holder.animationIndicator.setVisibility(pack.animated_sticker_pack ? View.VISIBLE : View.GONE);

    }


    @Override
    public StickerPackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_packs_list_item, parent, false);
        return new StickerPackViewHolder(rootView);
    }

    @Override
    public int getItemCount() {
        return packs.size();
    }

    // Registers the fullscreen callbacks of the loaded interstitial ad.
    void setInterstitialAdCallbacks() {

        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                             /** Called when fullscreen content is dismissed. */
                             @Override
                             public void onAdDismissedFullScreenContent() {
                                 // Dismissal requests the next ad and then opens the details for
                                 // the tapped pack.
                                 Log.e("TAG", "The ad was dismissed.");
                                 loadInterstitialAd();
                                 openPackDetails();

                             }

                             /** Called when fullscreen content failed to show. */
                             @Override
                             public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                 Log.e("TAG", "The ad failed to show.");
                                 // The broken ad is replaced, and the details open as after a dismissal.
                                 interstitialAd = null;
                                 loadInterstitialAd();
                                 openPackDetails();

                             }

                             /** Called when fullscreen content is shown. */
                             @Override
                             public void onAdShowedFullScreenContent() {
                                 // Cleared once the ad shows, so it can't be shown twice; the next
                                 // ad is requested from the dismissal callback.
                                 interstitialAd = null;


                                 Log.e("TAG", "The ad was shown.");

                             }
                         });
    }


    public void setPreviewCount(int previewCount) {
        // Skipping an unchanged count avoids rebinding every row, which would restart all
        // thumbnail loads.
        if (this.previewCount == previewCount) {
            return;
        }
        this.previewCount = previewCount;
        notifyDataSetChanged();
    }

    public void setPacks(List<StickerPack> stickerPacks) {
        // Replaces the list without notifying, so rows already bound keep their old content until
        // the adapter is notified.
        this.packs = stickerPacks;
    }
}
