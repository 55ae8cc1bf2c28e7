package com.bribenix.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.bribenix.base.BaseTouchActivity;
import com.bribenix.bribenix_sdk_android.MqConfig;
import com.bribenix.chat.R;
import com.bribenix.utils.Utils;

/**
 * Page showing the user's own number as a QR code, opened from the QR icon on the user tab.
 */
public class QrCodeActivity extends BaseTouchActivity {

    /**
     * Needs no extras; the number is read from MqConfig when the page is created.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, QrCodeActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithBase(R.layout.activity_qr_code, true);
        setTitleText(R.string.my_info_qrcode);
        // The code holds the plain account number, the value a scan hands the dialer.
        ((ImageView) findViewById(R.id.qrcode)).setImageBitmap(Utils.generateQrCode(this, MqConfig.getMqNumberNotNull()));
    }
}
