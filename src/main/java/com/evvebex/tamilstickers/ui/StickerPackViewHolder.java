/*
 * Holds the views of one sticker-pack list item, found once by id in the constructor so an adapter
 * can set the title, animation indicator and five preview images on each bind without searching
 * the layout again. A layout lacking one of these ids leaves the matching public field null, since
 * findViewById returns null for an absent id.
 */
package com.evvebex.tamilstickers.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evvebex.tamilstickers.R;

public class StickerPackViewHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public TextView title;
    public SimpleDraweeView previewImage1;
    public SimpleDraweeView previewImage2;
    public SimpleDraweeView previewImage3;
    public SimpleDraweeView previewImage4;
    public SimpleDraweeView previewImage5;
    public ImageView animationIndicator;

    public StickerPackViewHolder(View rootView) {
        super(rootView);
        this.rootView = rootView;
        this.title = rootView.findViewById(R.id.sticker_pack_title);
        this.animationIndicator = rootView.findViewById(R.id.sticker_pack_animation_indicator);
        this.previewImage1 = rootView.findViewById(R.id.sticker_preview_image_1);
        this.previewImage2 = rootView.findViewById(R.id.sticker_preview_image_2);
        this.previewImage3 = rootView.findViewById(R.id.sticker_preview_image_3);
        this.previewImage4 = rootView.findViewById(R.id.sticker_preview_image_4);
        this.previewImage5 = rootView.findViewById(R.id.sticker_preview_image_5);
    }
}
