/*
 * Binds the privacy screen's two switches, for basic and dynamic info, to a PrivacyViewModel,
 * along with three rows that open privacy detail pages. observe() fills both switches from the
 * loaded settings. Each switch click sends a query holding both current values as 1 or 0. When a
 * save fails, the matching switch is flipped back.
 */
package com.bribenix.setting;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.bribenix.chat.R;
import com.bribenix.bribenix_sdk_android.arch.ui.BaseView;
import com.bribenix.bribenix_sdk_android.arch.ui.ViewDelegate;
import com.bribenix.bribenix_sdk_android.arch.ui.ViewListener;
import com.bribenix.bribenix_sdk_android.model.dto.setting.PrivacyDTO;
import com.bribenix.bribenix_sdk_android.model.query.setting.PrivacySelfQuery;
import com.bribenix.privacy.PrivacyPageActivity;

import com.bribenix.bribenix_sdk_android.feature.privacy.PrivacyViewModel;
import com.bribenix.bribenix_sdk_android.resource.Status;

public class SettingPrivacyDelegate extends ViewDelegate<PrivacyViewModel, ViewListener> implements View.OnClickListener {
    /**
     * Mirror the server values allowBaseInfo and allowDynamicInfo. Both are read whenever either
     * switch sends a query.
     */
    private final SwitchCompat mScBasic;
    private final SwitchCompat mScDynamic;

    public SettingPrivacyDelegate(BaseView baseView) {
        super(baseView);
        LinearLayout llBasic = findViewById(R.id.privacy_setting_ll_basic);
        mScBasic = findViewById(R.id.privacy_setting_sc_basic);
        LinearLayout llDynamic = findViewById(R.id.privacy_setting_ll_dynamic);
        mScDynamic = findViewById(R.id.privacy_setting_sc_dynamic);
        LinearLayout llBlacklist = findViewById(R.id.privacy_setting_blacklist);

        llBasic.setOnClickListener(this);
        llDynamic.setOnClickListener(this);
        llBlacklist.setOnClickListener(this);

        // Sends the state of both switches, not only this one, so the request carries the full
        // pair. For example, basic turned on with dynamic off gives allowBaseInfo 1 and
        // allowDynamicInfo 0.
        mScBasic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrivacySelfQuery query = new PrivacySelfQuery();
                query.allowBaseInfo = mScBasic.isChecked() ? 1 : 0;
                query.allowDynamicInfo = mScDynamic.isChecked() ? 1 : 0;
                getViewModel().doReplaceBasicSelf(query);
            }
        });

        // Builds the same two-value query as the basic switch but sends it through the dynamic
        // save call.
        mScDynamic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrivacySelfQuery query = new PrivacySelfQuery();
                query.allowBaseInfo = mScBasic.isChecked() ? 1 : 0;
                query.allowDynamicInfo = mScDynamic.isChecked() ? 1 : 0;
                getViewModel().doReplaceDynamicSelf(query);
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Each row opens the same detail page with a different action string.
        if (id == R.id.privacy_setting_ll_basic) {
            PrivacyPageActivity.start(bvContext(), "ACTION_BASIC");
        } else if (id == R.id.privacy_setting_ll_dynamic) {
            PrivacyPageActivity.start(bvContext(), "ACTION_DYNAMIC");
        } else if (id == R.id.privacy_setting_blacklist) {
            PrivacyPageActivity.start(bvContext(), "ACTION_BLACKLIST");
        }
    }

    @Override
    public void observe() {
        observeDefault(getViewModel().oneSelf(), new BaseView.Callback<PrivacyDTO>() {
            @Override
            public void onSuccess(PrivacyDTO response) {
                // Only a value of exactly 1 turns a switch on; any other value leaves it off.
                mScBasic.setChecked(response.settings.allowBaseInfo == 1);
                mScDynamic.setChecked(response.settings.allowDynamicInfo == 1);
            }
        });

        // On failure, revert the switch to its previous state
        observeNoLoading(getViewModel().replaceBasicSelf(), new BaseView.Callback() {
            @Override
            public boolean onFailure(Status error, String msg) {
                // Flipping works because the switch already toggled on the click that started the
                // save: turning basic on and then failing sets it back to off. setChecked does not
                // raise the click listener, so the revert sends no new query.
                mScBasic.setChecked(!mScBasic.isChecked());
                return false;
            }

            @Override
            public void onSuccess(Object data) {
            }
        });

        observeNoLoading(getViewModel().replaceDynamicSelf(), new BaseView.Callback() {
            @Override
            public boolean onFailure(Status error, String msg) {
                // Same revert as for basic, applied to the dynamic switch when its save fails.
                mScDynamic.setChecked(!mScDynamic.isChecked());
                return false;
            }

            @Override
            public void onSuccess(Object data) {
            }
        });
    }
}
