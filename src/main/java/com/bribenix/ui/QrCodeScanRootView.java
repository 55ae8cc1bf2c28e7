/*
 * Root layout for the QR scan screen that takes the system window insets only as bottom padding.
 */
package com.bribenix.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class QrCodeScanRootView extends RelativeLayout {

    public QrCodeScanRootView(Context context) {
        super(context);
    }

    public QrCodeScanRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QrCodeScanRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Applies the bottom system window inset as bottom padding so content stays above the navigation bar.
     */
    @Override
    public boolean fitSystemWindows(Rect insets) {
        // A null insets object leaves the padding as it is. Left, top and right insets are
        // ignored, and the existing bottom padding is replaced.
        if (insets != null) {
            this.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), insets.bottom);
        }
        // Returning false reports that the insets were not consumed.
        return false;
    }
}
