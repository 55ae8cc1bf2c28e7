package com.bribenix.notify;

import android.content.Context;
import android.content.Intent;

import com.bribenix.base.BaseTouchActivity;

/**
 * Page of system notifications (group invitations and the like), opened on top of the main tabs
 * when the app is launched in "systemMsg" mode.
 */
public class NotifyPageActivity extends BaseTouchActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, NotifyPageActivity.class));
    }
}
