/* Stand-in for the autoimageslider library (stubs/): shows one adapter page at a time with a row of indicator dots and an optional auto cycle. */
package com.smarteist.autoimageslider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.IndicatorView.draw.controller.DrawController;

public class SliderView extends FrameLayout {
    /**
     * Holds a single page at a time with no swiping between pages, whereas the library's slider
     * lets the user swipe.
     */
    private final FrameLayout pageContainer;
    private final LinearLayout indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable cycleStep = this::cycleToNext;

    private SliderViewAdapter<?> adapter;
    private SliderViewAdapter.ViewHolder holder;
    private DrawController.ClickListener indicatorClickListener;
    private IndicatorAnimationType indicatorAnimation = IndicatorAnimationType.WORM;
    private SliderAnimations transformAnimation = SliderAnimations.SIMPLETRANSFORMATION;
    private int autoCycleDirection;
    private int selectedColor = Color.WHITE;
    private int unselectedColor = Color.GRAY;
    private int scrollTimeInSec = 2;
    private int currentPosition;
    private boolean autoCycling;

    public SliderView(Context context) {
        this(context, null);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pageContainer = new FrameLayout(context);
        addView(pageContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        indicator.setGravity(Gravity.CENTER);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = dp(8);
        addView(indicator, indicatorParams);
    }

    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.detach(this);
        }
        this.adapter = adapter;
        holder = null;
        pageContainer.removeAllViews();
        currentPosition = 0;
        if (adapter != null) {
            adapter.attach(this);
        }
        onDataSetChanged();
    }

    public void setIndicatorAnimation(IndicatorAnimationType type) {
        // Only stored, so the indicator never animates, unlike the library, which animates its
        // dots.
        indicatorAnimation = type;
    }

    public void setSliderTransformAnimation(SliderAnimations animation) {
        // Only stored, so page changes show no transform animation, unlike the library.
        transformAnimation = animation;
    }

    public void setAutoCycleDirection(int direction) {
        // Only stored: cycleToNext always steps forward, whereas the library also cycles left or
        // back and forth.
        autoCycleDirection = direction;
    }

    public void setIndicatorSelectedColor(int color) {
        selectedColor = color;
        updateDots();
    }

    public void setIndicatorUnselectedColor(int color) {
        unselectedColor = color;
        updateDots();
    }

    public void setScrollTimeInSec(int seconds) {
        scrollTimeInSec = Math.max(1, seconds);
        if (autoCycling) {
            scheduleCycle();
        }
    }

    public void startAutoCycle() {
        autoCycling = true;
        scheduleCycle();
    }

    public void setOnIndicatorClickListener(DrawController.ClickListener listener) {
        indicatorClickListener = listener;
    }

    public void setCurrentPagePosition(int position) {
        int count = getCount();
        currentPosition = count == 0 ? 0 : Math.max(0, Math.min(position, count - 1));
        showCurrentPage();
        updateDots();
    }

    /** Called by the adapter's notifyDataSetChanged. */
    void onDataSetChanged() {
        int count = getCount();
        if (currentPosition >= count) {
            currentPosition = 0;
        }
        rebuildDots(count);
        showCurrentPage();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoCycling) {
            scheduleCycle();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(cycleStep);
        super.onDetachedFromWindow();
    }

    private int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    private void showCurrentPage() {
        if (getCount() == 0) {
            pageContainer.removeAllViews();
            return;
        }
        if (holder == null) {
            holder = adapter.onCreateViewHolder(pageContainer);
        }
        View page = holder.itemView;
        if (page.getParent() != pageContainer) {
            if (page.getParent() instanceof ViewGroup) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            pageContainer.removeAllViews();
            pageContainer.addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        adapter.bind(holder, currentPosition);
    }

    private void rebuildDots(int count) {
        indicator.removeAllViews();
        int size = dp(8);
        int margin = dp(3);
        for (int i = 0; i < count; i++) {
            final int position = i;
            View dot = new View(getContext());
            dot.setClickable(true);
            dot.setContentDescription("Page " + (i + 1));
            dot.setOnClickListener(v -> {
                if (indicatorClickListener != null) {
                    indicatorClickListener.onIndicatorClicked(position);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            indicator.addView(dot, params);
        }
        updateDots();
    }

    private void updateDots() {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == currentPosition ? selectedColor : unselectedColor);
            indicator.getChildAt(i).setBackground(circle);
        }
    }

    private void scheduleCycle() {
        handler.removeCallbacks(cycleStep);
        handler.postDelayed(cycleStep, scrollTimeInSec * 1000L);
    }

    private void cycleToNext() {
        int count = getCount();
        if (count > 0) {
            // Always steps forward and wraps; for example, with 3 pages, position 2 goes back to
            // 0.
            setCurrentPagePosition((currentPosition + 1) % count);
        }
        if (autoCycling) {
            scheduleCycle();
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
