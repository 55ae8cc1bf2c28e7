/*
 * Starts the local service when broadcasts arrive and purges expired chat messages. A date change
 * only runs the purge. Boot starts the service and also purges. Any other action starts the
 * service, unless it is the service-restart action and no login token is stored. The purge runs on
 * its own thread: for each listed contact it queries messages older than the auto-clean window,
 * deletes each message's media file, and removes the rows from the chat provider in batches.
 */
package com.bribenix;

import android.content.BroadcastReceiver;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.bribenix.bribenix_sdk_android.chat.Chat;
import com.bribenix.bribenix_sdk_android.chat.ChatContact;
import com.bribenix.bribenix_sdk_android.remoteservice.LocalService;

import java.io.File;
import java.util.ArrayList;

import unnamed.AppPreferences;
import org.linphone.compatibility.Compatibility;
import com.bribenix.bribenix_sdk_android.WTConfig;

public class BootReceiver extends BroadcastReceiver {
    /**
     * Returns at once, because all query and delete work runs on a newly started thread, so
     * onReceive never waits on the provider; each call starts a separate thread.
     */
    public final void deleteOldChats(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Auto-clean is counted in days, and the L suffix makes the product a long. With a
                // setting of 7, time = 7 × 86,400,000 = 604,800,000 ms, and messages stamped
                // before now minus that are deleted. A setting of 0 puts the cutoff at now, so
                // every existing message of a listed contact qualifies.
                long time = 24 * 60 * 60 * 1000L * WTConfig.getAutoClean();
                long timeStamp = System.currentTimeMillis() - time;
                Log.d("MQ.BootReceiver", "time: " + time + "; timeStamp = " + timeStamp);

                ContentResolver contentResolver = context.getContentResolver();

                final ArrayList<ChatContact> contactsList = ChatContact.listAll(true, true);
                // A null or empty contact list leaves every message untouched.
                if (contactsList != null && contactsList.size() > 0) {
                    Log.e("MQ.BootReceiver", "contactsList size: " + contactsList.size());

                    for (ChatContact contact : contactsList) {
                        String whereClause = "token=? AND time_stamp<?";
                        // The cutoff is bound as a string argument next to the contact's token, so
                        // each query covers one conversation's expired rows.
                        String[] whereArgs = new String[]{
                                contact.token,
                                timeStamp + "",
                        };
                        Cursor cursor = Chat.queryMessages(contentResolver, whereClause, whereArgs);
                        // A null cursor, or one with no rows, skips the contact.
                        if (cursor != null && cursor.moveToFirst()) {
                            ArrayList<ContentProviderOperation> DELETED_CONTENT_PROVIDER_OPERATIONS = new ArrayList<>();
                            do {
                                Chat chatDeleted = new Chat(cursor);
                                // Media files are deleted at once for each row, while the row
                                // deletions are only queued for the next batch.
                                if (chatDeleted.mediaPath != null) {
                                    File audioFile = new File(chatDeleted.mediaPath);
                                    if (audioFile.exists()) {
                                        audioFile.delete();
                                    }
                                }
                                // Each delete targets one row by appending its rowId to the chat
                                // URI.
                                ContentProviderOperation deleteMessageOperation = ContentProviderOperation
                                        .newDelete(ContentUris.withAppendedId(Chat.ChatColumns.CHAT_URI, chatDeleted.rowId))
                                        .build();
                                DELETED_CONTENT_PROVIDER_OPERATIONS.add(deleteMessageOperation);
                                // A batch is applied once the list holds 101 operations, followed
                                // by a 500 ms pause. For example, 250 expired rows give batches of
                                // 101 and 101 here, then 48 in the leftover step below.
                                if (DELETED_CONTENT_PROVIDER_OPERATIONS.size() > 100) {
                                    try {
                                        Log.i("MQ.BootReceiver", "Before applyBatch in while. ");
                                        contentResolver.applyBatch("com.bribenix.chat", DELETED_CONTENT_PROVIDER_OPERATIONS);
                                        Thread.sleep(500);
                                        Log.i("MQ.BootReceiver", "After applyBatch in while. ");
                                    } catch (RemoteException | OperationApplicationException | InterruptedException e) {
                                        // A failed batch is only logged; its operations are still
                                        // cleared, so those rows are not retried in this pass.
                                        Log.e("MQ.BootReceiver", String.format("%s: %s", e.toString(),
                                                e.getMessage()));
                                    }
                                    DELETED_CONTENT_PROVIDER_OPERATIONS.clear();
                                }
                            } while (cursor.moveToNext());
                            // Applies the 1 to 100 operations left after the last full batch.
                            if (DELETED_CONTENT_PROVIDER_OPERATIONS.size() > 0) { // 处理剩余记录
                                try {
                                    Log.i("MQ.BootReceiver", "Before applyBatch in while. " + DELETED_CONTENT_PROVIDER_OPERATIONS.size());
                                    contentResolver.applyBatch("com.bribenix.chat", DELETED_CONTENT_PROVIDER_OPERATIONS);
                                    Thread.sleep(500);
                                    Log.i("MQ.BootReceiver", "After applyBatch in while. ");
                                } catch (RemoteException | OperationApplicationException | InterruptedException e) {
                                    Log.e("MQ.BootReceiver", String.format("%s: %s",
                                            e.toString(), e.getMessage()));
                                }
                                DELETED_CONTENT_PROVIDER_OPERATIONS.clear();
                            }
                            cursor.close();
                        }
                    }
                }
            }
        }).start();
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("MQ.BootReceiver", "onReceive: " + intent.getAction());
        // A date change only purges and never starts the service.
        if (Intent.ACTION_DATE_CHANGED.equalsIgnoreCase(intent.getAction())) {
            deleteOldChats(context);
        }
        else {
            boolean isRestartAction = "com.bribenix.chat.localService"
                    .equalsIgnoreCase(intent.getAction());
            boolean hasToken = !TextUtils.isEmpty(AppPreferences.getInstance().getToken());
            // Any action other than the restart action always starts the service; the restart
            // action starts it only when a non-empty token is stored.
            boolean shouldStartService = !isRestartAction || hasToken;
            if (shouldStartService) {
                Intent serviceIntent = new Intent(context, LocalService.class);
                // The "restart" extra is forwarded, and defaults to true when the broadcast
                // carries none.
                serviceIntent.putExtra("restart", intent.getBooleanExtra("restart", true));
                Compatibility.startService(context, serviceIntent);
            }
            // Boot is not the restart action, so by this point the service has already been
            // started; the purge then follows.
            if (Intent.ACTION_BOOT_COMPLETED.equalsIgnoreCase(intent.getAction())) {
                deleteOldChats(context);
            }
        }
    }
}
