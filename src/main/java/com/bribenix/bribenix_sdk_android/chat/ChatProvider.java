/*
 * Serves chat messages and favorite messages from a per-account SQLite database through the
 * Android content-provider interface. A static UriMatcher turns each incoming URI into a match
 * code. Each CRUD method switches on that code to pick the table and, for single-row URIs, to pin
 * the _id taken from the second path segment. initDatabase builds the shared static dbHelper, so
 * it runs before any CRUD call; onCreate calls it with the provider's context. Writes then call
 * notifyChange, and query cursors register their URI so observers can reload.
 */
package com.bribenix.bribenix_sdk_android.chat;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.bribenix.bribenix_sdk_android.AppPreference;
import com.bribenix.bribenix_sdk_android.MqConfig;
import unnamed.AppPreferences;

/**
 * Content provider over the chat and favorite_chat tables, keyed by the authority
 * "com.bribenix.chat"; each table has a whole-table URI and a single-row URI ending in a numeric
 * _id.
 */
public class ChatProvider extends ContentProvider {

    /**
     * Shared by every method and filled once in the static block. match returns NO_MATCH (-1) for
     * any URI not added there, and each switch sends that to its default branch.
     */
    public static final UriMatcher uriMatcher;

    /**
     * Match codes pair up, with each single-row code one above its whole-table code: 1 and 2 for
     * chat, 3 and 4 for favorite_chat.
     */
    private final static int CHAT = 1;

    private final static int CHAT_ONE = 2;

    private final static int FAVORITE_CHAT = 3;

    private final static int FAVORITE_CHAT_ONE = 4;

    private final static int CONTACT = 5;

    private final static int CONTACT_ONE = 6;

    private final static int GROUP_CONTACT = 7;

    private final static int GROUP_CONTACT_ONE = 8;

    /**
     * Static and assigned only by initDatabase, so all callers share one helper. It stays null
     * until that first call, and calling initDatabase again swaps in a helper for the current
     * account's file.
     */
    public static SQLiteOpenHelper dbHelper;
    static {
        // '#' matches a single all-digit path segment, so chat/12 maps to CHAT_ONE, while chat/abc
        // and chat/12/x match nothing.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.bribenix.chat", "chat", CHAT);
        uriMatcher.addURI("com.bribenix.chat", "chat/#", CHAT_ONE);
        uriMatcher.addURI("com.bribenix.chat", "favorite_chat", FAVORITE_CHAT);
        uriMatcher.addURI("com.bribenix.chat", "favorite_chat/#", FAVORITE_CHAT_ONE);
        uriMatcher.addURI("com.bribenix.chat", "contact", CONTACT);
        uriMatcher.addURI("com.bribenix.chat", "contact/#", CONTACT_ONE);
        uriMatcher.addURI("com.bribenix.chat", "group_contact", GROUP_CONTACT);
        uriMatcher.addURI("com.bribenix.chat", "group_contact/#", GROUP_CONTACT_ONE);
    }

    /**
     * SQLiteOpenHelper calls onCreate or onUpgrade lazily, on the first getWritableDatabase or
     * getReadableDatabase call. It does not call them in the constructor.
     */
    public static class ChatDatabaseHelper extends SQLiteOpenHelper {
        /**
         * SQLiteOpenHelper compares this with the version stored in the file and calls onUpgrade
         * when the file's version is lower.
         */
        private static final int DATABASE_VERSION = 2;
        public Context context;


