/*
 * Turns headset-hook media-button broadcasts into MediaButtonEvent posts on the default EventBus.
 * Static fields keep state across broadcasts: isKeyDown ignores repeat downs until the key comes
 * up, and lastEventTime holds the time of the last posted press. A second press within 300 ms is
 * logged and swallowed instead of posted.
 */
package com.bribenix.bribenix_sdk_android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.bribenix.bribenix_sdk_android.eventbus.MediaButtonEvent;

import org.greenrobot.eventbus.EventBus;

public class MediaButtonIntentReceiver extends BroadcastReceiver {
    /**
     * Event time of the last posted press, or 0 after a swallowed second press.
     */
    public static long lastEventTime = 0;
    public static boolean isKeyDown = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d("MediaButtonReceiver", "intent from :" + action);
        if (Intent.ACTION_MEDIA_BUTTON.equals(action)) {
            Log.d("MediaButtonReceiver", "intent from :" + "------ ACTION_MEDIA_BUTTON");
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event == null) {
                return;
            }
            int keycode = event.getKeyCode();
            int action1 = event.getAction();
            long eventtime = event.getEventTime();
            Log.d("MediaButtonReceiver", "get keycode:" + keycode + " action:" + action1 + " eventTime:" + eventtime);
            switch (keycode) {

                case KeyEvent.KEYCODE_HEADSETHOOK:
                    if (action1 == KeyEvent.ACTION_DOWN) {
                        if (isKeyDown) {
                            Log.d("MediaButtonReceiver", "repeat: " + event.getRepeatCount());
                        } //首次按下
                        else if (event.getRepeatCount() == 0) {
                            Log.d("MediaButtonReceiver", "1st down");
                            // Worked example: a press at 1000 posts and stores 1000. A press at
                            // 1200 gives 200 < 300, so it is swallowed and the time resets to 0. A
                            // press at 1400 then posts, because 1400 - 0 ≥ 300.
                            if ((eventtime - lastEventTime) < 300) {
                                Log.d("MediaButtonReceiver", "ACTION_FM_NEXT");
                                lastEventTime = 0;
                            } else {
                                lastEventTime = eventtime;
                                EventBus.getDefault().post(new MediaButtonEvent(keycode));
                            }
                            isKeyDown = true;
                        }
                    } else {
                        isKeyDown = false;
                    }
                    // abortBroadcast is only valid for ordered broadcasts. It stops lower-priority
                    // receivers from getting hook key downs and ups.
                    if (isOrderedBroadcast()) {
                        abortBroadcast();
                    }
                    break;
            }
        }
    }

}
