/*
 * Singleton that looks for a newer app release through the upgrade library, keeps the release and
 * its client, and drives the download. checkUpgrade reuses a cached result when one exists.
 * Otherwise it runs forceCheckUpdates, and that falls back to commonCheckUpdates when nothing is
 * found, so the two checks always run in that order. Both checks write the shared upgradeClient,
 * upgradeStable and upgradeBeta fields, which the getters, startDownload and dismiss read. init
 * must run before getInstance.
 */
package com.bribenix;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.sellevia.upgrade.OnDownloadListener;
import com.sellevia.upgrade.OnUpgradeListener;
import com.sellevia.upgrade.UpgradeClient;
import com.sellevia.upgrade.UpgradeException;
import com.sellevia.upgrade.UpgradeManager;
import com.sellevia.upgrade.model.bean.Upgrade;
import com.sellevia.upgrade.model.bean.UpgradeOptions;
import com.bribenix.chat.R;
import com.bribenix.bribenix_sdk_android.AppPreference;
import com.bribenix.bribenix_sdk_android.utils.NetworkUtils;
import com.bribenix.bribenix_sdk_android.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MqUpgradeManager {
    /**
     * Written only by init, and marked volatile so other threads see the constructed object.
     */
    private static volatile MqUpgradeManager instance;
    private static String TAG = "MQ.Upgrade";
    /**
     * Holds the application context rather than the caller's context, so the singleton does not
     * keep an Activity alive.
     */
    private Application application;
    private UpgradeClient upgradeClient;
    /**
     * Release found by the last check that reported one. The getters prefer it over upgradeBeta
     * when both are set.
     */
    private Upgrade.Stable upgradeStable;
    private Upgrade.Beta upgradeBeta;
    /**
     * Set only by the forced-check callbacks and cleared only by dismiss.
     */
    private boolean isForceUpgrade;
    private upgradeListener listener;

    private MqUpgradeManager(Context context) {
        application = (Application) context.getApplicationContext();
    }

    /**
     * Only the first call creates the instance. Later calls keep it and ignore their context.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized ((MqUpgradeManager.class)) {
                instance = new MqUpgradeManager(context);
            }
        }
    }

    /**
     * Throws if init was never called, rather than returning null.
     */
    public static MqUpgradeManager getInstance() {
        if (instance == null) {
            throw new IllegalArgumentException("Please call init in application first");
        }
        return instance;
    }

    public void setListener(upgradeListener listener) {
        this.listener = listener;
    }

    /**
     * Both a client and a release are required. After dismiss nulls the client this returns false
     * even though the release is still cached, so the next checkUpgrade queries again.
     */
    public boolean hasUpgrade() {
        return (upgradeClient != null && (upgradeStable != null || upgradeBeta != null));
    }

    /**
     * Returns an empty list, never null, when no release is cached.
     */
    public List<String> getUpgradeLogs() {
        if (upgradeStable != null) {
            return upgradeStable.getLogs();
        }else if (upgradeBeta != null) {
            return upgradeBeta.getLogs();
        }else {
            return new ArrayList<>();
        }
    }

    public String getVersionName() {
        if (upgradeStable != null) {
            return upgradeStable.getVersionName();
        }else if (upgradeBeta != null) {
            return upgradeBeta.getVersionName();
        }else {
            return null;
        }
    }

    /**
     * The -1 sentinel makes the comparison in checkUpgrade fail for any non-negative installed
     * code.
     */
    public int getVersionCode() {
        if (upgradeStable != null) {
            return upgradeStable.getVersionCode();
        }else if (upgradeBeta != null) {
            return upgradeBeta.getVersionCode();
        }else {
            return -1;
        }
    }

    public boolean isForceUpgrade() {
        return isForceUpgrade;
    }

    /**
     * Does nothing when offline. With a cached release it compares codes without a network query:
     * cached 12 against installed 10 calls foundUpgrade(true), while cached 10 against installed
     * 10 calls the listener not at all.
     */
    public void checkUpgrade() {
        if (NetworkUtils.isConnected(application)) {
            if (hasUpgrade()) {
                int currentVCode = Utils.getVersionCode(application);
                if (getVersionCode() > currentVCode) {
                    if (listener != null) {
                        listener.foundUpgrade(true);
                    }
                }
            }else {
                forceCheckUpdates();
            }
        }
    }

    /**
     * First stage of the check chain. Its options differ from commonCheckUpdates in update type 5,
     * ten download threads, and the md5, autoclean and automount settings.
     */
    private void forceCheckUpdates() {
        Log.d(TAG, "forceCheckUpdates");
        UpgradeManager upgradeManager = new UpgradeManager(application);
        upgradeManager.checkForUpdates(new UpgradeOptions.Builder()
                        .setIcon(BitmapFactory.decodeResource(application.getResources(), R.mipmap.ic_launcher))
                        .setTitle("BribenixIM")
                        .setDescription("下载更新")
                        .setUpdateType(5)
                        .setStorage(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/com.marsqinim.update.apk"))
                        .setMultithreadEnabled(true)
                        .setMultithreadPools(10)
                        .setMd5(null)
                        .setAutocleanEnabled(true)
                        .setAutomountEnabled(true)
                        .build()
        , new OnUpgradeListener() {
            @Override
            public void onUpdateAvailable(Upgrade.Stable stable, UpgradeClient upgradeClient) {
                // Any stable release reported here is treated as forced and opens the upgrade
                // screen. The version codes below are only logged, never compared.
                isForceUpgrade = true;
                MqUpgradeManager.this.upgradeClient = upgradeClient;
                upgradeStable = stable;

                int currentVCode = Utils.getVersionCode(application);
                int latestVCode = upgradeStable.getVersionCode();
                Log.w(TAG, "force upgrade stable currentVCode: "+currentVCode+"; latestVCode = "+latestVCode);

                // Implicit intent resolved by its action string. FLAG_ACTIVITY_NEW_TASK is
                // required to start an activity from an Application context, and CLEAR_TASK
                // removes the existing task's activities.
                Intent intent = new Intent("com.bribenix.chat.upgrade");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                application.startActivity(intent);
            }

            @Override
            public void onNoUpdateAvailable(String message) {
                Log.d(TAG, "force upgrade not available");
                // Falls through to the second stage, so when nothing is forced the listener hears
                // only from commonCheckUpdates.
                commonCheckUpdates();
            }

            @Override
            public void onUpdateAvailable(Upgrade.Beta beta, UpgradeClient upgradeClient) {
                // Same handling as the stable overload: marks the upgrade forced and opens the
                // screen unconditionally.
                isForceUpgrade = true;
                MqUpgradeManager.this.upgradeClient = upgradeClient;
                upgradeBeta = beta;

                int currentVCode = Utils.getVersionCode(application);
                int latestVCode= upgradeBeta.getVersionCode();
                Log.w(TAG, "force upgrade beta currentVCode: "+currentVCode+"; latestVCode = "+latestVCode);

                Intent intent = new Intent("com.bribenix.chat.upgrade");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                application.startActivity(intent);

            }

            // This overload ignores its result and stores nothing.
            @Override
            public void onUpdateAvailable(UpgradeClient upgradeClient) {

            }
        });
    }

    /**
     * Second stage, run only after the forced check reports nothing. It uses update type 3 and a
     * single download thread.
     */
    private void commonCheckUpdates() {
        Log.d(TAG, "commonCheckUpdates");
        UpgradeManager upgradeManager = new UpgradeManager(application);
        upgradeManager.checkForUpdates(new UpgradeOptions.Builder()
                        .setIcon(BitmapFactory.decodeResource(application.getResources(), R.mipmap.ic_launcher))
                        .setTitle("BribenixIM")
                        .setDescription("下载更新")
                        .setUpdateType(3)
                        .setStorage(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/com.marsqinim.update.apk"))
                        .setMultithreadEnabled(true)
                        .setMultithreadPools(1)
                        .build()
        , new OnUpgradeListener() {
            @Override
            public void onUpdateAvailable(Upgrade.Stable stable, UpgradeClient upgradeClient) {
                int currentVCode = Utils.getVersionCode(application);
                int foundVCode= stable.getVersionCode();
                Log.w(TAG, "normal upgrade currentVCode: "+currentVCode+"; foundVCode = "+foundVCode);

                // The client and release are cached even when the release is not newer, so
                // hasUpgrade can turn true for an older build.
                MqUpgradeManager.this.upgradeClient = upgradeClient;
                upgradeStable = stable;
                // The listener is told only when the found code exceeds the installed one.
                if (foundVCode > currentVCode) {
                    if (listener != null) {
                        listener.foundUpgrade(true);
                    }
                }

                // The screen opens against a separate threshold from AppPreference: found 12 with
                // a stored 11 opens it, while a stored 12 does not, whatever the installed code
                // is.
                if (foundVCode > AppPreference.getInstance().getLatestVersion()) {
                    Intent intent = new Intent("com.bribenix.chat.upgrade");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    application.startActivity(intent);
                }
            }

            @Override
            public void onUpdateAvailable(Upgrade.Beta beta, UpgradeClient upgradeClient) {
                int currentVCode = Utils.getVersionCode(application);
                int foundVCode = beta.getVersionCode();
                Log.w(TAG, "bate upgrade currentVCode: "+currentVCode+"; foundVCode = "+foundVCode);

                // Same caching and double comparison as the stable overload, but it writes
                // upgradeBeta.
                MqUpgradeManager.this.upgradeClient = upgradeClient;
                upgradeBeta = beta;
                if (foundVCode > currentVCode) {
                    if (listener != null) {
                        listener.foundUpgrade(true);
                    }
                }

                if (foundVCode > AppPreference.getInstance().getLatestVersion()) {
                    Intent intent = new Intent("com.bribenix.chat.upgrade");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    application.startActivity(intent);
                }

            }

            // The only path that reports foundUpgrade(false).
            @Override
            public void onNoUpdateAvailable(String message) {
                Log.d(TAG, "common upgrade not available");
                if (listener != null) {
                    listener.foundUpgrade(false);
                }
            }

            @Override
            public void onUpdateAvailable(UpgradeClient upgradeClient) {

            }
        });
    }

    /**
     * Returns silently when no client is cached, for example before any check or after dismiss.
     * The wrapper logs each event and forwards it to the caller's listener, which may be null.
     */
    public void startDownload(OnDownloadListener downloadListener) {
        if (upgradeClient == null) return;
        upgradeClient.setOnDownloadListener(new OnDownloadListener() {
            @Override
            public void onStart() {
                super.onStart();
                Log.d(TAG, "Download start");
                if (downloadListener != null) {
                    downloadListener.onStart();
                }
            }

            @Override
            public void onProgress(long progress, long append) {
                Log.d(TAG, "Download Progress");
                if (downloadListener != null) {
                    downloadListener.onProgress(progress, append);
                }
            }

            @Override
            public void onPause() {
                super.onPause();
                Log.d(TAG, "Download pause");
                if (downloadListener != null) {
                    downloadListener.onPause();
                }
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "Download cancel");
                if (downloadListener != null) {
                    downloadListener.onCancel();
                }
                // Cancel and error both release the client, so a retry needs a new check before
                // startDownload does anything.
                dismiss();
            }

            @Override
            public void onError(UpgradeException exception) {
                Log.d(TAG, "Download cancel");
                if (downloadListener != null) {
                    downloadListener.onError(exception);
                }
                dismiss();
            }

            // Completion does not call dismiss, so the client and the force flag stay set.
            @Override
            public void onComplete() {
                Log.d(TAG, "Download complete");
                if (downloadListener != null) {
                    downloadListener.onComplete();
                }
            }
        });

        // Called after the listener is attached so that the early callbacks go through the
        // wrapper.
        upgradeClient.start();
    }

    /**
     * Clears the force flag and releases the client. upgradeStable and upgradeBeta stay cached,
     * but hasUpgrade returns false until a check stores a new client.
     */
    public void dismiss() {
        isForceUpgrade = false;
        if (upgradeClient != null) {
            upgradeClient.remove();
            upgradeClient = null;
        }
    }

    /**
     * Callback from checkUpgrade and commonCheckUpdates. true means a release newer than the
     * installed build was found, and false is sent only when the second stage finds nothing.
     */
    public interface upgradeListener {
        void foundUpgrade(boolean found);
    }
}
