/*
 * Stand-in for com.sellevia.upgrade.service.UpgradeService of the SelleVia upgrade SDK (not
 * published): the service that runs UpgradeClient downloads, one worker thread per download, and
 * stops when none is left. It must be declared in the app's manifest.
 */
package com.sellevia.upgrade.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.sellevia.upgrade.UpgradeClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class UpgradeService extends Service {
    public static final String EXTRA_CLIENT = "upgrade_client";

    private static final Map<Integer, UpgradeClient> CLIENTS = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    /** Keeps the client until the service picks it up; returns the id to put in the intent. */
    public static int register(UpgradeClient client) {
        int id = NEXT_ID.incrementAndGet();
        CLIENTS.put(id, client);
        return id;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        UpgradeClient client = intent == null ? null : CLIENTS.remove(intent.getIntExtra(EXTRA_CLIENT, -1));
        if (client == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        new Thread(() -> {
            client.download();
            stopSelf(startId);
        }, "upgrade-download").start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
