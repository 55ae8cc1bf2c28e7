/*
 * Shows the quick voice setting: a switch whose state is kept in the shared preference
 * "shared_pref_quick_voice" and shown as on/off text. Clicking the surrounding layout flips the
 * state, updates the view, saves the value and broadcasts it under "voiceRouter".
 */
package com.bribenix.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.bribenix.base.BaseTouchActivity;
import com.bribenix.chat.R;

import com.bribenix.bribenix_sdk_android.utils.SharedPreferenceUtils;

public class SettingsQuickVoiceActivity extends BaseTouchActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_quick_voice);
        setupTitle(getString(R.string.settings_quick_voice), true, false);

        TextView textView = findViewById(R.id.quick_voice_example);
        // Html.fromHtml renders markup in the example string as styled text.
        textView.setText(Html.fromHtml(getString(R.string.settings_quick_voice_example_touch)));

        TextView stateTv = findViewById(R.id.switch_state);
        final View switchLayout = findViewById(R.id.switch_layout);
        final SwitchCompat switchBtn = switchLayout.findViewById(R.id.switch_btn);

        switchLayout.requestFocus();

        // With no saved value the feature counts as on, because the default is true.
        applyState(SharedPreferenceUtils.getInstance().getBoolean("shared_pref_quick_voice", true), switchBtn, stateTv);

        switchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new state is the opposite of what the switch shows now, computed before
                // applyState changes it.
                boolean state = !switchBtn.isChecked();
                applyState(state, switchBtn, stateTv);
                SharedPreferenceUtils.getInstance().putBoolean("shared_pref_quick_voice", state);

                // The broadcast goes out after the preference is saved, so a receiver that reads
                // the preference sees the same value.
                Intent intent = new Intent("com.bribenix.chat.voiceRouter");
                intent.putExtra("voiceRouter", state);
                sendBroadcast(intent);
                Log.d("MQ.QuickVoice", "set voice router " + state);
            }
        });

    }

    /**
     * Keeps the switch and its text label in step. Both the initial load and each click go through
     * here.
     */
    private void applyState(boolean state, SwitchCompat switchBtn, TextView stateTv) {
        switchBtn.setChecked(state);
        if (state) {
            stateTv.setText(R.string.settings_on);
        } else {
            stateTv.setText(R.string.settings_off);
        }
    }

}
