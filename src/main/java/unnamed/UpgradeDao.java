/*
 * Stores upgrade state in SQLite through one shared UpgradeDbHelper: version records with an
 * ignored flag and, per download URL, the progress of a partial file download. findVersion and
 * findBuffer run parameterized queries and map only the first matching row to a bean, returning
 * null when none exists, while saveBuffer serializes the bean's downloaded ranges to JSON and
 * upserts one row. Each method obtains its own database handle and returns it through
 * dbHelper.closeDatabase in a finally block, after closing any cursor.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sellevia.upgrade.model.bean.UpgradeBuffer;
import com.sellevia.upgrade.model.bean.UpgradeVersion;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpgradeDao implements UpgradeRepository {
    public static final String TAG = "c30";
    /**
     * Created once by getInstance with the first caller's context; later calls ignore their
     * context argument.
     */
    public static UpgradeDao instance;
    public UpgradeDbHelper dbHelper;

    public UpgradeDao(Context context) {
        dbHelper = new UpgradeDbHelper(context);
    }

    public static UpgradeDao getInstance(Context context) {
        if (instance == null) {
            synchronized (UpgradeDao.class) {
                if (instance == null) {
                    instance = new UpgradeDao(context);
                }
            }
        }
        return instance;
    }

    public UpgradeVersion findVersion(int version) {
        UpgradeVersion upgradeVersion;
        SQLiteDatabase sdb = dbHelper.getReadableDb();
        String[] selectionArgs = new String[]{String.valueOf(version)};
        Cursor cursor = null;
        try {
            // The version is bound as a selection argument rather than spliced into the SQL text.
            cursor = sdb.rawQuery("SELECT * FROM upgrade_version WHERE version=?", selectionArgs);
            if (cursor.moveToNext()) {
                upgradeVersion = new UpgradeVersion();
                upgradeVersion.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
                // Any stored value other than 1 reads as not ignored.
                upgradeVersion.setIgnored(cursor.getInt(cursor.getColumnIndex("is_ignored")) == 1);
                return upgradeVersion;
            }
            // No catch here, so query errors reach the caller after the cursor and database have
            // been closed.
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (sdb != null) {
                dbHelper.closeDatabase(sdb);
            }
        }
    }

    public UpgradeBuffer findBuffer(String downloadUrl) {
        UpgradeBuffer upgradeBuffer;
        SQLiteDatabase sdb = dbHelper.getReadableDb();
        String[] selectionArgs = new String[]{downloadUrl};
        Cursor cursor = null;
        try {
            cursor = sdb.rawQuery("SELECT * FROM upgrade_buffer WHERE download_url=?", selectionArgs);
            if (cursor.moveToNext()) {
                upgradeBuffer = new UpgradeBuffer();
                upgradeBuffer.setDownloadUrl(cursor.getString(cursor.getColumnIndex("download_url")));
                upgradeBuffer.setFileMd5(cursor.getString(cursor.getColumnIndex("file_md5")));
                upgradeBuffer.setFilePath(cursor.getString(cursor.getColumnIndex("file_path")));
                upgradeBuffer.setFileLength(cursor.getLong(cursor.getColumnIndex("file_length")));
                upgradeBuffer.setBufferLength(cursor.getLong(cursor.getColumnIndex("buffer_length")));
                // Downloaded ranges are stored as a JSON array of {start_length, end_length}
                String bufferPartJson = cursor.getString(cursor.getColumnIndex("buffer_part"));
                // optLong yields 0 for a missing start_length or end_length; e.g.
                // [{"start_length":0,"end_length":1024}] becomes one part from 0 to 1024.
                List<UpgradeBuffer.BufferPart> bufferParts = new CopyOnWriteArrayList<>();
                JSONArray jsonArray = new JSONArray(bufferPartJson);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    long startLength = jsonObject.optLong("start_length");
                    long endLength = jsonObject.optLong("end_length");
                    bufferParts.add(new UpgradeBuffer.BufferPart(startLength, endLength));
                }
                upgradeBuffer.setBufferParts(bufferParts);
                upgradeBuffer.setLastModified(cursor.getLong(cursor.getColumnIndex("last_modified")));
                return upgradeBuffer;
            }
            return null;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (sdb != null) {
                dbHelper.closeDatabase(sdb);
            }
        }
    }

    public void saveBuffer(UpgradeBuffer upgradeBuffer) {
        long start = System.currentTimeMillis();
        // start is taken before the database is opened, so the logged time includes acquiring it.
        SQLiteDatabase sdb = dbHelper.getWritableDb();
        try {
            JSONArray bufferPartJsonArray = new JSONArray();
            List<UpgradeBuffer.BufferPart> bufferParts = upgradeBuffer.getBufferParts();
            for (int i = 0; i < bufferParts.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("start_length", bufferParts.get(i).getStartLength());
                jsonObject.put("end_length", bufferParts.get(i).getEndLength());
                // Parts are written at their list index, so findBuffer reads them back in the same
                // order.
                bufferPartJsonArray.put(i, jsonObject);
            }
            // INSERT OR REPLACE replaces any existing row that conflicts on a unique constraint
            // instead of failing.
            sdb.execSQL("INSERT OR REPLACE INTO upgrade_buffer("
                    + "download_url,"
                    + "file_md5,"
                    + "file_path,"
                    + "file_length,"
                    + "buffer_length,"
                    + "buffer_part,"
                    + "last_modified)"
                    + "VALUES(?,?,?,?,?,?,?)", new Object[]{
                    upgradeBuffer.getDownloadUrl(),
                    upgradeBuffer.getFileMd5(),
                    upgradeBuffer.getFilePath(),
                    upgradeBuffer.getFileLength(),
                    upgradeBuffer.getBufferLength(),
                    bufferPartJsonArray.toString(),
                    upgradeBuffer.getLastModified()});
            long end = System.currentTimeMillis();
            Logger.debug(TAG, "Elapsed time: " + (end - start));
        } catch (Exception ex) {
            // Errors, including a null parts list, are only printed; the caller gets no signal
            // that nothing was saved.
            ex.printStackTrace();
        } finally {
            if (sdb != null) {
                dbHelper.closeDatabase(sdb);
            }
        }
    }
}
