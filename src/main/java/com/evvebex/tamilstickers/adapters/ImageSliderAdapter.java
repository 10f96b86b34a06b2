/*
 * Feeds an auto image slider with SliderItem entries. Each page shows the item's description and
 * loads its image with Glide, center-cropped over a placeholder. setItems swaps the list and
 * redraws the slider. A tap on a page becomes a (position, type, data) callback to the listener
 * set through setOnItemClickListener, but only for items whose type is "external" or "sticker".
 */
package com.evvebex.tamilstickers.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.evvebex.tamilstickers.R;
import com.evvebex.tamilstickers.models.SliderItem;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class ImageSliderAdapter extends SliderViewAdapter<ImageSliderAdapter.ItemViewHolder> {

    /**
     * Starts empty, so getCount returns 0 before setItems is called; setItems replaces this
     * reference with the caller's list rather than copying it.
     */
    private List<SliderItem> items = new ArrayList<>();
    private Context context;



    public ImageSliderAdapter(Context context) {
        this.context = context;
    }

    class ItemViewHolder extends SliderViewAdapter.ViewHolder {
        ImageView imageView;
        ImageView gifView;

        View rootView;


        TextView titleView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_auto_image_slider);
            gifView = itemView.findViewById(R.id.iv_gif_container);
            titleView = itemView.findViewById(R.id.tv_auto_image_slider);
            this.rootView = itemView;
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflated with no parent, so the root of image_slider_layout_item gets no layout params
        // from the slider; the lint annotation silences the warning for that.
        @SuppressLint("InflateParams") View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_layout_item, null);
        return new ItemViewHolder(itemView);
    }

    public void setItems(@NonNull List<SliderItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }



    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder viewHolder, final int position) {
        SliderItem sliderItem = items.get(position);
        viewHolder.titleView.setText(sliderItem.getDes());
        Glide.with(viewHolder.rootView)
                    .load(sliderItem.getImg())
                .centerCrop()
                    .placeholder(R.drawable.image_placeholder)
                    .into(viewHolder.imageView);

        // The listener reads clickListener when the tap happens, not when the page is bound, so a
        // listener registered after binding still receives taps.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null && position != -1){
                    String type = items.get(position).getType();

                    String dataType;

                    String data;

                    // "external" items pass the "url" entry of their data map and "sticker" items
                    // pass the "id" entry. Any other type returns before the callback; for
                    // example, a type of "banner" makes the page do nothing on tap.
                    if (type.equals("external")) {
                        dataType = "external";
                        data = (String) items.get(position).getData().get("url");

                    } else if (type.equals("sticker")) {
                        dataType = "sticker";
                        data = (String) items.get(position).getData().get("id");
                    } else {
                        return;
                    }
                    clickListener.onSliderItemClick(position,dataType,data);
                }
            }
        });
    }

    public interface ItemClickListener {
        void onSliderItemClick(int position, String type, String data);
    }

    private ItemClickListener clickListener;

    public void setOnItemClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

}
