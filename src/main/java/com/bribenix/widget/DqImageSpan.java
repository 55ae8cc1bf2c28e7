package com.bribenix.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An extension to {@link ImageSpan} that adds extra horizontal space on both sides of the image
 * and draws it vertically centred in the line.
 */
public class DqImageSpan extends ImageSpan {
    public int extraWidth;

    public DqImageSpan(Drawable pImageDraw) {
        this(pImageDraw, 0);
    }

    /**
     * Creates a new ImageSpan with extra padding on both sides.
     *
     * @param pImageDraw The main image to display.
     * @param extraWidth Extra empty space on both sides of the image.
     */
    public DqImageSpan(Drawable pImageDraw, int extraWidth) {
        super(pImageDraw);
        this.extraWidth = extraWidth;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // super also fills fm from the image's bounds, so the line height fits the image. Only the
        // width is widened here.
        int imageSize = super.getSize(paint, text, start, end, fm);
        // Image width plus extraWidth on each side: a 20 px image with 4 extra reports 28.
        int newSize = extraWidth + imageSize + extraWidth;
        return newSize;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        // The right-hand extra space comes only from the width reported by getSize.
        float left = x + extraWidth;
        // Uses bounds.bottom as the height and assumes the bounds start at 0. A 30 px line with a
        // 20 px image is offset by 5.
        int transY = (bottom - top - drawable.getBounds().bottom) / 2 + top;
        // save and restore keep the translation from shifting the text drawn after the span.
        canvas.save();
        canvas.translate(left, transY); // draw at a specified offset
        drawable.draw(canvas);
        canvas.restore();
    }
}
