/*
 * Keeps the last 32 peaks in a ring buffer and draws them as bars mirrored around the vertical
 * middle, only while started.
 */
package com.bribenix.voice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the loudness of the recording as bars, the newest on the right; each peak is 0..1.
 */
public class WaveformView extends View {
    private static final int BARS = 32;
    private final float[] peaks = new float[BARS];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Slot the next peak is written to, which is also the oldest stored peak.
     */
    private int next;
    private boolean running;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x21, 0x96, 0xF3));
    }

    public void start() {
        running = true;
        invalidate();
    }

    public void stop() {
        running = false;
        invalidate();
    }

    public void addPeak(float peak) {
        // NaN becomes 0 and other values are clamped: 1.7 gives 1 and -0.2 gives 0.
        peaks[next] = Float.isNaN(peak) ? 0 : Math.max(0, Math.min(1, peak));
        next = (next + 1) % BARS;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!running) {
            return;
        }
        float width = getWidth() / (float) BARS;
        float middle = getHeight() / 2f;
        for (int i = 0; i < BARS; i++) {
            // Starting at next walks from the oldest peak (bar 0, left) to the newest (bar 31,
            // right); the half-height is at least 2 pixels so a silent bar still shows.
            float half = Math.max(2, peaks[(next + i) % BARS] * middle);
            canvas.drawRect(i * width + 1, middle - half, (i + 1) * width - 1, middle + half, paint);
        }
    }
}
