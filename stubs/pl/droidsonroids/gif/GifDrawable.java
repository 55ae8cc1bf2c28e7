package pl.droidsonroids.gif;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

/**
 * Stand-in for android-gif-drawable's GifDrawable (not on Maven Central): the first frame of the
 * GIF file, with its size. No animation.
 */
public class GifDrawable extends BitmapDrawable {

    public GifDrawable(String filePath) throws IOException {
        super(BitmapFactory.decodeFile(filePath));
        if (getBitmap() == null) {
            throw new IOException("Cannot decode " + filePath);
        }
    }
}
