/*
 * Represents one row of the chat content provider and wraps the queries, inserts, updates and
 * deletes on it. Rows come in through the Cursor constructor in PROJECTION's column order and pass
 * between components as a Parcelable. Inserting a message may first insert a separate row with
 * message_type "timeStamp" that serves as a time divider. Deleting messages starts a background
 * thread that removes a divider left with no message after it. Media and thumbnail files on disk
 * are deleted together with their rows.
 */
package com.bribenix.bribenix_sdk_android.chat;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bribenix.bribenix_sdk_android.MqConfig;
import com.bribenix.bribenix_sdk_android.utils.Utils;

import unnamed.ChatFileUtils;

public final class Chat implements Parcelable {
    public static class ChatColumns implements BaseColumns {
        public static final Uri CHAT_URI;
        public static final Uri FAVORITE_CHAT_URI;
        /**
         * The Cursor constructor reads columns by this index order, from 0 for _id to 17 for
         * thumb_height, so adding or moving a column means changing that constructor as well.
         */
        public static final String[] PROJECTION;

        static {
            CHAT_URI = Uri.parse("content://com.bribenix.chat/chat");
            FAVORITE_CHAT_URI = Uri.parse("content://com.bribenix.chat/favorite_chat");
            PROJECTION = new String[]{"_id", "token", "type", "read", "sent", "message_type", "message_text", "media_path",
                    "server_media_path", "voice_length", "group_contact_token", "seqId", "time_stamp", "thumb_path", "media_width",
                    "media_height", "thumb_width", "thumb_height"};
        }
    }

    public static final Parcelable.Creator<Chat> CREATOR;

    static {
        CREATOR = new Parcelable.Creator<Chat>() {
            @Override
            public Chat createFromParcel(Parcel in) {
                return new Chat(in);
            }

            @Override
            public Chat[] newArray(int size) {
                return new Chat[size];
            }
        };
    }

    /**
     * Stays -1 until the object is loaded from a cursor; update and delete match rows on this
     * value as _id.
     */
    public long rowId;
    public String token;
    /**
     * "out" by default; countUnreadIncoming counts only rows whose type is "in".
     */
    public String type;
    public boolean read;
    public boolean sent;
    public String messageType;
    public String messageText;
    public String mediaPath;
    public String serverMediaPath;
    public long voiceLength;
    public String groupContactToken;//存储是哪一个用户发来的消息
    public String seqId;
    public long timeStamp;
    public String thumbPath;
    public long mediaWidth;
    public long mediaHeight;
    public long thumbWidth;
    public long thumbHeight;

    public Chat(String token) {
        this.rowId = -1;

        this.token = token;
        this.type = "out";
        this.read = true;
        this.sent = false;
        this.messageType = null;
        this.messageText = null;
        this.mediaPath = null;
        this.serverMediaPath = null;
        this.voiceLength = 0;
        this.groupContactToken = null;
        this.timeStamp = System.currentTimeMillis();
        // seqId starts as the decimal text of the creation time, so a timeStamp of 1000 gives
        // seqId "1000".
        this.seqId = String.valueOf(this.timeStamp);
        this.thumbPath = null;
        this.mediaWidth = 0;
        this.mediaHeight = 0;
        this.thumbWidth = 0;
        this.thumbHeight = 0;
    }

    public static Cursor queryMessages(ContentResolver resolver, String selection, String[] selectionArgs) {
        return resolver.query(ChatColumns.CHAT_URI, ChatColumns.PROJECTION, selection, selectionArgs, "time_stamp ASC");
    }

