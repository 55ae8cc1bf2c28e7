package com.bribenix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The image gallery's horizontal list of pages. Its pages handle the drags themselves when
 * interception is turned off; a fling is scaled by the fling factor (0: no fling); a size change is
 * reported to the listener when asked for.
 */
public class GalleryRecyclerView extends RecyclerView {

    public interface GalleryRecyclerViewListener {
        void onDisplaySizeChanged(int widthPixels, int heightPixels);
    }

    private boolean mForceDisableIntercept;
    private int mFlingFactor = 1;
    private boolean mNotifySizeChanged;
    private GalleryRecyclerViewListener mListener;

    public GalleryRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setForceDisableInterceptTouchEvent(boolean disable) {
        mForceDisableIntercept = disable;
    }

    public void setFlingFactor(int factor) {
        mFlingFactor = factor;
    }

    public void setGalleryRecyclerViewListener(GalleryRecyclerViewListener listener) {
        mListener = listener;
    }

    public void setNeedNotifyChangesForSizeChanged(boolean notify) {
        mNotifySizeChanged = notify;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // When disabled, super is not called at all, so the pages receive every drag.
        return !mForceDisableIntercept && super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Factor 0 makes both velocities zero, which RecyclerView treats as no fling and returns
        // false. A negative factor reverses the fling.
        return super.fling(velocityX * mFlingFactor, velocityY * mFlingFactor);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Also fires on the first layout, when oldw and oldh are 0.
        if (mNotifySizeChanged && mListener != null) {
            mListener.onDisplaySizeChanged(w, h);
        }
    }
}
