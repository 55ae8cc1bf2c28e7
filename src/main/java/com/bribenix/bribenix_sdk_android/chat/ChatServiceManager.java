/*
 * Binds to a chat service in another package over AIDL and forwards commands to it. All state is
 * static and shared: the instance, the bound interface, the application context and the callback.
 * getInstance stores the context and callback, and its first call builds the instance, which
 * starts the bind. RecordConnection receives the binder, registers the stored callback and links
 * mDeathRecipient, which clears the interface and binds again when the remote process dies.
 * Forwarding calls made while no interface is bound are dropped, not queued.
 */
package com.bribenix.bribenix_sdk_android.chat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.sellevia.chat.ISelleviaChatCallback;
import com.sellevia.chat.ISelleviaChatService;

public class ChatServiceManager {

    private static final String TAG = "MQ.ChatS";

    private static ChatServiceManager mInstance;

    /**
     * This lock serializes remote calls and some replacements of mService.
     */
    private static final Object mServiceLock = new Object();
    private static ISelleviaChatService mService = null;
    private static Context mContext;

    private static ISelleviaChatCallback mCallback = null;

    /**
     * An explicit component makes the bind Intent target exactly this service class in that
     * package.
     */
    private static final ComponentName DEFAULT_COMPONENT = new ComponentName(
            "com.bribenix.chat",
            "com.bribenix.bribenix_sdk_android.remoteservice.LocalService");

    private static final RecordConnection mRecordConn = new RecordConnection();

    /**
     * Each call replaces mContext with the application context. A non-null callback replaces the
     * stored one, but it is registered with the service only on the next connection. A null
     * callback keeps the previous one.
     */
    public static ChatServiceManager getInstance(Context context, ISelleviaChatCallback callback) {
        mContext = context.getApplicationContext();

        if (mInstance == null) {
            mInstance = new ChatServiceManager(context.getApplicationContext());
        }
        if (callback != null) {
            mCallback = callback;
        }

        return mInstance;
    }

    private ChatServiceManager(Context context) {
        // mService is static, so a bind starts only when no interface is held yet.
        if (mService == null) {
            connectToService(context);
        }
    }

    /**
     * A true result means only that binding has started. The interface arrives later in
     * onServiceConnected, so mService is still null right after this returns.
     */
    private boolean connectToService(Context context) {
        Log.d(TAG, "Trying to bind to ChatService");
        try {
            Intent intent = new Intent().setComponent(DEFAULT_COMPONENT);
            if (context.bindService(intent, mRecordConn, Context.BIND_AUTO_CREATE)) {
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "failed to bind to ChatService");
        }
        return false;
    }

    public void clearNotification() {
        // mService is read once into a local, so it cannot become null between the check and the
        // call if the service disconnects on another thread. The same applies to the methods below.
        ISelleviaChatService service = mService;
        if (service != null) {
            synchronized (mServiceLock) {
                try {
                    service.clearNotification();
                } catch (RemoteException e) {
                    Log.e(TAG, "event RemoteException");
                }
            }
        }
    }

    /**
     * Like clearNotification, this does nothing when no service is bound.
     */
    public void clearSysNotification() {
        ISelleviaChatService service = mService;
        if (service != null) {
            synchronized (mServiceLock) {
                try {
                    service.clearSysNotification();
                } catch (RemoteException e) {
                    Log.e(TAG, "event RemoteException");
                }
            }
        }
    }

    public void sendCommand(String command) {
        ISelleviaChatService service = mService;
        if (service != null) {
            synchronized (mServiceLock) {
                try {
                    service.sendCommand(command);
                } catch (RemoteException e) {
                    Log.e(TAG, "event RemoteException");
                }
            }
        }
    }

    /**
     * The false flag marks a normal send. withdrawMessage uses the same remote method with true.
     */
    public void sendMessage(String chatId) {
        Log.i(TAG, "sendMessage: chatId = " + chatId);
        ISelleviaChatService service = mService;
        if (service != null) {
            synchronized (mServiceLock) {
                try {
                    service.sendMessage(chatId, false);
                } catch (RemoteException e) {
                    Log.e(TAG, "event RemoteException");
                }
            }
        }
    }

    /**
     * This is the only forwarding method that logs when the service is not bound.
     */
    public void withdrawMessage(String guid) {
        ISelleviaChatService service = mService;
        if (service != null) {
            synchronized (mServiceLock) {
                try {
                    service.sendMessage(guid, true);
                } catch (RemoteException e) {
                    Log.e(TAG, "event RemoteException");
                }
            }
        } else {
            Log.e(TAG, "sendMessage: mService is null");
        }
    }

    public void sendNotifyMessage(String user_guid, String type, String guid) {
        ISelleviaChatService service = mService;
        if (service != null) {
            synchronized (mServiceLock) {
                try {
                    service.sendNotifyMessage(user_guid, type, guid);
                } catch (RemoteException e) {
                    Log.e(TAG, "event RemoteException");
                }
            }
        }
    }

    /**
     * This reads mService directly, without the local copy or the lock that the instance methods
     * use. Nothing happens when the service is not bound.
     */
    public static void registerCallback(ISelleviaChatCallback callback, String callbackTag) {
        if (mService != null) {
            try {
                mService.registerCallback(callback, callbackTag);
            } catch (RemoteException e) {
                Log.e(TAG, "event RemoteException");
            }
        }
    }

    /**
     * On remote death, this unlinks itself, clears mService, and binds again with the stored
     * context and the same connection object. Any exception is printed and rebinding stops.
     */
    final static IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient()
    {
        public void binderDied()
        {
            Log.w(TAG, "binder is died");

            try {
                mService.asBinder().unlinkToDeath(mDeathRecipient, 0);
                mService = null;
                Intent intent = new Intent().setComponent(DEFAULT_COMPONENT);
                mContext.bindService(intent, mRecordConn, Context.BIND_AUTO_CREATE);
                Log.w(TAG, "rebind service");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * A single shared instance is used for both the first bind and the rebinds, so every
     * connection event comes back here.
     */
    static class RecordConnection implements ServiceConnection {
        public void onServiceConnected(ComponentName classname, IBinder obj) {
            Log.d(TAG, "onServiceConnected");
            if (obj == null) {
                Log.d(TAG, "service == null");
                return;
            }

            // The lock is taken only when an existing interface is being replaced. The first
            // assignment happens without it.
            if (mService != null) {
                synchronized (mServiceLock) {
                    mService = ISelleviaChatService.Stub.asInterface(obj);
                }
            } else {
                mService = ISelleviaChatService.Stub.asInterface(obj);
            }

            // The stored callback is registered on every connection, with a null tag, so it is
            // registered again after each rebind.
            registerCallback(mCallback, null);

            if (mService != null) {
                try {
                    mService.asBinder().linkToDeath(mDeathRecipient, 0);
                } catch (RemoteException e) {
                    Log.e(TAG, "event RemoteException");
                }
            }
        }

        /**
         * This only clears the interface. The binding itself is left in place, and the forwarding
         * methods stay inactive until onServiceConnected runs again.
         */
        public void onServiceDisconnected(ComponentName classname) {
            Log.d(TAG, "onServiceDisconnected");
            if (mService != null) {
                synchronized (mServiceLock) {
                    mService = null;
                }
            }
        }
    }
}
