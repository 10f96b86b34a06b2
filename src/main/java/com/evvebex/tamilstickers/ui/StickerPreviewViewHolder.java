/*
 * Holds the one image view of a sticker preview item, found once by id so each bind can load into
 * it directly.
 */
package com.evvebex.tamilstickers.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evvebex.tamilstickers.R;

public class StickerPreviewViewHolder extends RecyclerView.ViewHolder {
    public SimpleDraweeView previewImage;

    public StickerPreviewViewHolder(View itemView) {
        super(itemView);
        previewImage = itemView.findViewById(R.id.sticker_preview);
    }
}
