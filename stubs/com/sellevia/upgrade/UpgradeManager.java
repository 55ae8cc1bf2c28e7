/*
 * Stand-in for com.sellevia.upgrade.UpgradeManager of the SelleVia upgrade SDK (not published). It
 * asks the backend stand-in for the newest version of this app:
 *
 *   GET <server>/upgrade/check?appId=<package>&versionCode=<installed>&updateType=<type>
 *
 * where <server> is the app's one server setting, RetrofitManager.getBaseUrl(). A 200 reply with a
 * JSON object holding "stable", "beta" or "version" = {versionCode, versionName, logs: [..], url}
 * newer than the installed version is an update on that channel (url may be relative to the
 * server); anything else, a failed request included, is "no update". Results come on the main
 * thread.
 */
package com.sellevia.upgrade;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bribenix.bribenix_sdk_android.retrofit.RetrofitManager;
import com.sellevia.upgrade.model.bean.Upgrade;
import com.sellevia.upgrade.model.bean.UpgradeOptions;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class UpgradeManager {
    private static final String TAG = "Upgrade";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UpgradeManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void checkForUpdates(UpgradeOptions options, OnUpgradeListener listener) {
        new Thread(() -> check(options, listener), "upgrade-check").start();
    }

    private void check(UpgradeOptions options, OnUpgradeListener listener) {
        String noUpdate;
        try {
            int installed = installedVersionCode();
            URL url = new URL(RetrofitManager.getBaseUrl() + "upgrade/check?appId="
                    + URLEncoder.encode(context.getPackageName(), "UTF-8")
                    + "&versionCode=" + installed + "&updateType=" + options.getUpdateType());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try {
                int code = connection.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    JSONObject reply = new JSONObject(read(connection.getInputStream()));
                    for (String channel : new String[]{"stable", "beta", "version"}) {
                        JSONObject json = reply.optJSONObject(channel);
                        if (json == null || json.optInt("versionCode") <= installed) {
                            continue;
                        }
                        deliver(channel, json, options, listener);
                        return;
                    }
                    noUpdate = "no newer version";
                } else {
                    noUpdate = "server answered " + code;
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.w(TAG, "checkForUpdates failed: " + e);
            noUpdate = String.valueOf(e.getMessage());
        }
        String message = noUpdate;
        mainHandler.post(() -> listener.onNoUpdateAvailable(message));
    }

    private void deliver(String channel, JSONObject json, UpgradeOptions options, OnUpgradeListener listener)
            throws Exception {
        List<String> logs = new ArrayList<>();
        JSONArray array = json.optJSONArray("logs");
        for (int i = 0; array != null && i < array.length(); i++) {
            logs.add(array.getString(i));
        }
        String downloadUrl = new URL(new URL(RetrofitManager.getBaseUrl()), json.optString("url")).toString();
        int versionCode = json.optInt("versionCode");
        String versionName = json.optString("versionName");
        Upgrade.Version version;
        if ("stable".equals(channel)) {
            version = new Upgrade.Stable(versionCode, versionName, logs, downloadUrl);
        } else if ("beta".equals(channel)) {
            version = new Upgrade.Beta(versionCode, versionName, logs, downloadUrl);
        } else {
            version = new Upgrade.Version(versionCode, versionName, logs, downloadUrl);
        }
        UpgradeClient client = new UpgradeClient(context, options, version);
        mainHandler.post(() -> {
            if (version instanceof Upgrade.Stable) {
                listener.onUpdateAvailable((Upgrade.Stable) version, client);
            } else if (version instanceof Upgrade.Beta) {
                listener.onUpdateAvailable((Upgrade.Beta) version, client);
            } else {
                listener.onUpdateAvailable(client);
            }
        });
    }

    private int installedVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    static String read(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
