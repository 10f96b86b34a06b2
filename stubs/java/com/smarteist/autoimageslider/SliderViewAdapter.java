/* Stand-in for the autoimageslider library (stubs/): supplies and binds the pages of a SliderView. */
package com.smarteist.autoimageslider;

import android.view.View;
import android.view.ViewGroup;

public abstract class SliderViewAdapter<VH extends SliderViewAdapter.ViewHolder> {
    private SliderView sliderView;

    public abstract VH onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(VH viewHolder, int position);

    public abstract int getCount();

    /** Makes the attached SliderView rebuild its indicator and rebind the current page. */
    public void notifyDataSetChanged() {
        if (sliderView != null) {
            sliderView.onDataSetChanged();
        }
    }

    void attach(SliderView view) {
        sliderView = view;
    }

    void detach(SliderView view) {
        if (sliderView == view) {
            sliderView = null;
        }
    }

    @SuppressWarnings("unchecked")
    void bind(ViewHolder holder, int position) {
        onBindViewHolder((VH) holder, position);
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
