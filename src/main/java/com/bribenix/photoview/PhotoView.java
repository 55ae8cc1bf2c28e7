package com.bribenix.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * One page of the image gallery: shows its picture fitted to the screen and hands horizontal drags
 * to the gallery that holds it, which pages on release.
 */
public class PhotoView extends ImageView {

    /**
     * The gallery holding the page: it gives the bitmaps and moves between pages.
     */
    public interface ParentInterface {
        Bitmap getCurrentFullSizeBitmap();

        void scheduleScrollToEdge();

        float getMinScale();

        Bitmap getFitSizeBitmap(PhotoView photoView);

        void onDragReleased(float dx, View pinned);

        void onDrag(float diff);
    }

    private ParentInterface mParent;
    private float mDownX;
    private float mLastX;

    public PhotoView(Context context) {
        super(context);
        // Fits the whole picture inside the view, keeping its aspect ratio.
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setParentInterface(ParentInterface parent) {
        mParent = parent;
    }

    /**
     * A tap is a click; a drag moves the pages with the finger and, on release, lets the gallery
     * settle on a page.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates, so the page moving under the finger does not shift them.
                mDownX = mLastX = event.getRawX();
                // Claiming the down event is what brings the later moves and the release here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mParent != null) {
                    // Sends the step since the last event, not the total.
                    mParent.onDrag(event.getRawX() - mLastX);
                }
                mLastX = event.getRawX();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getRawX() - mDownX;
                // Under 10 px of total travel counts as a tap; e.g. a release 6 px from the start
                // clicks, while 40 px goes to the gallery.
                if (Math.abs(dx) < 10) {
                    performClick();
                } else if (mParent != null) {
                    mParent.onDragReleased(dx, null);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
