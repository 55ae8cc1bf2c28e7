/*
 * Shows the app upgrade screen through the MqUpgradeManager singleton. On open it either shows the
 * known version info or starts an upgrade check, and the listener shows the info when an upgrade
 * turns up or closes the screen when none does. The button starts the download when the network is
 * up. A forced upgrade starts the download at once unless UpgradeService is already running, and
 * closes the screen when it is paused.
 */
package com.bribenix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sellevia.upgrade.service.UpgradeService;
import com.bribenix.MqUpgradeManager;
import com.bribenix.base.BaseTouchActivity;
import com.bribenix.chat.R;
import com.bribenix.bribenix_sdk_android.utils.NetworkUtils;
import com.bribenix.utils.Utils;

import unnamed.AppPreferences;
import unnamed.ServiceUtils;

public class UpgradeActivity extends BaseTouchActivity {

	/**
	 * Set in onCreate from the singleton; onDestroy and onPause use it, so both rely on onCreate
	 * having run.
	 */
	public MqUpgradeManager upgradeManager;

	public static void start(Context ctx) {
		ctx.startActivity(new Intent(ctx, UpgradeActivity.class));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		upgradeManager = MqUpgradeManager.getInstance();

		setContentView(R.layout.activity_upgrade);
		// The title shows whether the upgrade is forced.
		setupTitle(
				getString(upgradeManager.isForceUpgrade() ?
						R.string.upgrade_force : R.string.bribenix_version_update),
				true, false);

		findViewById(R.id.btn_upgrade).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Without a network only a toast is shown and the screen stays open.
				if (!NetworkUtils.isNetworkAvailable(UpgradeActivity.this)) {
					showShortToast(R.string.no_network);
				} else {
					upgradeManager.startDownload(null);
					showShortToast(R.string.upgrade_download_start);
					// The screen closes once the download starts.
					finish();
				}
			}

		});
		// The listener lives on the singleton, so onDestroy clears it again to stop callbacks into
		// a closed screen.
		MqUpgradeManager.getInstance().setListener(new MqUpgradeManager.upgradeListener() {
			@Override
			public void foundUpgrade(boolean hasUpdate) {
				if (!hasUpdate) {
					showShortToast(R.string.upgrade_not_found);
					finish();
				} else {
					showProgress(false);
					showVersionInfo();
				}
			}
		});

		if (NetworkUtils.isNetworkAvailable(this)) {
			// An upgrade the manager already knows about is shown at once; otherwise a check is
			// started and the progress view stays up until foundUpgrade runs.
			if (upgradeManager.hasUpgrade()) {
				showVersionInfo();
			} else {
				showShortToast(R.string.upgrade_checking);
				showProgress(true);
				upgradeManager.checkUpgrade();
			}
		} else {
			showShortToast(R.string.no_network);
		}
		if (upgradeManager.isForceUpgrade()) {
			// The running-service check stops a second forced download from starting while one is
			// already running.
			if (!ServiceUtils.isServiceRunning(this, UpgradeService.class.getName())) {
				showLongToast(R.string.upgrade_found_force);
				upgradeManager.startDownload(null);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The manager's version code is saved as the latest version each time the screen is
		// destroyed.
		AppPreferences.getInstance().setLatestVersion(upgradeManager.getVersionCode());
		upgradeManager.setListener(null);
	}

	@Override
	public void onPause() {
		super.onPause();
		// A forced upgrade closes this screen as soon as it is paused.
		if (upgradeManager.isForceUpgrade()) {
			finish();
		}
	}

	public final void showVersionInfo() {
		StringBuilder builder = new StringBuilder();
		builder.append(getString(R.string.current_version, Utils.getAppVersionName(this)));
		builder.append("\n");
		builder.append(getString(R.string.latest_version, upgradeManager.getVersionName()));
		builder.append("\n\n");
		builder.append(getString(R.string.upgrade_log_title));
		// Each log entry goes on its own line after the log title; an empty log list leaves just
		// the title.
		for (int i = 0; i < upgradeManager.getUpgradeLogs().size(); i++) {
			builder.append("\n");
			builder.append(upgradeManager.getUpgradeLogs().get(i));
		}
		((TextView) findViewById(R.id.message)).setText(builder.toString());
	}

}
