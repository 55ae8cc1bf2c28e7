/*
 * Stand-in for com.sellevia.upgrade.model.bean.Upgrade of the SelleVia upgrade SDK (not published):
 * a version the server offers, on the stable or the beta channel.
 */
package com.sellevia.upgrade.model.bean;

import java.util.ArrayList;
import java.util.List;

public class Upgrade {

    public static class Version {
        private final int versionCode;
        private final String versionName;
        private final List<String> logs;
        private final String downloadUrl;

        public Version(int versionCode, String versionName, List<String> logs, String downloadUrl) {
            this.versionCode = versionCode;
            this.versionName = versionName;
            this.logs = logs != null ? logs : new ArrayList<>();
            this.downloadUrl = downloadUrl;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        /** The change log, one line per entry; never null. */
        public List<String> getLogs() {
            return logs;
        }

        /** Where UpgradeClient downloads the package from. */
        public String getDownloadUrl() {
            return downloadUrl;
        }
    }

    public static class Stable extends Version {
        public Stable(int versionCode, String versionName, List<String> logs, String downloadUrl) {
            super(versionCode, versionName, logs, downloadUrl);
        }
    }

    public static class Beta extends Version {
        public Beta(int versionCode, String versionName, List<String> logs, String downloadUrl) {
            super(versionCode, versionName, logs, downloadUrl);
        }
    }
}
