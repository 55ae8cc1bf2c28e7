/*
 * Radio picker for the profile's gender: the current value is preselected on load and a chosen
 * non-empty item is sent to the delegate. The screen finishes when the delegate reports the
 * update.
 */
package com.bribenix.info.editor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bribenix.base.BaseRadioPickerActivity;
import com.bribenix.chat.R;
import com.bribenix.info.BasicProfileDelegate;
import com.bribenix.bribenix_sdk_android.model.po.BasicPO;

import com.bribenix.info.BasicProfileContract;

public class GenderPickerActivity extends BaseRadioPickerActivity<BasicProfileDelegate> {
    public static void start(Context context) {
        Intent i = new Intent(context, GenderPickerActivity.class);
        context.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupTitleRes(R.string.gender_picker_tv_title, true, false);

        getDelegate().startObserve(new BasicProfileContract.Listener() {
            @Override
            public void onLoad(BasicPO baseResponse) {
                // A null gender falls back to the shared_gender_hide string, so selectItem is
                // always given a non-null value to match.
                selectItem(baseResponse.gender == null ?
                        getString(R.string.shared_gender_hide) : baseResponse.gender);
            }

            @Override
            public void onUpdateBasic(BasicPO baseResponse) {
                finish();
            }
        });

        getDelegate().observeUpdateGender();
    }


    @Override
    public String[] loadOptions() {
        // Labels come from a separate array resource from the one loadItems returns.
        return getResources().getStringArray(R.array.gender_picker_radio_group_labels);
    }

    @Override
    public String[] loadItems() {
        return getResources().getStringArray(R.array.gender_picker_radio_group);
    }

    @Override
    public void submitItem(int position, String item) {
        // An empty item sends no update, and because finishing waits on onUpdateBasic, the picker
        // then stays open.
        if (!TextUtils.isEmpty(item)) {
            getDelegate().doUpdateGender(item);
        }
    }
}
