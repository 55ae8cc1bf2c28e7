/*
 * Stand-in for com.sellevia.upgrade.model.bean.UpgradeOptions of the SelleVia upgrade SDK (not
 * published): how a check asks the server and where the download goes. The notification fields
 * (icon, title, description) are kept but not shown; the stand-in downloads on one connection
 * whatever the multithread settings say.
 */
package com.sellevia.upgrade.model.bean;

import android.graphics.Bitmap;

import java.io.File;

public class UpgradeOptions {
    private Bitmap icon;
    private CharSequence title;
    private CharSequence description;
    private int updateType;
    private File storage;
    private boolean multithreadEnabled;
    private int multithreadPools;
    private String md5;
    private boolean autocleanEnabled;
    private boolean automountEnabled;

    /** Sent to the server with the check; the app asks with 5 for forced and 3 for normal updates. */
    public int getUpdateType() {
        return updateType;
    }

    /** The file the package is downloaded to. */
    public File getStorage() {
        return storage;
    }

    /** When set, a download whose MD5 differs fails. */
    public String getMd5() {
        return md5;
    }

    /** When set, a failed or removed download deletes its file. */
    public boolean isAutocleanEnabled() {
        return autocleanEnabled;
    }

    public static class Builder {
        private final UpgradeOptions options = new UpgradeOptions();

        public Builder setIcon(Bitmap icon) {
            options.icon = icon;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            options.title = title;
            return this;
        }

        public Builder setDescription(CharSequence description) {
            options.description = description;
            return this;
        }

        public Builder setUpdateType(int updateType) {
            options.updateType = updateType;
            return this;
        }

        public Builder setStorage(File storage) {
            options.storage = storage;
            return this;
        }

        public Builder setMultithreadEnabled(boolean enabled) {
            options.multithreadEnabled = enabled;
            return this;
        }

        public Builder setMultithreadPools(int pools) {
            options.multithreadPools = pools;
            return this;
        }

        public Builder setMd5(String md5) {
            options.md5 = md5;
            return this;
        }

        public Builder setAutocleanEnabled(boolean enabled) {
            options.autocleanEnabled = enabled;
            return this;
        }

        public Builder setAutomountEnabled(boolean enabled) {
            options.automountEnabled = enabled;
            return this;
        }

        public UpgradeOptions build() {
            return options;
        }
    }
}
