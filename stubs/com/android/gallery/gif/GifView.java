package com.android.gallery.gif;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the ROM gallery's GifView (not published): shows the first frame of a GIF file.
 */
public class GifView extends ImageView {

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifPath(String path) {
        setImageBitmap(BitmapFactory.decodeFile(path));
    }
}
