/*
 * Stand-in for linphone-android's org.linphone.notifications.NotificationsManager (not served): the
 * ongoing-call notification and the missed-call notification, shown with the system's call icons
 * and plain texts.
 */
package org.linphone.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import org.linphone.core.Call;

public class NotificationsManager {
    private static final String CHANNEL_ID = "linphone_calls";
    private static final int CALL_NOTIFICATION_ID = 0x4c500001;
    private static final int MISSED_CALLS_NOTIFICATION_ID = 0x4c500002;

    private final Context mContext;
    private final NotificationManager mNotificationManager;
    private int mMissedCallCount;

    public NotificationsManager(Context context) {
        mContext = context;
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Called once the core has started: the channel for the call notifications is made here. */
    public void onCoreReady() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Calls",
                    NotificationManager.IMPORTANCE_LOW);
            mNotificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Shows the call's current state in one ongoing notification, removed once the call has ended.
     */
    public void displayCallNotification(Call call) {
        Call.State state = call.getState();
        if (state == Call.State.End || state == Call.State.Error || state == Call.State.Released) {
            mNotificationManager.cancel(CALL_NOTIFICATION_ID);
            return;
        }
        String peer = call.getRemoteAddress().getUsername();
        // This stub's call notification has no answer or hang-up buttons, unlike linphone's, and
        // its only text is the state's enum name.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_phone_call)
                .setContentTitle(peer)
                .setContentText(String.valueOf(state))
                .setOngoing(true);
        mNotificationManager.notify(CALL_NOTIFICATION_ID, builder.build());
    }

    /** Adds the call to the missed-call notification, which counts the calls missed so far. */
    public void displayMissedCallNotification(Call call) {
        mMissedCallCount++;
        String text = mMissedCallCount == 1
                ? "Missed call from " + call.getRemoteAddress().getUsername()
                : mMissedCallCount + " missed calls";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_missed_call)
                .setContentTitle(text)
                .setAutoCancel(true);
        mNotificationManager.notify(MISSED_CALLS_NOTIFICATION_ID, builder.build());
    }

    public void dismissMissCallNotification() {
        mMissedCallCount = 0;
        mNotificationManager.cancel(MISSED_CALLS_NOTIFICATION_ID);
    }

    public void destroy() {
        mNotificationManager.cancel(CALL_NOTIFICATION_ID);
    }
}
