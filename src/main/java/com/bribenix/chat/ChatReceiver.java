/*
 * On each broadcast, starts a background thread that deletes voice and image files older than
 * seven days and then calls ChatConfig.freeStorage with a flag for the low-memory action.
 * deleteExpiredMedia collects the matching chat rows, closes the cursor, deletes each file and
 * clears the row's media path.
 */
package com.bribenix.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.bribenix.bribenix_sdk_android.chat.Chat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.bribenix.bribenix_sdk_android.chat.ChatConfig;

public class ChatReceiver extends BroadcastReceiver {
  /**
   * Set on each onReceive before the thread starts; the thread and deleteExpiredMedia read it.
   */
  public Context context;

  @Override
  public void onReceive(Context context, Intent intent) {
    Log.i("MQ.ChatRcvr", "ChatReceiver onReceive " + intent.getAction());
    this.context = context;
    // The action match ignores case; only a match logs the memory extras and passes true to
    // freeStorage.
    final boolean isLowMemory = "com.sellevia.wt.lowmemory".equalsIgnoreCase(intent.getAction());
    if (isLowMemory) {
      Log.w("MQ.ChatRcvr", "freeMem = " + intent.getLongExtra("freeMem", 0) + "; currentStorageLevel = " + intent.getIntExtra("currentStorageLevel", 0));
    }
    new Thread(new Runnable() {
      @Override
      public void run() {
        deleteExpiredMedia();
        ChatConfig.freeStorage(ChatReceiver.this.context, isLowMemory);
      }
    }).start();
  }

  public final void deleteExpiredMedia() {
    // media older than 7 days
    long expiredBefore = System.currentTimeMillis() - 604800000L;
    final Cursor cursor = Chat.queryMessages(context.getContentResolver(),
          "(message_type=? OR message_type=?) AND time_stamp<?",
          new String[]{"voice", "image", expiredBefore +""});
    if (cursor != null) {
      List<Chat> voiceChats = new ArrayList<Chat>();
      try {
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
          do {
            voiceChats.add(new Chat(cursor));
          } while (cursor.moveToNext());
        }
      } finally {
        cursor.close();
      }
      Log.i("MQ.ChatRcvr", "delete expired media " + voiceChats.size());
      for (Chat chat : voiceChats) {
        // Rows with an empty path are skipped; a file that no longer exists still gets its path
        // cleared and its row updated.
        if (!TextUtils.isEmpty(chat.mediaPath)) {
          File file = new File(chat.mediaPath);
          if (file.exists()) {
            file.delete();
          }
          chat.mediaPath = "";
          Chat.updateByUri(context.getContentResolver(), Chat.ChatColumns.CHAT_URI, chat);
        }
      }
    }
  }
}
