package com.bribenix.info;

import android.content.Context;
import android.content.Intent;

import com.bribenix.base.BaseTouchActivity;

/**
 * Page showing the user's own number as a QR code, opened from the QR icon on the user tab.
 */
public class QrCodeActivity extends BaseTouchActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, QrCodeActivity.class));
    }
}
