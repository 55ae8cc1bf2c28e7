/*
 * Shows the About settings screen: a list of up to four entries built from a static map keyed by
 * row position, plus the app version. Clicks arrive in OnItemClicked by position and open the
 * upgrade screen, a web page for the user agreement or privacy policy, or the background
 * permission list. onCreate fills the version row's subtitle from the upgrade manager, registers a
 * listener that rebuilds that row when a check reports back, and then starts the check. onDestroy
 * clears the listener.
 */
package com.bribenix.setting;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bribenix.BribenixApp;
import com.bribenix.MqUpgradeManager;
import com.bribenix.activity.UpgradeActivity;
import com.bribenix.adapter.SettingsListAdapter;
import com.bribenix.adapter.SettingsListViewHolder;
import com.bribenix.activity.WebViewActivity;
import com.bribenix.activity.settings.backgroundprocess.PermissionListActivity;
import com.bribenix.base.BaseTouchActivity;
import com.bribenix.chat.R;
import com.bribenix.utils.Utils;
import com.bribenix.widget.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("ConstantConditions")
public class SettingAboutActivity extends BaseTouchActivity implements SettingsListViewHolder.OnClickListener {

    /**
     * Keys are the row positions that OnItemClicked switches on. Because the map is static,
     * entries that onCreate changes or removes stay that way for later instances in the same
     * process.
     */
    private static HashMap<Integer, SettingsListAdapter.SettingsListItem> menuItems = new HashMap<>();

    static {
        // Default entries have no subtitle; onCreate replaces entry 0 before the adapter is built.
        menuItems.put(0, new SettingsListAdapter.SettingsListItem(-1, R.string.bribenix_version_update));
        menuItems.put(1, new SettingsListAdapter.SettingsListItem(-1, R.string.bribenix_user_agreement));
        menuItems.put(2, new SettingsListAdapter.SettingsListItem(-1, R.string.bribenix_privacy_policy));
        menuItems.put(3, new SettingsListAdapter.SettingsListItem(-1, R.string.bribenix_help));
    }

    private SettingsListAdapter adapter;

    @Override
    public void OnItemClicked(int position) {
        switch (position) {
            case 0:
                openUpgrade();
                break;
            case 1:
                openUserAgreement();
                break;
            case 2:
                openPrivacyPolicy();
                break;
            // Position 3 opens the background permission list. When isF21Pro removes entry 3, this
            // row does not appear.
            case 3:
                openBackgroundPermissions();
            default:
                break;
        }
    }

    private void openUserAgreement() {
        Intent intent = new Intent(this, WebViewActivity.class);
        // Passes the link, read from a string resource, under the "url" key.
        intent.putExtra("url", getString(R.string.bribenix_user_agreement_link));
        startActivity(intent);
    }

    private void openBackgroundPermissions() {
        PermissionListActivity.start(getActivity());
    }

    private void openPrivacyPolicy() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", getString(R.string.bribenix_privacy_policy_link));
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_about);
        setupTitle("", true, false);

        // The subtitle shows the upgrade-found text only if the manager already reports an
        // upgrade, and is empty otherwise. This way a result from an earlier check shows before
        // the new check ends.
        menuItems.put(0, new SettingsListAdapter.SettingsListItem(-1,
                R.string.bribenix_version_update,
                MqUpgradeManager.getInstance().hasUpgrade() ? getString(R.string.upgrade_found) : ""
        ));
        if (BribenixApp.isF21Pro()) {
            menuItems.remove(3);
        }

        RecyclerView listView = findViewById(R.id.settings_about_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SettingsListAdapter(this, menuItems);
        listView.setAdapter(adapter);
        listView.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.VERTICAL, -1, 1, new ArrayList<>(), adapter));

        ((TextView) findViewById(R.id.version_number)).setText(Utils.getAppVersionName(this));

        // Refresh the version entry once the upgrade check reports back
        MqUpgradeManager.getInstance().setListener(hasUpdate -> {
            // Rebuilds row 0 from hasUpgrade rather than from the callback argument, then redraws
            // the whole list.
            menuItems.put(0, new SettingsListAdapter.SettingsListItem(
                    -1,
                    R.string.bribenix_version_update,
                    MqUpgradeManager.getInstance().hasUpgrade() ? getString(R.string.upgrade_found) : ""
            ));
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        });

        // The listener is registered before this call so the result of this check reaches the
        // list.
        MqUpgradeManager.getInstance().checkUpgrade();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the listener so later upgrade results no longer touch this activity's menu map
        // and adapter.
        MqUpgradeManager.getInstance().setListener(null);
    }

    private void openUpgrade() {
        UpgradeActivity.start(this);
    }
}
