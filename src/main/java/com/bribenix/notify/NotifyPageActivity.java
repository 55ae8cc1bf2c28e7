package com.bribenix.notify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bribenix.adapter.NotifyPageAdapter;
import com.bribenix.base.BaseTouchActivity;
import com.bribenix.chat.R;

/**
 * Page of system notifications (group invitations and the like), opened on top of the main tabs
 * when the app is launched in "systemMsg" mode.
 */
public class NotifyPageActivity extends BaseTouchActivity<NotifyPageDelegate> {

    public static void start(Context context) {
        context.startActivity(new Intent(context, NotifyPageActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_page);
        setupTitle("", true, false);

        // The adapter must be in place before startObserve, whose page callback submits lists to
        // it.
        getDelegate().init(R.id.notify_page_recycler_view, new NotifyPageAdapter());
        // An empty listener, because the delegate handles taps and answers itself.
        getDelegate().startObserve(new NotifyPageContract.Listener() {
        });
    }
}
