/*
 * Detects when the soft keyboard opens and closes, and how tall it is, by watching the height of a
 * window that the keyboard resizes. The content view is added as a zero-width, full-height panel
 * that uses adjust-resize, and a global layout listener compares its height on each pass. The
 * tallest height seen counts as keyboard-closed. The first shorter height gives the keyboard
 * height, which is reported once, and each later change is reported as shown or hidden.
 * showAtLocation needs an anchor that is already attached, because it takes that anchor's window
 * token; close removes the panel.
 */
package com.bribenix.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import androidx.annotation.NonNull;

public class KeyboardWindow {
    private View mContentView;
    /**
     * Tallest height seen, treated as the height with the keyboard closed; 0 means nothing has
     * been measured yet.
     */
    private int mContentViewHeightMax = 0;
    /**
     * First height seen below the maximum. It is set only once, so a keyboard of a different
     * height later does not change it.
     */
    private int mContentViewHeightMin = 0;
    private Context mContext;
    private WindowManager mWindowManager;
    private int mKeyboardHeight = 0;
    private int mLastContentViewHeight = 0;
    private KeyboardEventListener mKeyboardEventListener;

    public interface KeyboardEventListener {
        void onKeyboardHeight(int height);

        void onKeyboardShowed(int height);

        void onKeyboardHided();
    }

    /**
     * The listener may be null, because every callback is guarded.
     */
    public KeyboardWindow(@NonNull View parentView, KeyboardEventListener listener) {
        mContentView = parentView;
        mKeyboardEventListener = listener;

        mContext = mContentView.getContext();
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int h = mContentView.getHeight();
                // For example, a first pass at h=2000 sets the maximum to 2000. When the keyboard
                // opens at h=1200, the minimum becomes 1200, onKeyboardHeight(800) fires once, and
                // the check below fires onKeyboardShowed(800). Returning to 2000 fires
                // onKeyboardHided.
                if(mContentViewHeightMax == 0 || h > mContentViewHeightMax) {
                    mContentViewHeightMax = h;
                    // Setting the last height here means a new maximum is never reported as a hide
                    // on the same pass.
                    mLastContentViewHeight = h;
                } else {
                    if(mContentViewHeightMin == 0 && h < mContentViewHeightMax) {
                        mContentViewHeightMin = h;
                        mKeyboardHeight = mContentViewHeightMax - mContentViewHeightMin;
                        if(mKeyboardEventListener != null) {
                            mKeyboardEventListener.onKeyboardHeight(mKeyboardHeight);
                        }
                    }
                }

                // Only changes are reported, and this comparison runs against the height from the
                // previous pass.
                if(h != mLastContentViewHeight) {
                    if(h == mContentViewHeightMax) {
                        // keyboard hided.
                        if(mKeyboardEventListener != null) {
                            mKeyboardEventListener.onKeyboardHided();
                        }
                    } else if(h < mContentViewHeightMax) {
                        // keyboard showed
                        if(mKeyboardEventListener != null) {
                            // The value passed is the current difference, so a taller or shorter
                            // keyboard after the first one still reports its own height.
                            mKeyboardEventListener.onKeyboardShowed(mContentViewHeightMax - h);
                        }
                    }
                }
                // Updated on every pass, so repeated layouts at the same height fire nothing.
                mLastContentViewHeight = h;
            }
        });
    }

    public void showAtLocation(View anchor) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.BOTTOM;
        // A panel type tied to the anchor's window through the token below, so the anchor must
        // already be attached.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        layoutParams.token = anchor.getWindowToken();
        layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        // Zero width takes no horizontal space. MATCH_PARENT height combined with
        // SOFT_INPUT_ADJUST_RESIZE lets the keyboard shrink this window, which is the height the
        // listener measures.
        layoutParams.width = 0;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.x = 0;
        layoutParams.y = 0;
        // Clears these flags first so that only the three set below apply.
        layoutParams.flags &= ~(WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_SPLIT_TOUCH);
        // FLAG_NOT_FOCUSABLE together with FLAG_ALT_FOCUSABLE_IM lets the panel be laid out
        // against the input method without taking focus. FLAG_NOT_TOUCHABLE passes touches through
        // to the windows beneath.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        layoutParams.setTitle(KeyboardWindow.class.getSimpleName());
        mWindowManager.addView(mContentView, layoutParams);
    }

    /**
     * The panel stays in place, so keyboard changes are still measured, but draws nothing.
     */
    public void hide() {
        mContentView.setVisibility(View.INVISIBLE);
    }

    public void close() {
        // Removes the view only while it is attached, so calling close before showAtLocation or
        // twice does nothing.
        if (mContentView.isAttachedToWindow()) {
            mWindowManager.removeView(mContentView);
        }
    }
}
