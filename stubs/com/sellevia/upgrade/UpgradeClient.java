/*
 * Stand-in for com.sellevia.upgrade.UpgradeClient of the SelleVia upgrade SDK (not published): the
 * download of one version found by UpgradeManager. start() hands it to UpgradeService, which fetches
 * the version's url into the options' storage file and reports to the download listener on the main
 * thread.
 */
package com.sellevia.upgrade;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sellevia.upgrade.model.bean.Upgrade;
import com.sellevia.upgrade.model.bean.UpgradeOptions;
import com.sellevia.upgrade.service.UpgradeService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

public class UpgradeClient {
    private final Context context;
    private final UpgradeOptions options;
    private final Upgrade.Version version;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile OnDownloadListener listener;
    private volatile boolean removed;

    UpgradeClient(Context context, UpgradeOptions options, Upgrade.Version version) {
        this.context = context;
        this.options = options;
        this.version = version;
    }

    public void setOnDownloadListener(OnDownloadListener listener) {
        this.listener = listener;
    }

    public void start() {
        removed = false;
        Intent intent = new Intent(context, UpgradeService.class);
        intent.putExtra(UpgradeService.EXTRA_CLIENT, UpgradeService.register(this));
        context.startService(intent);
    }

    /** Drops the download: a running transfer stops without further callbacks. */
    public void remove() {
        removed = true;
        if (options.isAutocleanEnabled() && options.getStorage() != null) {
            options.getStorage().delete();
        }
    }

    /** Runs on UpgradeService's worker thread. */
    public void download() {
        File file = options.getStorage();
        post(l -> l.onStart());
        try {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(version.getDownloadUrl()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try {
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new UpgradeException("server answered " + code);
                }
                long progress = 0;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        if (removed) {
                            return;
                        }
                        out.write(buffer, 0, n);
                        progress += n;
                        long total = progress;
                        long append = n;
                        post(l -> l.onProgress(total, append));
                    }
                }
            } finally {
                connection.disconnect();
            }
            if (options.getMd5() != null && !options.getMd5().equalsIgnoreCase(md5(file))) {
                throw new UpgradeException("md5 mismatch");
            }
            post(l -> l.onComplete());
        } catch (Exception e) {
            if (removed) {
                return;
            }
            if (options.isAutocleanEnabled()) {
                file.delete();
            }
            UpgradeException error = e instanceof UpgradeException
                    ? (UpgradeException) e : new UpgradeException("download failed", e);
            post(l -> l.onError(error));
        }
    }

    private interface Call {
        void on(OnDownloadListener listener);
    }

    private void post(Call call) {
        mainHandler.post(() -> {
            OnDownloadListener l = listener;
            if (l != null && !removed) {
                call.on(l);
            }
        });
    }

    private static String md5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
