/*
 * Static accessors for chat preferences kept in PreferenceStore, plus cleanup of cached image and
 * voice media. Missing preferences default to enabled for notifications, notification sound and
 * speaker output, and to 0 unread system messages. freeStorage runs on a new thread, measures the
 * cache with getCacheSize and, when over the limit or forced, deletes media files and clears their
 * paths in the chat rows.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.bribenix.bribenix_sdk_android.chat.Chat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatSettings {

    public static String buildVoiceUrl(Chat chat) {
        // Account id and chat timestamp are appended with no separator between them.
        return "http://voice.example/" + AccountHelper.getAccountId() + chat.timeStamp;
    }

    public static void setChatNotifSound(boolean enabled) {
        PreferenceStore.getInstance().putBoolean("chat_notif_sound", enabled);
    }

    public static boolean isChatNotifEnabled() {
        return PreferenceStore.getInstance().getBoolean("chat_notif",
                true);
    }

    public static boolean isChatNotifSound() {
        return PreferenceStore.getInstance().getBoolean("chat_notif_sound", true);
    }

    public static void setUnreadSysMsgCount(int count) {
        PreferenceStore.getInstance().putInt("unread_sys_msg", count);
        // Posted after the write, so subscribers that read getUnreadSysMsgCount see the new value.
        EventBus.getDefault().post(new SystemMsgUpdateEvent());
    }

    public static int getUnreadSysMsgCount() {
        return PreferenceStore.getInstance().getInt(
                "unread_sys_msg", 0);
    }

    public static void setAudioToSpeaker(boolean to) {
        PreferenceStore.getInstance().putBoolean("audio_to_speaker", to);
    }

    public static boolean isAudioToSpeaker() {
        return PreferenceStore.getInstance().getBoolean("audio_to_speaker", true);
    }

    // cache size limit in MB
    private static int mediaSizeLimit = 300;

    public static void freeStorage(final Context context, final boolean force) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both sides are in MB, so an unforced call does nothing below 300 MB.
                if (!force && getCacheSize(context) < mediaSizeLimit) {
                    return;
                }

                Cursor query = Chat.queryMessages(context.getContentResolver(),
                        "message_type=? OR message_type=?",
                        new String[]{"image",
                        "voice"});
                if (query == null || !query.moveToFirst()) {
                    return;
                }

                List<Chat> chats = new ArrayList<>();
                int count = 0;
                // The do-while adds a row before testing, and the test passes while count is at
                // most removeCount, so up to 101 rows are collected, or 1001 when forced.
                final int removeCount = force ? 1000 : 100;
                do {
                    Chat chat = new Chat(query);
                    chats.add(chat);
                    count++;
                } while (query.moveToNext() && count <= removeCount);
                query.close();

                Log.i("ChatStorage", "freeStorage delete media " + chats.size());

                for (Chat chat : chats) {
                    if (!TextUtils.isEmpty(chat.mediaPath)) {
                        File file = new File(chat.mediaPath);
                        if (file.exists()) {
                            file.delete();
                        }
                        // The row is saved with an empty path so it no longer points at the
                        // deleted file; rows whose path was already empty are left untouched.
                        chat.mediaPath = "";
                        Chat.updateByUri(context.getContentResolver(), Chat.ChatColumns.CONTENT_URI, chat);
                    }
                }
            }
        }).start();
    }

    public static long getCacheSize(Context context) {
        long cacheSize = 0;
        File dir = new File(StoragePaths.getMediaCacheDir(context));
        try {
            // Only regular files directly in the directory are counted; if listing fails, the
            // exception is printed and the sum reached so far is returned.
            for (File file : dir.listFiles()) {
                if (!file.isDirectory()) {
                    cacheSize += file.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Integer division truncates: 314572799 bytes gives 299, so the limit is reached only at a
        // full 300 MB.
        return cacheSize / 1024 / 1024;
    }
}
