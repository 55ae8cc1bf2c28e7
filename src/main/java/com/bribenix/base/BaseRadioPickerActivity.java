/*
 * Builds a single-choice list from two subclass-supplied arrays: loadOptions gives the labels
 * shown and loadItems the values submitted. Each RadioButton's id is its option position, so a
 * checked id indexes items directly, which needs items to be at least as long as options. A
 * changed selection, or the menu key, passes the index and its item to submitItem, while
 * selectItem preselects by value without submitting.
 */
package com.bribenix.base;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bribenix.chat.R;
import com.bribenix.info.BasicProfileDelegate;
import com.bribenix.bribenix_sdk_android.arch.ui.ViewDelegate;

import java.util.Arrays;
import java.util.List;

public abstract class BaseRadioPickerActivity<VD extends ViewDelegate<?, ?>>
        extends BaseTouchActivity<BasicProfileDelegate> {
    /**
     * Stays -1 until a choice is made, so the first check always counts as a change.
     */
    public int selectedIndex = -1;
    public RadioGroup radioGroup;
    public String[] items;

    /**
     * Values not found in items are ignored. selectedIndex is set before check(), so the listener
     * that check() fires sees no change and skips submitItem.
     */
    public final void selectItem(String info) {
        List<String> infoList = Arrays.asList(items);
        int index = infoList.indexOf(info);
        if (index == -1) {
            return;
        }
        selectedIndex = index;
        radioGroup.check(index);
    }

    public abstract void submitItem(int index, String item);

    public abstract String[] loadItems();

    public abstract String[] loadOptions();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_radio_picker);

        // items must exist before the group is built, since the change listener and onKeyUp index
        // into it.
        items = loadItems();
        setupRadioGroup(loadOptions());
    }

    public final void setupRadioGroup(String[] options) {
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        for (int i = 0; i < options.length; i++) {
            RadioButton button = (RadioButton) getLayoutInflater().inflate(R.layout.layout_radio_group_item, null);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
            // Ids run 0..n-1 while the group's children alternate button and divider, so option 2
            // has id 2 but sits at child position 4.
            button.setId(i);
            button.setLayoutParams(params);
            button.setText(options[i]);
            radioGroup.addView(button);

            // add divider
            View divider = new View(this);
            int height = (int) getResources().getDimension(R.dimen.bribenix_dimen_list_divider_height);
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            divider.setLayoutParams(dividerParams);
            radioGroup.addView(divider);
            // The same TypedValue is reused, so the selector id is applied to the button before
            // the divider lookup overwrites it.
            TypedValue outAttr = new TypedValue();
            getTheme().resolveAttribute(R.attr.drawable_list_selector, outAttr, true);
            button.setBackgroundResource(outAttr.resourceId);
            getTheme().resolveAttribute(R.attr.drawable_list_divider, outAttr, true);
            divider.setBackgroundResource(outAttr.resourceId);
        }


        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (selectedIndex != checkedId) {
                    submitItem(checkedId, items[checkedId]);
                    selectedIndex = checkedId;
                }
            }
        });
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean isPressed = super.onKeyUp(keyCode, event);
        if (!isPressed) {
            return false;
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                // Unlike the change listener, the menu key resubmits an unchanged choice. With
                // nothing checked the id is -1, which lands in the branch that throws
                // IllegalArgumentException.
                int index = radioGroup.getCheckedRadioButtonId();
                if (index >= 0 && index < items.length) {
                    submitItem(index, items[index]);
                } else {
                    throw new IllegalArgumentException("submit error index in BaseRadioPickerActivity");
                }
                break;
            default:
                break;
        }

        return isPressed;
    }
}
