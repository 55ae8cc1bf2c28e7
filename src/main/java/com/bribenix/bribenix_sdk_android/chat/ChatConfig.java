/*
 * Keeps the chat media storage layout under a fixed folder on external storage, builds timestamped
 * paths for voice clips and avatars, and reads and writes chat settings through
 * SharedPreferenceUtils. Folders are made on demand with single-level mkdir calls, so the top
 * folder must exist before any subfolder. mRecordingFilePath links getRecordingFilePath to
 * deleteRecordingFile. freeStorage runs on its own thread. It uses getChatMediaSize to decide
 * whether to act, then deletes voice files and blanks their stored paths through Chat.
 */
package com.bribenix.bribenix_sdk_android.chat;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.bribenix.bribenix_sdk_android.MqConfig;
import com.bribenix.bribenix_sdk_android.eventbus.SystemMsgUpdateEvent;
import com.bribenix.bribenix_sdk_android.retrofit.RetrofitManager;
import com.bribenix.bribenix_sdk_android.utils.SharedPreferenceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChatConfig {
    private static final String AUDIO_AMR_SUFFIX = ".amr";
    /**
     * This value is in whole megabytes, the same unit getChatMediaSize returns, so the two can be
     * compared directly in freeStorage.
     */
    public static final int MAX_CHAT_STORAGE_SIZE = 30; //30M
    /**
     * This holds the last path handed out by getRecordingFilePath, and deleteRecordingFile clears
     * it. getReceivingFilePath never sets it.
     */
    public static String mRecordingFilePath;
    /**
     * The path is computed once, when the class loads.
     */
    private static final String folder_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BribeNixChat/";
    /**
     * The base URL is captured once at class load and keeps whatever value RetrofitManager held at
     * that moment.
     */
    public static final String QN_SERVER_PATH = RetrofitManager.getBaseUrl();

    public static final String KEY_SELLEVIA_CHAT_NOTIFICATION = "chat_notif";
    public static final String KEY_SELLEVIA_CHAT_NOTIFICATION_SOUND = "chat_notif_sound";
    public static final String KEY_UNREAD_SYS_MSG = "unread_sys_msg";
    public static final String KEY_ROUTE_AUDIO_TO_SPEAKER = "audio_to_speaker";

    /**
     * mkdir creates only the last path level. The top folder is therefore made before the favorite
     * folder, which sits inside it. Failures from mkdir are ignored.
     */
    public static void init() {
        File chatFile = new File(getMessageFolderPath());
        if (!chatFile.exists()) {
            chatFile.mkdir();
        }
        File favFile = new File(getFavoriteFolderPath());
        if (!favFile.exists()) {
            favFile.mkdir();
        }
    }

    public static String getMessageFolderPath() {
        return folder_path;
    }

    /**
     * The contactId is appended as given. The trailing slash lets a file name be added straight
     * on, e.g. "42" gives folder_path + "42/".
     */
    public static String getContactMessageFolderPath(String contactId) {
        return folder_path + contactId + "/";
    }

    private static String getFavoriteFolderPath() {
        return folder_path + "favorite/";
    }

    /**
     * The file name is the current time in milliseconds plus ".amr", e.g. contact "42" at time
     * 1000 gives folder_path + "42/1000.amr". Two calls in the same millisecond return the same
     * path. The per-contact mkdir only succeeds once folder_path exists.
     */
    public static String getRecordingFilePath(String contactId) {
        String folderPath = getContactMessageFolderPath(contactId);
        File file = new File(folderPath);
        if (!file.exists()) {
            file.mkdir();
        }
        mRecordingFilePath = folderPath + System.currentTimeMillis() + AUDIO_AMR_SUFFIX;
        return mRecordingFilePath;
    }

    /**
     * This builds the same kind of path as getRecordingFilePath but does not store it, so
     * deleteRecordingFile never removes these files.
     */
    public static String getReceivingFilePath(String contactId) {
        String folderPath = getContactMessageFolderPath(contactId);
        File file = new File(folderPath);
        if (!file.exists()) {
            file.mkdir();
        }
        return folderPath + System.currentTimeMillis() + AUDIO_AMR_SUFFIX;
    }

    public static String getServerMediaPath(Chat chat) {
        String mariNumber = MqConfig.getMqNumberNotNull();
        // The server setting is read when the path is made, not when this class loads: the class
        // can load before the setting is given (under Robolectric, by the app's background job).
        return RetrofitManager.getBaseUrl() + mariNumber + chat.timeStamp;
    }

    /**
     * The field is cleared whether or not a file was found or deleted, so a second call does
     * nothing.
     */
    public static void deleteRecordingFile() {
        if(mRecordingFilePath != null) {
            File file = new File(mRecordingFilePath);
            if(file.exists()) {
                file.delete();
            }
        }
        mRecordingFilePath = null;
    }

    public static boolean isChatNotificationEnabled() {
        // Notifications count as enabled until a value has been stored.
        return SharedPreferenceUtils.getInstance().getBoolean(KEY_SELLEVIA_CHAT_NOTIFICATION, true);
    }

    public static boolean isChatNotificationSoundEnabled() {
        return SharedPreferenceUtils.getInstance().getBoolean(KEY_SELLEVIA_CHAT_NOTIFICATION_SOUND, true);
    }

    public static void setChatNotificationSoundEnabled(boolean enable) {
        SharedPreferenceUtils.getInstance().putBoolean(KEY_SELLEVIA_CHAT_NOTIFICATION_SOUND, enable);
    }

    public static int getUnreadSysMsgCount() {
        return SharedPreferenceUtils.getInstance().getInt(KEY_UNREAD_SYS_MSG, 0);
    }

    public static void setUnreadSysMsgCount(int count) {
        SharedPreferenceUtils.getInstance().putInt(KEY_UNREAD_SYS_MSG, count);
        // The event is posted after the count is stored, so subscribers that read
        // getUnreadSysMsgCount see the new value.
        EventBus.getDefault().post(new SystemMsgUpdateEvent());
    }

    public static void setAudioToSpeaker(boolean bSpeaker) {
        SharedPreferenceUtils.getInstance().putBoolean(KEY_ROUTE_AUDIO_TO_SPEAKER, bSpeaker);
    }

    public static boolean getAudioToSpeaker() {
        // Speaker output is the default when nothing has been stored.
        return SharedPreferenceUtils.getInstance().getBoolean(KEY_ROUTE_AUDIO_TO_SPEAKER, true);
    }

    /**
     * When lowStorage is true, the size check is skipped and the batch is larger. The work runs on
     * a new thread so the caller is not blocked by the query and the file deletes.
     */
    public static void freeStorage(final Context context, final boolean lowStorage) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (lowStorage || ChatConfig.getChatMediaSize() >= ChatConfig.MAX_CHAT_STORAGE_SIZE) {
                    Cursor cursor = Chat.queryMessages(context.getContentResolver(), "message_type=?", new String[]{"voice"});
                    if (cursor != null && cursor.moveToFirst()) {
                        List<Chat> chats = new ArrayList<>();
                        int count = 0;
                        // The loop test runs after count is raised, so it reads up to limit + 1
                        // rows. With limit 100, the 101st row makes count 101 and the loop stops,
                        // or it stops earlier when the cursor runs out.
                        int limit = lowStorage ? 1000 : 100;
                        do {
                            Chat chat = new Chat(cursor);
                            chats.add(chat);
                            count++;
                        } while (cursor.moveToNext() && count <= limit);
                        // The cursor is closed before any file work, because the Chat objects
                        // already hold the values they need.
                        cursor.close();
                        Log.i("chatstore", "freeStorage delete media " + chats.size());
                        for (Chat chat : chats) {
                            if (!TextUtils.isEmpty(chat.mediaPath)) {
                                File file = new File(chat.mediaPath);
                                if (file.exists()) {
                                    file.delete();
                                }
                                // The stored path is blanked so the message row no longer points
                                // at a deleted file. Rows that already have an empty path are
                                // skipped.
                                chat.mediaPath = "";
                                Chat.updateByUri(context.getContentResolver(), Chat.ChatColumns.CHAT_URI, chat);
                            }
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Counts files directly in the top folder and in each subfolder one level down, so per-contact
     * media is included. listFiles() returns null for a missing folder, and the resulting
     * exception is caught, which leaves the size at 0.
     */
    public static long getChatMediaSize() {
        long size = 0;
        File chatFolder = new File(getMessageFolderPath());
        try {
            File[] files = chatFolder.listFiles();
            for (File file : files) {
                if (!file.isDirectory()) {
                    size += file.length();
                } else {
                    File[] children = file.listFiles();
                    if (children != null) {
                        for (File child : children) {
                            if (!child.isDirectory()) {
                                size += child.length();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Integer division truncates to whole megabytes, e.g. 1,572,864 bytes gives 1536 KB and
        // then 1 MB.
        return size / 1024 / 1024;
    }

    /**
     * The top folder and then "avatars" are made one level at a time. The name joins uid and the
     * current millis, e.g. uid "7" at time 1000 gives ".../avatars/avatar_7_1000.jpg".
     */
    public static String getAvatarSavePath(String uid){
        File dir = new File(folder_path);
        if(!dir.exists()){
            dir.mkdir();
        }

        dir = new File(dir.getAbsolutePath() + "/avatars");
        if(!dir.exists()){
            dir.mkdir();
        }

        long currentTime = System.currentTimeMillis();
        return dir.getAbsolutePath() + "/avatar_" + uid + "_" + currentTime + ".jpg";
    }
}
