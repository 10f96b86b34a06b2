/*
 * Shows the stickers of one pack in a RecyclerView grid and an enlarged animated preview on tap.
 * Each bind points the cell's Fresco view at the sticker's remote URI and, if the target path
 * stays inside the app's stickers_asset folder, downloads the same file there with PRDownloader.
 * Binding position 0 also fetches the tray image, centres it on a 96x96 canvas and passes it to
 * StickerPackListActivity.saveTrayImage. A tap on a cell shows previewView over it and dims the
 * list, while another tap, a tap on the preview, or any scroll hides it again. The preview methods
 * use the RecyclerView stored in onAttachedToRecyclerView, so they need the adapter to be
 * attached.
 */
package com.evvebex.tamilstickers.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evvebex.tamilstickers.R;
import com.evvebex.tamilstickers.activity.StickerPackListActivity;
import com.evvebex.tamilstickers.models.StickerPack;
import com.evvebex.tamilstickers.ui.StickerPreviewViewHolder;
import com.evvebex.tamilstickers.utils.StickerAssetUris;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;

import java.io.File;
import java.io.IOException;

public class StickerImageAdapter extends RecyclerView.Adapter<StickerPreviewViewHolder> {



    /**
     * Optional overlay; when null, taps show nothing and isPreviewVisible always reports the
     * preview as hidden.
     */
    private final SimpleDraweeView previewView;
    private final LayoutInflater inflater;
    private final int placeholderRes;
    private final int stickerSize;
    Context context;
    private StickerPack stickerPack;
    /**
     * Cell tapped last; hidePreview makes it visible again, so it has to be set before any preview
     * is shown.
     */
    private View selectedView;
    private int padding;
    private RecyclerView recyclerView;
    /**
     * Caps getItemCount only when positive; the constructor sets 0, which means no cap.
     */
    private int maxCount;

    public StickerImageAdapter(Context context, LayoutInflater inflater, int placeholderRes, int stickerSize, int paddingSize, StickerPack stickerPack, SimpleDraweeView previewView) {
        this.context = context;
        this.stickerSize = stickerSize;
        this.padding = paddingSize;
        this.maxCount = 0;

        this.inflater = inflater;
        this.placeholderRes = placeholderRes;
        this.stickerPack = stickerPack;
        this.previewView = previewView;
    }

