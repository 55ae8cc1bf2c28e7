/*
 * Settings screen for chat notification sound, media auto-play and an auto-clean option. Each
 * switch writes its state to ChatConfig or WTConfig when clicked. The list shows
 * auto_clean_entries as single-choice rows, and a tap stores the matching integer from
 * auto_clean_values through WTConfig.setAutoClean. selectedIndex connects the stored value, the
 * tap handler and the row the adapter checks.
 */
package com.bribenix.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import androidx.appcompat.widget.SwitchCompat;

import com.bribenix.base.BaseTouchActivity;
import com.bribenix.chat.R;

import com.bribenix.bribenix_sdk_android.WTConfig;
import com.bribenix.bribenix_sdk_android.chat.ChatConfig;

public class MessageSettingsActivity extends BaseTouchActivity implements View.OnClickListener {
    public SwitchCompat notificationToneSwitch;
    public SwitchCompat autoPlaySwitch;
    public ListView optionList;

    public OptionAdapter optionAdapter;
    public int selectedIndex;

    /**
     * Parallel arrays: label i pairs with value i, so both resources need the same length and
     * every value must parse as an integer.
     */
    public String[] entryLabels;
    public String[] entryValues;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_settings);
        setupTitle(getString(R.string.message_settings), true, false);

        entryLabels = getResources().getStringArray(R.array.auto_clean_entries);
        entryValues = getResources().getStringArray(R.array.auto_clean_values);

        notificationToneSwitch = (SwitchCompat) findViewById(R.id.message_setting_notification_tone);
        notificationToneSwitch.setOnClickListener(this);
        notificationToneSwitch.setChecked(ChatConfig.isChatNotificationSoundEnabled());

        autoPlaySwitch = (SwitchCompat) findViewById(R.id.message_setting_auto_play);
        autoPlaySwitch.setOnClickListener(this);
        autoPlaySwitch.setChecked(WTConfig.isAutoPlayEnabled());

        optionList = (ListView) findViewById(R.id.auto_clean_settings_list);
        optionAdapter = new OptionAdapter();
        optionList.setAdapter(optionAdapter);
        optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                optionAdapter.notifyDataSetChanged();
                // The tapped position indexes entryValues directly, and Integer.valueOf throws
                // NumberFormatException on a non-numeric entry.
                int mode = Integer.valueOf(entryValues[position]);
                WTConfig.setAutoClean(mode);
            }
        });

        // Assigned after setAdapter but before the first layout pass, so rows drawn later already
        // see the stored choice.
        selectedIndex = indexOfValue(WTConfig.formatAutoCleanValue(WTConfig.getAutoClean()));
    }

    @Override
    public void onClick(View v) {
        // A switch has already toggled when onClick runs, so isChecked gives the new state.
        if (R.id.message_setting_notification_tone == v.getId()) {
            ChatConfig.setChatNotificationSoundEnabled(notificationToneSwitch.isChecked());
        } else if (R.id.message_setting_auto_play == v.getId()) {
            WTConfig.setAutoPlay(autoPlaySwitch.isChecked());
        }
    }

    public class OptionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return entryLabels.length;
        }

        @Override
        public Object getItem(int position) {
            return entryLabels[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when no recycled view is offered; reused rows keep their
            // holder in the tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.list_item_single_choice, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.labelView.setText(entryLabels[position]);
            // Only the row at selectedIndex is checked, and notifyDataSetChanged after a tap
            // redraws the rows so the mark moves.
            holder.labelView.setChecked(selectedIndex == position);

            return convertView;
        }
    }

    public class ViewHolder {
        public CheckedTextView labelView;

        public ViewHolder(View itemView) {
            labelView = (CheckedTextView) itemView.findViewById(R.id.text);
        }
    }

    /**
     * Linear search returning the position of value, with 0, the first entry, for any value not
     * found. Example: with values {0, 7, 30}, a stored 7 gives 1 and a stored 5 gives 0.
     */
    public final int indexOfValue(int value) {
        for (int i = 0; i < entryValues.length; i++) {
            if (value == Integer.valueOf(entryValues[i])) {
                return i;
            }
        }
        return 0;
    }
}
