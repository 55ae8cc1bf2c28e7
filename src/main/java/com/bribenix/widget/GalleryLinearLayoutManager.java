/*
 * Makes smooth scrolls to a position run at an adjustable speed by wrapping LinearSmoothScroller.
 */
package com.bribenix.widget;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Layout manager of the image gallery; a higher speed factor makes a smooth scroll to a page
 * faster.
 */
public class GalleryLinearLayoutManager extends LinearLayoutManager {
    /**
     * A factor of 1 keeps the default scrolling speed.
     */
    private float mSpeedFactor = 1;

    public GalleryLinearLayoutManager(Context context) {
        super(context);
    }

    public void setSpeedFactor(float speedFactor) {
        mSpeedFactor = speedFactor;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // The base value is milliseconds per pixel, so a factor of 2 halves the time per
                // pixel and doubles the speed.
                return super.calculateSpeedPerPixel(displayMetrics) / mSpeedFactor;
            }
        };
        // The target is set before starting, as the scroller needs it to locate the view.
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
