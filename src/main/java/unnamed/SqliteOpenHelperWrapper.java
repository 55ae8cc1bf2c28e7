/*
 * Adapts Android's SQLiteOpenHelper to DatabaseOpenHelper and routes each open hook to a
 * DatabaseOpenHelper.Callback with the raw database wrapped in SQLiteDatabaseWrapper. One cached
 * wrapper is shared by the delegate and its corruption handler and is reused while the underlying
 * SQLiteDatabase object stays the same. getWritableDb notes whether onUpgrade or onDowngrade ran
 * during opening. If one did, it closes the database and opens it again, so callback.onOpen only
 * sees a database that needed no migration.
 */
package unnamed;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqliteOpenHelperWrapper implements DatabaseOpenHelper {
    public final OpenHelperDelegate delegate;

    public SqliteOpenHelperWrapper(
            Context context, String databaseName, final DatabaseOpenHelper.Callback callback) {
        delegate = createHelper(context, databaseName, callback);
    }

    public final OpenHelperDelegate createHelper(
            final Context context, final String databaseName,
            final DatabaseOpenHelper.Callback callback) {
        // A one-element array is used because the corruption handler is built inside the super
        // constructor call, before the delegate's fields are assigned, yet it must share the
        // cached wrapper.
        final SQLiteDatabaseWrapper[] dbRef = new SQLiteDatabaseWrapper[1];
        return new OpenHelperDelegate(context, databaseName, dbRef, callback);
    }

    @java.lang.Override
    public String getDatabaseName() {
        return delegate.getDatabaseName();
    }

    @java.lang.Override
    public void setWriteAheadLoggingEnabled(boolean enable) {
        delegate.setWriteAheadLoggingEnabled(enable);
    }

    @java.lang.Override
    public WrappedDatabase getWritableDatabase() {
        return delegate.getWritableDb();
    }

    public static class OpenHelperDelegate extends SQLiteOpenHelper {

        public final DatabaseOpenHelper.Callback callback;
        public final SQLiteDatabaseWrapper[] dbHolder;
        public boolean migrated;

        public OpenHelperDelegate(Context context, String name,
                           final SQLiteDatabaseWrapper[] dbHolder,
                           final DatabaseOpenHelper.Callback callback) {
            super(context, name, null, callback.version,
                    new DatabaseErrorHandler() {
                        public void onCorruption(SQLiteDatabase dbObj) {
                            callback.onCorruption(getWrapper(dbHolder, dbObj));
                        }
                    });
            this.callback = callback;
            this.dbHolder = dbHolder;
        }

        public synchronized WrappedDatabase getWritableDb() {
            // Reset on each call so only a migration during this open causes a retry.
            migrated = false;

            SQLiteDatabase db = super.getWritableDatabase();
            // Example: stored version 3 and callback.version 4. onUpgrade sets migrated and onOpen
            // skips the callback, so the database is closed and the recursive call opens it again
            // with no migration, letting onOpen reach the callback. A new database only goes
            // through onCreate and is returned on the first pass.
            if (migrated) {
                // a migration ran while opening, close the database and retry
                close();
                return getWritableDb();
            } else {
                return getWrappedDb(db);
            }
        }

        @java.lang.Override
        public synchronized void close() {
            super.close();
            // Clears the cached wrapper so the next open wraps the new SQLiteDatabase object.
            dbHolder[0] = null;
        }

        @java.lang.Override
        public void onConfigure(SQLiteDatabase db) {
            callback.onConfigure(getWrappedDb(db));
        }

        @java.lang.Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            callback.onCreate(getWrappedDb(sqLiteDatabase));
        }

        @java.lang.Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            migrated = true;
            callback.onUpgrade(getWrappedDb(sqLiteDatabase), oldVersion, newVersion);
        }

        @java.lang.Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            migrated = true;
            callback.onDowngrade(getWrappedDb(db), oldVersion, newVersion);
        }

        @java.lang.Override
        public void onOpen(SQLiteDatabase db) {
            if (!migrated) {
                // if we've migrated, we'll re-open the db so we should not call the callback.
                callback.onOpen(getWrappedDb(db));
            }
        }

        public SQLiteDatabaseWrapper getWrappedDb(SQLiteDatabase sqLiteDatabase) {
            return getWrapper(dbHolder, sqLiteDatabase);
        }

        public static SQLiteDatabaseWrapper getWrapper(SQLiteDatabaseWrapper[] dbRef, SQLiteDatabase sqLiteDatabase) {
            SQLiteDatabaseWrapper wrapper = dbRef[0];
            // A new wrapper is made when none is cached or the cached one wraps a different
            // database object, as after a close and reopen.
            if (wrapper == null || !wrapper.wraps(sqLiteDatabase)) {
                dbRef[0] = new SQLiteDatabaseWrapper(sqLiteDatabase);
            }
            return dbRef[0];
        }
    }
}