        public ChatDatabaseHelper(Context context, String name){
            super(context,name,null,DATABASE_VERSION);
            this.context = context;
            this.context.getResources();
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            Log.v("MQ.ChatProvider", "OnCreate");
            // New files get the version 2 chat columns here directly, the same five columns that
            // onUpgrade adds to version 1 files.
            sqLiteDatabase.execSQL("CREATE TABLE chat (_id INTEGER PRIMARY KEY,token TEXT, type TEXT, " +
                            "read INTEGER, sent INTEGER, message_type TEXT, message_text TEXT, " +
                            "media_path TEXT, server_media_path TEXT, voice_length INTEGER, " +
                            "group_contact_token TEXT, seqId TEXT, time_stamp INTEGER, thumb_path TEXT, media_width INTEGER, media_height INTEGER, thumb_width INTEGER, thumb_height INTEGER);"
                    );
            // favorite_chat has neither group_contact_token, seqId nor the thumbnail and size
            // columns. ContentValues carrying those keys make a favorite_chat insert fail, and
            // insert then throws SQLException.
            sqLiteDatabase.execSQL("CREATE TABLE favorite_chat (_id INTEGER PRIMARY KEY,token TEXT, type TEXT, " +
                            "read INTEGER, sent INTEGER, message_type TEXT, message_text TEXT, " +
                            "media_path TEXT, server_media_path TEXT, voice_length INTEGER, " +
                            "time_stamp INTEGER);"
            );
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("MQ.ChatProvider", "Upgrading TABLE_CHAT database from version " + oldVersion + " to " + newVersion);
            // Only the exact 1-to-2 step changes the schema, and any other version pair passes
            // through untouched. ALTER TABLE ADD leaves existing rows with NULL in each new
            // column.
            if(oldVersion == 1 && newVersion == 2) {
                Log.i("MQ.ChatProvider", "onUpgrade, 1 to 2");
                db.execSQL("ALTER TABLE chat ADD thumb_path TEXT;");
                db.execSQL("ALTER TABLE chat ADD media_width INTEGER;");
                db.execSQL("ALTER TABLE chat ADD media_height INTEGER;");
                db.execSQL("ALTER TABLE chat ADD thumb_width INTEGER;");
                db.execSQL("ALTER TABLE chat ADD thumb_height INTEGER;");
            }
        }
    }

