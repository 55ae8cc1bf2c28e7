/*
 * Builds a toast that shows text in a custom TextView layout near the bottom of the screen, with a
 * short duration. The two factories differ only in taking a string or a string resource id. show
 * applies the view, position and duration before displaying.
 */
package com.sellevia.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.bribenix.chat.R;

public class WtToast {

    private Toast mToast;

    private TextView mToastView;

    public static WtToast makeText(Context context, String text) {
        WtToast toast = new WtToast();
        Toast mToast = new Toast(context);
        TextView mToastView = (TextView) LayoutInflater.from(context)
                .inflate(R.layout.layout_toast, null);
        mToastView.setText(text);
        toast.mToast = mToast;
        toast.mToastView = mToastView;
        return toast;
    }

    public static WtToast makeText(Context context, int res) {
        WtToast toast = new WtToast();
        Toast mToast = new Toast(context);
        TextView mToastView = (TextView) LayoutInflater.from(context)
                .inflate(R.layout.layout_toast, null);
        mToastView.setText(context.getString(res));
        toast.mToast = mToast;
        toast.mToastView = mToastView;
        return toast;
    }

    public void show() {
        mToast.setView(mToastView);
        // Bottom gravity with a vertical offset of 20 pixels.
        mToast.setGravity(Gravity.BOTTOM, 0, 20);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.show();
    }
}
