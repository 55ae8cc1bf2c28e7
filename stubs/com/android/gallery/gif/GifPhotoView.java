package com.android.gallery.gif;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.bribenix.photoview.PhotoView;

/**
 * Stand-in for the ROM gallery's GifPhotoView (not published): a gallery page showing the first
 * frame of a GIF file.
 */
public class GifPhotoView extends PhotoView {

    public GifPhotoView(Context context) {
        super(context);
    }

    public void loadGif(String path) {
        setImageBitmap(BitmapFactory.decodeFile(path));
    }
}
