package com.bribenix.qinscan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawn over the camera preview: a dimmed border around the square the code is held in, and the
 * points the decoder found in the last frames (in preview pixels).
 */
public final class ViewfinderView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<ResultPoint> possibleResultPoints = new ArrayList<>();

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Called on the decode thread. */
    public void addPossibleResultPoint(ResultPoint point) {
        // Locked because onDraw reads the list on the main thread. Only the 20 newest points are
        // kept.
        synchronized (possibleResultPoints) {
            possibleResultPoints.add(point);
            if (possibleResultPoints.size() > 20) {
                possibleResultPoints.remove(0);
            }
        }
        // postInvalidate, since this runs off the main thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The square is two thirds of the shorter side, centred. On 1080x1920 the side is 720,
        // left is 180 and top is 600.
        int side = Math.min(getWidth(), getHeight()) * 2 / 3;
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        paint.setColor(0x99000000);
        // The four rectangles cover everything outside the square without overlapping.
        canvas.drawRect(0, 0, getWidth(), top, paint);
        canvas.drawRect(0, top + side, getWidth(), getHeight(), paint);
        canvas.drawRect(0, top, left, top + side, paint);
        canvas.drawRect(left + side, top, getWidth(), top + side, paint);
        paint.setColor(Color.GREEN);
        synchronized (possibleResultPoints) {
            for (ResultPoint point : possibleResultPoints) {
                // Points are drawn at their raw coordinates, with no mapping to view pixels.
                canvas.drawCircle(point.getX(), point.getY(), 6, paint);
            }
        }
    }
}
