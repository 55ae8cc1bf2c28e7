package com.bribenix.utils;

import android.graphics.Bitmap;

/**
 * Scales a bitmap by area averaging: every output pixel is the mean of the source pixels it covers,
 * each weighted by the part of it that falls inside the output pixel. This keeps small avatars
 * smooth where plain sampling would drop pixels.
 */
public class AreaAveragingScale {
    private final Bitmap mSrc;

    public AreaAveragingScale(Bitmap src) {
        this.mSrc = src;
    }

    /**
     * Always returns a new bitmap, so the caller may recycle it without touching the source.
     */
    public Bitmap getScaledBitmap(int width, int height) {
        int srcWidth = mSrc.getWidth();
        int srcHeight = mSrc.getHeight();
        // Holds the whole source as ints, 4 bytes per pixel, besides the output array.
        int[] srcPixels = new int[srcWidth * srcHeight];
        mSrc.getPixels(srcPixels, 0, srcWidth, 0, 0, srcWidth, srcHeight);

        // width and height must be positive, because Bitmap.createBitmap rejects zero.
        int[] dstPixels = new int[width * height];
        // Size of one output pixel measured in source pixels.
        double scaleX = (double) srcWidth / width;
        double scaleY = (double) srcHeight / height;
        for (int y = 0; y < height; y++) {
            double top = y * scaleY;
            double bottom = top + scaleY;
            for (int x = 0; x < width; x++) {
                double left = x * scaleX;
                double right = left + scaleX;
                double a = 0, r = 0, g = 0, b = 0, area = 0;
                // Covers every source row the output pixel touches, partly or fully. When scaling
                // 3 px to 2, output pixel 1 spans 1.5..3.0, so source 1 has weight 0.5, source 2
                // has weight 1.0, and area is 1.5.
                for (int sy = (int) top; sy < Math.min(Math.ceil(bottom), srcHeight); sy++) {
                    double h = Math.min(bottom, sy + 1) - Math.max(top, sy);
                    for (int sx = (int) left; sx < Math.min(Math.ceil(right), srcWidth); sx++) {
                        double w = Math.min(right, sx + 1) - Math.max(left, sx);
                        double weight = w * h;
                        int color = srcPixels[sy * srcWidth + sx];
                        // >>> for alpha, since the top byte holds the sign bit.
                        a += ((color >>> 24) & 0xff) * weight;
                        r += ((color >> 16) & 0xff) * weight;
                        g += ((color >> 8) & 0xff) * weight;
                        b += (color & 0xff) * weight;
                        area += weight;
                    }
                }
                // If nothing contributed, the output pixel stays 0, which is transparent black.
                if (area > 0) {
                    // A weighted mean of 0..255 rounds back into 0..255, so no channel spills into
                    // the next.
                    dstPixels[y * width + x] = ((int) Math.round(a / area) << 24)
                            | ((int) Math.round(r / area) << 16)
                            | ((int) Math.round(g / area) << 8)
                            | (int) Math.round(b / area);
                }
            }
        }
        return Bitmap.createBitmap(dstPixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