    public static Uri insert(ContentResolver resolver, Chat chat) {
        ContentValues values = new ContentValues();
        values.put("token", chat.token);
        values.put("type", chat.type);
        values.put("read", chat.read);
        values.put("sent", chat.sent);
        values.put("message_type", chat.messageType);
        values.put("message_text", chat.messageText);
        values.put("media_path", chat.mediaPath);
        values.put("server_media_path", chat.serverMediaPath);
        values.put("voice_length", chat.voiceLength);
        values.put("group_contact_token", chat.groupContactToken);
        values.put("seqId", chat.seqId);
        values.put("time_stamp", chat.timeStamp);
        values.put("thumb_path", chat.thumbPath);
        values.put("media_width", chat.mediaWidth);
        values.put("media_height", chat.mediaHeight);
        values.put("thumb_width", chat.thumbWidth);
        values.put("thumb_height", chat.thumbHeight);
        // A conversation whose token is "groupMsg", in any letter case, never gets time dividers.
        if (!"groupMsg".equalsIgnoreCase(chat.token)) {
            Chat lastChat = getLastByToken(resolver, chat.token);
            if (lastChat == null || (chat.timeStamp - lastChat.timeStamp) >= 300000) {//无消息或距上一条消息不少于5分钟时,加入时间戳
                // The divider is stamped one millisecond before the message so that it sorts just
                // ahead of it. For example, a message at 1,000,000 ms whose last row is at 700,000
                // ms is 300,000 ms apart, so a divider at 999,999 ms is inserted. That last row
                // may itself be a divider, and the gap is measured from it either way.
                insertTimeStamp(resolver, chat.token, chat.timeStamp - 1);
            }
        }
        return resolver.insert(ChatColumns.CHAT_URI, values);
    }

    public static int markTokenRead(ContentResolver resolver, String token) {
        ContentValues values = new ContentValues();
        values.put("read", "1");
        // Only rows still stored as unread "0" are changed, so the count returned is the number of
        // rows newly marked read.
        return resolver.update(ChatColumns.CHAT_URI, values, "token=? AND read=?", new String[]{token, "0"});
    }

    public static int updateByUri(ContentResolver resolver, Uri uri, Chat chat) {
        ContentValues values = new ContentValues();
        values.put("token", chat.token);
        values.put("type", chat.type);
        values.put("read", chat.read);
        values.put("sent", chat.sent);
        values.put("message_type", chat.messageType);
        values.put("message_text", chat.messageText);
        values.put("media_path", chat.mediaPath);
        values.put("server_media_path", chat.serverMediaPath);
        values.put("voice_length", chat.voiceLength);
        values.put("group_contact_token", chat.groupContactToken);
        values.put("seqId", chat.seqId);
        values.put("time_stamp", chat.timeStamp);
        values.put("thumb_path", chat.thumbPath);
        values.put("media_width", chat.mediaWidth);
        values.put("media_height", chat.mediaHeight);
        values.put("thumb_width", chat.thumbWidth);
        values.put("thumb_height", chat.thumbHeight);
        // Every column is overwritten from the object, nulls included, and the row is chosen by
        // rowId alone. The object should therefore come from a cursor or carry a real rowId.
        return resolver.update(uri, values, "_id=?", new String[]{"" + chat.rowId});
    }

    public static int update(ContentResolver resolver, Chat chat) {
        return updateByUri(resolver, ChatColumns.CHAT_URI, chat);
    }

