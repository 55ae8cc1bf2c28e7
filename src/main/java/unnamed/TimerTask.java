/*
 * Frame-advance task for an AnimatedDrawable. It renders the next frame into the drawable's buffer
 * and records when the following frame is due. It reschedules itself on the drawable's executor
 * while the drawable is visible, running and not rendering on draw. A negative delay from
 * renderFrame stops the animation.
 */
package unnamed;

import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

public class TimerTask extends DrawableTask {
    public TimerTask(AnimatedDrawable runnable) {
        super(runnable);
    }

    @Override
    public void doWork() {
        long millis = drawable.frameSource.renderFrame(drawable.buffer);
        if (millis < 0) {
            drawable.nextFrameTime = Long.MIN_VALUE;
            drawable.running = false;
        } else {
            // The next due time is uptime plus the returned delay, e.g. now plus 40 for a 40 ms
            // frame.
            drawable.nextFrameTime = SystemClock.uptimeMillis() + millis;
            if (drawable.isVisible() && drawable.running && !drawable.renderOnDraw) {
                drawable.executor.remove(this);
                drawable.scheduledFuture = drawable.executor.schedule(this,
                        millis, TimeUnit.MILLISECONDS);
            }
            if (!drawable.listeners.isEmpty()) {
                // 最后一帧时通知循环结束
                if (drawable.getCurrentFrameIndex() == drawable.frameSource.getFrameCount() - 1) {
                    // The message code is the current loop count, timed for when the last frame is
                    // due to be replaced.
                    drawable.handler.sendEmptyMessageAtTime(drawable.getCurrentLoop(), drawable.nextFrameTime);
                }

            }
        }
        // Runs on both branches and posts at most one -1 message at a time. Uptime 0 is already
        // past, so it is handled as soon as possible.
        if (drawable.isVisible() && !drawable.handler.hasMessages(-1)) {
            drawable.handler.sendEmptyMessageAtTime(-1, 0);
        }
    }
}
