/*
 * Stand-in for com.sellevia.upgrade.OnUpgradeListener of the SelleVia upgrade SDK (not published):
 * the result of UpgradeManager.checkForUpdates, delivered on the main thread.
 */
package com.sellevia.upgrade;

import com.sellevia.upgrade.model.bean.Upgrade;

public interface OnUpgradeListener {

    void onUpdateAvailable(Upgrade.Stable stable, UpgradeClient upgradeClient);

    void onUpdateAvailable(Upgrade.Beta beta, UpgradeClient upgradeClient);

    /** An update whose channel the server did not name. */
    void onUpdateAvailable(UpgradeClient upgradeClient);

    void onNoUpdateAvailable(String message);
}