    public static int deleteWithFiles(ContentResolver resolver, Uri uri, Chat chat) {
        // Files are removed before the row, and missing files are skipped. The thumbnail goes only
        // when Utils.hasThumbnail accepts the media path and thumbPath is non-empty.
        if (chat.mediaPath != null) {
            File mediaFile = new File(chat.mediaPath);
            if (mediaFile.exists()) {
                mediaFile.delete();
            }
            if (Utils.hasThumbnail(chat.mediaPath)) {
                if (!TextUtils.isEmpty(chat.thumbPath)) {
                    try {
                        File thumbFile = new File(chat.thumbPath);
                        if (thumbFile.exists()) {
                            thumbFile.delete();
                        }
                    } catch (Exception ignore) {
                    }
                }
            }
        }

        final int count = resolver.delete(uri, "_id=?", new String[]{"" + chat.rowId});
        // The divider cleanup starts only when a row was actually deleted, and runs on its own
        // thread; the method returns without waiting for it.
        if (count > 0) {
            final String token = chat.token;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The deleted chat's token and rowId still find its neighbours, because the
                    // cleanup looks for rows with larger or smaller _id values, not for the row
                    // itself.
                    removeStaleTimeStamp(resolver, chat);
                }
            }).start();
        }
        return count;
    }

    public static int deleteChat(ContentResolver resolver, Chat chat) {
        return deleteWithFiles(resolver, ChatColumns.CHAT_URI, chat);
    }

    public static Chat getById(ContentResolver resolver, String id) {
        // Gives the first matching row, or null when nothing matches or the query returns no
        // cursor; the cursor is closed in both cases.
        Cursor cursor = resolver.query(ChatColumns.CHAT_URI, ChatColumns.PROJECTION, "_id=?", new String[]{id}, "time_stamp ASC");
        Chat chat = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                chat = new Chat(cursor);
            }
            cursor.close();
        }
        return chat;
    }

    public static Chat getByTimeStamp(ContentResolver resolver, long timestamp) {
        // Matches the exact time_stamp; if several rows share it, the first row the provider
        // returns is used.
        Cursor cursor = resolver.query(ChatColumns.CHAT_URI, ChatColumns.PROJECTION, "time_stamp=?", new String[]{"" + timestamp}, null);
        Chat chat = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                chat = new Chat(cursor);
            }
            cursor.close();
        }
        return chat;
    }


    public static Chat getLastByToken(ContentResolver resolver, String token) {
        // Rows are sorted oldest first and read from the end, so this gives the token's row with
        // the largest time_stamp, which may be a "timeStamp" divider.
        Cursor cursor = resolver.query(ChatColumns.CHAT_URI, ChatColumns.PROJECTION, "token=?", new String[]{token}, "time_stamp ASC");
        Chat chat = null;
        if (cursor != null) {
            if (cursor.moveToLast()) {
                chat = new Chat(cursor);
            }
            cursor.close();
        }
        return chat;
    }

    public static int countUnreadIncoming(ContentResolver resolver, String token) {
        // Uses the cursor's row count of unread incoming rows; the result is 0 when the query
        // returns no cursor.
        Cursor cursor = resolver.query(ChatColumns.CHAT_URI, ChatColumns.PROJECTION, "token=? AND type=? AND read=0", new String[]{token, "in"}, null);
        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    public static void deleteByToken(ContentResolver resolver, String token) {
        // Conversations with token "groupMsg" are never deleted here.
        if ("groupMsg".equalsIgnoreCase(token)) {
            return;
        }
        resolver.delete(ChatColumns.CHAT_URI, "token=?", new String[]{token});
        // The conversation's message folder is deleted on a background thread after the rows are
        // gone; the method does not wait for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ChatFileUtils.deleteRecursively(new File(MqConfig.getContactMessageFolderPath(token)));
            }
        }).start();
    }

    public static int markReadByToken(ContentResolver resolver, Chat chat) {
        ContentValues values = new ContentValues();
        values.put("read", "1");
        // Unlike markTokenRead, this updates every row of the chat's token, including rows already
        // read, so the count can be larger than the number of unread messages.
        return resolver.update(ChatColumns.CHAT_URI, values, "token=?", new String[]{chat.token});
    }

    public static int markReadById(ContentResolver resolver, String id) {
        ContentValues values = new ContentValues();
        values.put("read", "1");
        return resolver.update(ChatColumns.CHAT_URI, values, "_id=?", new String[]{id});
    }

    /**
     * 若该信息之后没有信息或后一条为时间戳，且前一条为时间戳，就将前一条删除
     */
    public static void removeStaleTimeStamp(final ContentResolver resolver, Chat chat) {
        // Takes the first row the provider returns for the same token with a larger _id as the
        // following row.
        Cursor newCursor = resolver.query(ChatColumns.CHAT_URI, ChatColumns.PROJECTION, "token=? AND _id>?",
                new String[]{chat.token, "" + chat.rowId}, null);
        Chat newChat = null;
        if (newCursor != null) {
            if (newCursor.moveToFirst()) {
                newChat = new Chat(newCursor);
            }
            newCursor.close();
        }
        // A divider before the message is stale only when nothing follows or the next row is
        // itself a divider. For example, with rows 5 divider, 6 message and 7 divider, removing 6
        // finds 7 as a divider and then deletes 5.
        if (newChat == null || "timeStamp".equalsIgnoreCase(newChat.messageType)) {
            Cursor oldCursor = resolver.query(ChatColumns.CHAT_URI, ChatColumns.PROJECTION, "token=? AND _id<?",
                    new String[]{chat.token, "" + chat.rowId}, null);

            Chat oldChat = null;
            if (oldCursor != null) {
                // Takes the last row returned with a smaller _id as the row just before the
                // message.
                if (oldCursor.moveToLast()) {
                    oldChat = new Chat(oldCursor);
                }
                oldCursor.close();
            }
            if (oldChat != null && "timeStamp".equalsIgnoreCase(oldChat.messageType)) {
                // The divider is deleted through deleteChat, which starts another cleanup thread
                // for the divider itself; it has no media path, so no files are touched.
                deleteChat(resolver, oldChat);
            }
        }
    }

    public static int markSentByTimeStamp(ContentResolver mContentResolver, String seqId) {
        ContentValues values = new ContentValues();
        values.put("sent", "1");
        // The given text is matched against the time_stamp column. For a Chat whose seqId still
        // has its constructor value, the two hold the same number.
        return mContentResolver.update(ChatColumns.CHAT_URI, values, "time_stamp=?", new String[]{seqId});
    }

    public static int clearServerMediaPath(ContentResolver resolver, String id) {
        ContentValues values = new ContentValues();
        // Sets the column to an empty string, not to null.
        values.put("server_media_path", "");
        return resolver.update(ChatColumns.CHAT_URI, values, "_id=?", new String[]{id});
    }

    public static void insertTimeStamp(ContentResolver resolver, String token, long timestamp) {
        ContentValues values = new ContentValues();
        // A divider row sets only token, time_stamp and message_type; every other column is left
        // to the provider.
        values.put("token", token);
        values.put("time_stamp", timestamp);
        values.put("message_type", "timeStamp");
        resolver.insert(ChatColumns.CHAT_URI, values);
    }

    public static int markCallsReadByToken(ContentResolver resolver, String token) {
        ContentValues values = new ContentValues();
        values.put("read", "1");
        return resolver.update(ChatColumns.CHAT_URI, values, "token=? AND message_type=? AND read=?", new String[]{token, "call", "0"});
    }

    @Override
    public String toString() {
        return "id = " + rowId + "; token = " + token + "; type = " + type + "; read = " + read + "; sent = " + sent + "; message_type = " +
                messageType + "; message_text = " + messageText + "; media_path = " + mediaPath + "; server_media_path = " + serverMediaPath +
                "; voice_length = " + voiceLength + "; group_contact_token = " + groupContactToken + "; seqId = " + seqId + "; timestampe = " +
                timeStamp + "; thumb_path = " + thumbPath + "; media_width = " + mediaWidth + "; media_height = " + mediaHeight + "; thumb_width = " +
                thumbWidth + "; thumb_height = " + thumbHeight;
    }

    public Chat(Cursor cursor) {
        // Values are read by position, so the cursor must have been queried with PROJECTION or
        // with the same column order.
        rowId = cursor.getLong(0);
        token = cursor.getString(1);
        type = cursor.getString(2);
        // Only a stored 1 counts as true for read and sent.
        read = (cursor.getInt(3) == 1);
        sent = (cursor.getInt(4) == 1);
        messageType = cursor.getString(5);
        messageText = cursor.getString(6);
        mediaPath = cursor.getString(7);
        serverMediaPath = cursor.getString(8);
        voiceLength = cursor.getLong(9);
        groupContactToken = cursor.getString(10);
        seqId = cursor.getString(11);
        timeStamp = cursor.getLong(12);
        thumbPath = cursor.getString(13);
        mediaWidth = cursor.getLong(14);
        mediaHeight = cursor.getLong(15);
        thumbWidth = cursor.getLong(16);
        thumbHeight = cursor.getLong(17);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in exactly the order Chat(Parcel) reads them back, with booleans as 1
        // or 0; any change on one side needs the same change on the other.
        dest.writeLong(rowId);
        dest.writeString(token);
        dest.writeString(type);
        dest.writeInt(read ? 1 : 0);
        dest.writeInt(sent ? 1 : 0);
        dest.writeString(messageType);
        dest.writeString(messageText);
        dest.writeString(mediaPath);
        dest.writeString(serverMediaPath);
        dest.writeLong(voiceLength);
        dest.writeString(groupContactToken);
        dest.writeString(seqId);
        dest.writeLong(timeStamp);
        dest.writeString(thumbPath);
        dest.writeLong(mediaWidth);
        dest.writeLong(mediaHeight);
        dest.writeLong(thumbWidth);
        dest.writeLong(thumbHeight);
    }

    public Chat(Parcel in) {
        rowId = in.readLong();
        token = in.readString();
        type = in.readString();
        read = (in.readInt() == 1);
        sent = (in.readInt() == 1);
        messageType = in.readString();
        messageText = in.readString();
        mediaPath = in.readString();
        serverMediaPath = in.readString();
        voiceLength = in.readLong();
        groupContactToken = in.readString();
        seqId = in.readString();
        timeStamp = in.readLong();
        thumbPath = in.readString();
        mediaWidth = in.readLong();
        mediaHeight = in.readLong();
        thumbWidth = in.readLong();
        thumbHeight = in.readLong();
    }

    public String getSpacedToken() {
        // Splits the token at len / 2 and inserts a space, so "123456789" (length 9) becomes "1234
        // 56789"; with an odd length the extra character goes to the second half.
        int len = token.length();

        StringBuilder tempToken = new StringBuilder();
        tempToken.append(token.substring(0, len / 2));
        tempToken.append(" " + token.substring(len / 2));
        return tempToken.toString();
    }

    public boolean isGroupMsg() {
        return "groupMsg".endsWith(token);
    }

    /**
     * 删除所有通话类消息，并清理因此多余的时间戳
     */
    public static void processCallMessages(final ContentResolver resolver) {
        String[] selectionAarg = {"call"};
        Cursor cursor = resolver.query(ChatColumns.CHAT_URI, ChatColumns.PROJECTION, "message_type=?", selectionAarg, "time_stamp ASC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Call rows are copied into memory before the bulk delete because the cleanup
                // still needs their token and rowId after the rows are gone.
                final ArrayList<Chat> chats = new ArrayList<>();
                do {
                    final Chat newChat = new Chat(cursor);
                    chats.add(newChat);
                } while (cursor.moveToNext());
                cursor.close();
                // One delete removes all "call" rows at once; the divider cleanup for each removed
                // row then runs on a single background thread, oldest first.
                resolver.delete(ChatColumns.CHAT_URI, "message_type=?", selectionAarg);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (Chat chat : chats) {
                            removeStaleTimeStamp(resolver, chat);
                        }
                    }
                }).start();
            } else {
                cursor.close();
            }
        }
    }

    public HashMap<String, String> getUserMap() {
        HashMap<String, String> userMap = new HashMap<>();
        // messageText is parsed as a JSON object whose "items" array holds objects with "userId"
        // and "user" strings; if a userId appears twice, the later entry wins.
        JSONArray usersArray = JSON.parseObject(messageText).getJSONArray("items");
        for (int i = 0; i < usersArray.size(); i++) {
            JSONObject user = usersArray.getJSONObject(i);
            userMap.put(user.getString("userId"), user.getString("user"));
        }
        return userMap;
    }
}