    @Override
    public void onBindViewHolder(final StickerPreviewViewHolder holder, final int position) {
        // Resets the recycled cell to the placeholder, so the sticker it showed before doesn't
        // linger while the new controller loads.
        holder.previewImage.setImageResource(placeholderRes);
        if (position == 0) {
            // Position 0 doubles as the trigger for the tray image. The URI is REMOTE_BASE +
            // identifier + "/" + tray_image_file, and submit() loads it as a Bitmap without any
            // target view, so the result is only used in the listener below.
            Uri fileUri = Uri.parse(StickerAssetUris.REMOTE_BASE + stickerPack.identifier + "/" + stickerPack.tray_image_file);
            Glide.with(context)
                    .asBitmap()
                    .load(fileUri)
                    .error(R.drawable.sticker_error)
                    .placeholder(context.getResources().getDrawable(R.drawable.sticker_error))
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {

                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

                            Bitmap trayImage = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
                            Matrix matrix = new Matrix();
                            Canvas canvas = new Canvas(trayImage);
                            canvas.drawColor(Color.TRANSPARENT);
                            // Integer division centres the bitmap without scaling. A 64x64 image
                            // is moved by (48-32, 48-32) = (16, 16). A 128x128 image is moved by
                            // (-16, -16), so its edges fall outside the canvas.
                            matrix.postTranslate(canvas.getWidth() / 2 - resource.getWidth() / 2, canvas.getHeight() / 2 - resource.getHeight() / 2);
                            //center the image
                            //draw the bitmap on canvas
                            canvas.drawBitmap(resource, matrix, null);

                            StickerPackListActivity.saveTrayImage(trayImage, stickerPack.tray_image_file, stickerPack.identifier);
                            // Returning false lets Glide continue its normal handling of the
                            // loaded resource.
                            return false;
                        }
                    })
                    .submit();
        }

        Uri fileUri = Uri.parse(StickerAssetUris.REMOTE_BASE + stickerPack.identifier + "/" + stickerPack.getStickers().get(position).image_file);
        String packDirectory = context.getFilesDir() + "/stickers_asset/" + stickerPack.identifier;
        File packDir = new File(packDirectory);
        // Both checks must pass before mkdir or a download runs: the pack folder must lie under
        // files/stickers_asset, and the sticker file must lie under the pack folder. An identifier
        // or file name whose ".." resolves elsewhere therefore skips both.
        boolean inAssetDir = isWithin(new File(context.getFilesDir(), "stickers_asset"), packDir)
                && isWithin(packDir, new File(packDir, stickerPack.getStickers().get(position).image_file));
        if (inAssetDir && !packDir.exists()) {
            packDir.mkdir();
        }
        Log.e("TAG", "onBindViewHolder: "+stickerPack.getStickers().get(position).image_file+"   "+fileUri.toString());
        if (inAssetDir) {
            // The download is requested on every bind of this position; the cell itself shows the
            // remote URI set below, not the saved file.
            downloadSticker(position, fileUri, packDirectory);
        }
        // Autoplay is off in the grid, so animated stickers stay still until previewed;
        // tap-to-retry lets a failed image be reloaded by tapping it.
        DraweeController draweeController = Fresco.newDraweeControllerBuilder().setUri(fileUri).setAutoPlayAnimations(false).setTapToRetryEnabled(true).build();
        holder.previewImage.setController(draweeController);
        // The lambda captures the bound position and hands it to showPreview.
        holder.previewImage.setOnClickListener(view -> onStickerClicked(position, holder, view));
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The separator appended to
     * the base stops a sibling such as stickers_asset2 from matching stickers_asset. A path that
     * can't be canonicalised counts as outside.
     */
    private static boolean isWithin(File base, File file) {
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Saves the file into dir under the sticker's image_file name; only errors are logged, and the
     * start, pause, cancel and completion callbacks are empty.
     */
    private void downloadSticker(final int position, Uri url, String dir) {
        PRDownloader.download(url.toString(), dir, stickerPack.getStickers().get(position).image_file)
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {

                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {

                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {

                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        Log.e("TAG", "Download Error : is server " + error.isServerError() + " is connection  " + error.isConnectionError() + " response code " + error.getResponseCode()+" Sticker :"+position);
                    }
                });


    }

    private void onStickerClicked(int pos, StickerPreviewViewHolder vh, View view) {
        showPreview(pos, vh.previewImage);

    }

    @Override
    public StickerPreviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = inflater.inflate(R.layout.sticker_image, parent, false);
        StickerPreviewViewHolder imageHolder = new StickerPreviewViewHolder(rootView);

        ViewGroup.LayoutParams params = imageHolder.previewImage.getLayoutParams();
        //set layout_width and layout_height to the calculated size
        params.width = stickerSize;
        params.height = stickerSize;
        imageHolder.previewImage.setLayoutParams(params);
        imageHolder.previewImage.setPadding(padding, padding, padding, padding);

        return imageHolder;
    }

    @Override
    public int getItemCount() {
        // With maxCount 0 this returns the full sticker count; a cap of 6 on a 10-sticker pack
        // would return 6.
        int size = stickerPack.getStickers().size();

        if (maxCount > 0) {
            return Math.min(size, maxCount);
        }
        return size;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept for the preview code, which positions the preview against this list and changes its
        // alpha; it is cleared again on detach.
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnScrollListener(scrollListener);
        this.recyclerView = null;
    }

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Any movement hides the preview, since its position was computed from where the cell
            // sat at the time of the tap.
            if (dx != 0 || dy != 0)
                hidePreview();
        }


    };

    private void showPreview(int position, View selectedView) {

        // Works as a toggle: while a preview is open, a tap on any cell only closes it, and a
        // further tap is needed to open another.
        if (isPreviewVisible()) {
            hidePreview();
            return;
        }
        this.selectedView = selectedView;

        if (previewView != null) {
            centerPreviewAt(position);

            // The preview loads through StickerAssetUris.buildAssetUri rather than the remote URI
            // used in the grid, and with autoplay on.
            Uri fileUri = StickerAssetUris.buildAssetUri(stickerPack.identifier, stickerPack.getStickers().get(position).image_file);
            DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(fileUri).setAutoPlayAnimations(true).build();

            previewView.setImageResource(placeholderRes);
            previewView.setController(controller);
            previewView.setVisibility(View.VISIBLE);
            // Dims the grid to 20% opacity behind the preview; hidePreview restores full opacity.
            recyclerView.setAlpha(0.2f);
            previewView.setOnClickListener(this::onPreviewClicked);
        }

    }

    float offsetX, offsetY;

    /**
     * Centres the preview on the tapped cell, then pulls it back inside the list. Example: list
     * width 1000, left and right margins 20, cell at x 800 with width 200, preview width 400.
     * centerX = 820 + 100 = 920, offsetX = 920 - 200 = 720, overflowRight = 720 + 400 - 1000 - 20
     * = 100, so the preview lands at x 620.
     */
    private void centerPreviewAt(int position) {
        if (previewView != null) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
            int marginLeft = lp.leftMargin;
            int marginRight = lp.rightMargin;

            int width = recyclerView.getWidth();
            int height = recyclerView.getHeight();
            StickerPreviewViewHolder viewHolder = (StickerPreviewViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
            // A cell with no laid-out holder gives nothing to centre on. At this point the preview
            // isn't shown yet, so hidePreview has no effect and the offsets keep their previous
            // values.
            if (viewHolder == null) {
                hidePreview();
                return;
            }

            View view = viewHolder.itemView;
            selectedView = view;

            // Only the horizontal position accounts for the list's margin; the vertical position
            // uses the cell's y as it is.
            float locationX = view.getX() + marginLeft;
            float locationY = view.getY();
            float viewWidth = view.getWidth();
            float viewHeight = view.getHeight();

            float centerX = locationX + viewWidth / 2;
            float centerY = locationY + viewHeight / 2;

            offsetX = centerX - previewView.getWidth() / 2f;
            offsetY = centerY - previewView.getHeight() / 2f;


            // The left and top edges are clamped first. The overflow step below can then pull the
            // preview back from the right or bottom, even past 0 when the preview is larger than
            // the list.
            offsetX = Math.max(offsetX, 0f);
            offsetY = Math.max(offsetY, 0f);

            float overflowRight = Math.max(offsetX + previewView.getWidth() - width - marginRight, 0f);
            float overflowBottom = Math.max(offsetY + previewView.getHeight() - height, 0f);

            offsetX -= overflowRight;
            offsetY -= overflowBottom;


            previewView.setX(offsetX);
            previewView.setY(offsetY);


        }
    }

    private boolean isPreviewVisible() {

        return previewView != null && previewView.getVisibility() == View.VISIBLE;
    }

    private void onPreviewClicked(View view) {
        hidePreview();
    }

    public void hidePreview() {


        // Restores the tapped cell and the grid's full opacity, then hides the overlay without
        // releasing its controller.
        if (isPreviewVisible() && previewView != null) {
            selectedView.setVisibility(View.VISIBLE);
            previewView.setVisibility(View.INVISIBLE);
            recyclerView.setAlpha(1.0f);
        }

    }
}