    /**
     * Chooses the database file for the current account, so must run after the token is known and
     * before any query.
     */
    public static void initDatabase(Context context) {
        // Both preference singletons are initialised first because the first account number is
        // read below through AppPreferences.getInstance().
        AppPreferences.init(context);
        AppPreference.init(context);

        String token = MqConfig.getMqNumberNotNull();

        Log.e("MQ.ChatProvider" , "token: " + token);

        String first = AppPreferences.getInstance().getFirstMqNumber();
        if(first != null) {
            Log.e("MQ.ChatProvider" , "first: " + first);
        } else {
            Log.e("MQ.ChatProvider" , "first is null");
        }
        // A null first number makes equalsIgnoreCase false, giving the prefixed name. For token
        // "A1" and a different stored first number, the file is "A1bribenix_chat.db"; "a1" against
        // a stored "A1" still gets the plain name.
        String DATABASE_NAME;

        // The first account keeps the plain database name, others get a token prefix
        if (token.equalsIgnoreCase(AppPreferences.getInstance().getFirstMqNumber())) {
            DATABASE_NAME = "bribenix_chat.db";
        } else {
            DATABASE_NAME = token + "bribenix_chat.db";
        }

        Log.i("MQ.ChatProvider", "create dbName " + DATABASE_NAME);
        // The constructor does not open the file; creation or upgrade waits for the first database
        // access.
        dbHelper = new ChatDatabaseHelper(context,DATABASE_NAME);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {
            case CHAT:
                count = db.delete("chat", selection, selectionArgs);
                break;

            case CHAT_ONE:
                // For chat/5, getPathSegments is [chat, 5], so index 1 is the id, already known to
                // be digits from the '#' pattern.
                String segment = uri.getPathSegments().get(1);
                // The parentheses keep an OR inside the caller's selection from escaping the id
                // filter.
                if(TextUtils.isEmpty(selection))
                    selection = "_id=" + segment;
                else
                    selection = "_id=" + segment + " AND (" + selection + ")";
                count = db.delete("chat",selection,selectionArgs);
                break;

            case FAVORITE_CHAT:
                count = db.delete("favorite_chat", selection, selectionArgs);
                break;

            case FAVORITE_CHAT_ONE:
                segment = uri.getPathSegments().get(1);
                if(TextUtils.isEmpty(selection))
                    selection = "_id=" + segment;
                else
                    selection = "_id=" + segment + " AND (" + selection + ")";
                count = db.delete("favorite_chat",selection,selectionArgs);
                break;

            default:
                throw new IllegalArgumentException(
                        "Cannot delete from uri: " + uri
                );
        }
        Log.v("MQ.ChatProvider", "delete count = " + count);
        // Runs even when count is 0, so observers of this URI are told to reload after any delete
        // call that reaches here.
        getContext().getContentResolver().notifyChange(uri,null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        String type;
        switch (uriMatcher.match(uri)) {
            case CHAT:
                type = "vnd.android.cursor.dir/chat";
                break;
            case CHAT_ONE:
                type = "vnd.android.cursor.item/chat";
                break;
            case FAVORITE_CHAT:
                type = "vnd.android.cursor.dir/favorite_chat";
                break;
            case FAVORITE_CHAT_ONE:
                type = "vnd.android.cursor.item/favorite_chat";
                break;
            default:
                throw new IllegalArgumentException("Unknown uri");
        }
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Uri targetUri = null;
        long rowId;

        switch (uriMatcher.match(uri)) {
            case CHAT:
                rowId = db.insert("chat", null, contentValues);
                targetUri = Chat.ChatColumns.CHAT_URI;
                break;
            case FAVORITE_CHAT:
                rowId = db.insert("favorite_chat", null, contentValues);
                targetUri = Chat.ChatColumns.FAVORITE_CHAT_URI;
                break;
            default:
                throw new IllegalArgumentException("Cannot insert into uri: " + uri);
        }

        // SQLiteDatabase.insert reports failure as -1 instead of throwing, so this turns it into
        // an exception for the caller.
        if (rowId < 0) {
            throw new SQLException("Failed to insert row into " + uri);
        }
        Log.v("MQ.ChatProvider", "insert rowId = " + rowId);
        // The URI returned and notified is the table's base URI from Chat.ChatColumns plus the new
        // id, not the URI the caller passed. For example, rowId 42 gives that base URI with /42
        // appended.
        Uri insertUri = ContentUris.withAppendedId(targetUri, rowId);
        getContext().getContentResolver().notifyChange(insertUri, null);
        return insertUri;
    }

    @Override
    public boolean onCreate() {
        initDatabase(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (uriMatcher.match(uri)) {
            case CHAT:
                qb.setTables("chat");
                break;
            case CHAT_ONE:
                qb.setTables("chat");
                qb.appendWhere("_id=");
                qb.appendWhere(uri.getPathSegments().get(1));
                break;
            case FAVORITE_CHAT:
                qb.setTables("favorite_chat");
                break;
            case FAVORITE_CHAT_ONE:
                qb.setTables("favorite_chat");
                qb.appendWhere("_id=");
                qb.appendWhere(uri.getPathSegments().get(1));
                break;
            default:
                // If the URI doesn't match any of the known patterns, throw an exception.
                throw new IllegalArgumentException("Unknown Uri " + uri);
        }

        // A readable database is enough here, but the first access still triggers onCreate or
        // onUpgrade.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = qb.query(
                db,
                projection,
                selection,
                selectionArgs,
                null,
                null,
                sortOrder
        );
        if(c == null) {
            Log.v("MQ.ChatProvider", "query: failed");
        } else {
            // Registering the request URI lets later notifyChange calls for it reach observers of
            // this cursor.
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count;
        long rowId = 0;
        int match = uriMatcher.match(uri);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (match) {
            case CHAT:
                count = db.update("chat", values, selection, selectionArgs);
                break;
            case CHAT_ONE:

                String rowID = uri.getPathSegments().get(1);
                // The '#' pattern guarantees digits, but a digit string too large for a long still
                // throws NumberFormatException.
                rowId = Long.parseLong(rowID);
                count = db.update("chat", values, "_id=" + rowId, null);
                break;
            case FAVORITE_CHAT:
                count = db.update("favorite_chat", values, selection, selectionArgs);
                break;
            case FAVORITE_CHAT_ONE:
                rowID = uri.getPathSegments().get(1);
                rowId = Long.parseLong(rowID);
                count = db.update("favorite_chat", values, "_id=" + rowId, null);
                break;
            default:
                throw new UnsupportedOperationException("Cannot update uri: " + uri);
        }
        // rowId stays 0 for whole-table updates, so the log shows 0 for those.
        Log.v("MQ.ChatProvider", "update rowId: "+ rowId + " uri " + uri);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
