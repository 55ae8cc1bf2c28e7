/*
 * Shows a single-choice list of titles passed in the intent and returns the chosen index as the
 * result. readIntentExtras must run before buildRadioOptions because it sets mode, the titles and
 * the starting index. The radio group's listener then tracks the choice in checkedIndex, and the
 * menu key hands it back to the caller.
 */
package com.bribenix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bribenix.base.AbsActivity;
import com.bribenix.chat.R;

public class GeneralPickActivity extends AbsActivity {
    public static final String EXTRA_MODE = "EXTRA_MODE";

    public static final String EXTRA_CHECKED_INDEX = "EXTRA_CHECKED_INDEX";
    public static final String EXTRA_TITLES = "EXTRA_TITLES";

    public static final int MODE_NORMAL = 0;

    public RadioGroup radioGroup;

    public String[] titles;
    public int checkedIndex;
    /**
     * Read from EXTRA_MODE. MODE_NORMAL (0) is the only mode that reads titles and returns a
     * result.
     */
    public int mode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_pick);

        readIntentExtras();
        buildRadioOptions(titles);
        findProgressView();

    }

    @Override
    public void findProgressView() {
        super.findProgressView();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key acts as confirm: releasing it returns the current choice, then the default
        // key handling runs.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            finishWithResult();
        }
        return super.onKeyUp(keyCode, event);
    }

    public final void finishWithResult() {
        if (mode == MODE_NORMAL) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_CHECKED_INDEX, checkedIndex);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    public final void buildRadioOptions(String[] options) {
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        // Each button's id is its index in options, so the checked id equals the option index. A
        // divider follows each button, so button i is child 2i of the group.
        for (int i = 0; i < options.length; ++i) {
            RadioButton radioButton = new RadioButton(this);
            radioGroup.addView(radioButton);
            final int height = (int) getResources().getDimension(R.dimen.bribenix_dimen_list_item_height_small);
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            radioButton.setId(i);
            radioButton.setLayoutParams(lp);
            radioButton.setText(options[i]);
            radioButton.setTextColor(getResources().getColor(R.color.white_color));
            radioButton.setFocusable(true);
            radioButton.setFocusableInTouchMode(true);

            View divider = new View(this);
            int dividerHeight = (int) getResources().getDimension(R.dimen.bribenix_dimen_list_divider_height);
            // list divider
            divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight));
            radioGroup.addView(divider);

            // One TypedValue is reused to resolve the theme's selector and divider attributes into
            // drawable resource ids.
            TypedValue outValue = new TypedValue();
            getTheme().resolveAttribute(R.attr.drawable_list_selector, outValue, true);
            radioButton.setBackgroundResource(outValue.resourceId);
            getTheme().resolveAttribute(R.attr.drawable_list_divider, outValue, true);
            divider.setBackgroundResource(outValue.resourceId);
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                checkedIndex = checkedId;
            }
        });
        // This runs after the listener is set, so the listener fires with the same index. Example:
        // titles A, B, C with EXTRA_CHECKED_INDEX 1 check B; choosing C and pressing menu returns
        // 2.
        radioGroup.check(checkedIndex);
    }

    public final void readIntentExtras() {
        mode = getIntent().getIntExtra(EXTRA_MODE, -1);
        if (mode == -1) {
            // A missing EXTRA_MODE defaults to -1 and throws here.
            throw new IllegalArgumentException("You should putExtra EXTRA_MODE for a valid value.");
        }
        if (mode == MODE_NORMAL) {
            setTitleText(getString(R.string.privacy_setting_title));
            // Without EXTRA_CHECKED_INDEX the first option is preselected.
            checkedIndex = getIntent().getIntExtra(EXTRA_CHECKED_INDEX, 0);
            titles = getIntent().getStringArrayExtra(EXTRA_TITLES);
        }
    }
}
