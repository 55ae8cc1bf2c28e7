/*
 * Hosts the privacy settings screen, whose switches and rows are run by SettingPrivacyDelegate.
 * When isF21Pro is true it also shows a lock-screen switch. That switch's starting state comes
 * from the global setting "showMq", and its changes are sent out as a broadcast rather than
 * written here.
 */
package com.bribenix.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.bribenix.BribenixApp;
import com.bribenix.base.BaseTouchActivity;
import com.bribenix.chat.R;

public class SettingPrivacyActivity extends BaseTouchActivity<SettingPrivacyDelegate> {
    /**
     * Launches the screen and passes the given title under "activity_title"; onCreate sets the
     * visible title from a string resource.
     */
    public static void start(Context context, String title) {
        Intent intent = new Intent(context, SettingPrivacyActivity.class);
        intent.putExtra("activity_title", title);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_setting);

        setupTitleRes(R.string.tab_userinfo_settings_privacy, true, false);

        getDelegate().startObserve(null);

        if (BribenixApp.isF21Pro()) {
            View showMqOnLockScreenLayout = findViewById(R.id.privacy_setting_show_mq_on_lock_screen_layout);
            if (showMqOnLockScreenLayout != null) {
                showMqOnLockScreenLayout.setVisibility(View.VISIBLE);
                SwitchCompat showMqOnLockScreen = showMqOnLockScreenLayout.findViewById(R.id.privacy_setting_show_mq_on_lock_screen);
                if (showMqOnLockScreen != null) {
                    // A missing "showMq" global value defaults to 1, so the switch starts on; any
                    // non-zero value counts as on.
                    boolean value = Settings.Global.getInt(getContentResolver(), "showMq", 1) != 0;
                    showMqOnLockScreen.setChecked(value);
                    showMqOnLockScreen.setOnClickListener(view -> {
                        // The switch has already toggled by the time the click listener runs, so
                        // this is the new state that the broadcast carries.
                        boolean checked = showMqOnLockScreen.isChecked();
                        Intent intent = new Intent("com.bribenix.chat.showMq");
                        intent.putExtra("showMq", checked);
                        sendBroadcast(intent);
                        Log.d("MQ.SettingPrivacy", "set show mq " + checked);
                    });
                }
            }
        }
    }
}
