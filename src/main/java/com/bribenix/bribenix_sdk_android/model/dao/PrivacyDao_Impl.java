/*
 * Stores and reads rows of the t_privacy table, mapping its six columns to and from PrivacyPO
 * fields. Writes go through one reusable insert-or-replace adapter and two shared delete
 * statements, each run in its own transaction, while the overridden compound methods wrap the
 * PrivacyDao base logic in a single transaction. Reads pick rows by testing bits 1, 2 or 4 of
 * privacy_code, or by matching mq_number. They return plain lists, single objects, paged data
 * source factories or LiveData. Every statement, transaction and change-tracking call goes through
 * the one RoomDatabase passed to the constructor.
 */
package com.bribenix.bribenix_sdk_android.model.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.model.po.PrivacyPO;
import com.bribenix.bribenix_sdk_android.model.query.setting.PrivacySelfQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.sqlite.db.SupportSQLiteStatement;
import unnamed.CursorUtils;
import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.paging.DataSource;
import androidx.room.util.DBUtil;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.SharedSQLiteStatement;

/**
 * Its only fields are the database and three reusable statement holders, all assigned once in the
 * constructor and never reassigned, so one instance can serve every caller of the DAO.
 */
public final class PrivacyDao_Impl extends PrivacyDao {
    /**
     * Database behind every query, transaction and invalidation-tracker call in this class; the
     * three statement holders below are bound to it as well.
     */
    public final RoomDatabase __db;

    /**
     * Binds one PrivacyPO to the six placeholders of the insert-or-replace statement; only
     * replaceInsert(PrivacyPO) uses it.
     */
    public final EntityInsertionAdapter<PrivacyPO> __insertionAdapterOfPrivacyPO;

    /**
     * Reusable statement that clears the whole table, used by delete() with no arguments.
     */
    public final SharedSQLiteStatement __preparedStmtOfDelete;

    /**
     * Reusable statement that removes the rows for one mq_number; its single placeholder must be
     * bound again on every acquire, which delete(String) does.
     */
    public final SharedSQLiteStatement __preparedStmtOfDelete_1;

    /**
     * Builds the adapter and statements once. Their SQL is compiled only when first acquired, so
     * constructing the DAO does no database work.
     */
    public PrivacyDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPrivacyPO = new EntityInsertionAdapter<PrivacyPO>(__db) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE removes any existing row that collides on a key or unique
                // constraint and then inserts the new one, so a repeated call with the same key
                // leaves one row holding the latest values. The column order here fixes the bind
                // indexes used in bind(): mq_number is 1, id is 2 and privacy_code is 6.
                return "INSERT OR REPLACE INTO `t_privacy` (`mq_number`,`id`,`nickname`,`remark`,`avatar_path`,`privacy_code`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PrivacyPO entity) {
                // Nullable strings are bound as SQL NULL because bindString does not accept null.
                // The same branch repeats for nickname at 3, remark at 4 and avatar_path at 5.
                if (entity.mqNumber == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.mqNumber);
                }
                // id and privacyCode are bound directly as numbers, with no null branch.
                statement.bindLong(2, entity.id);
                if (entity.nickname == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.nickname);
                }
                if (entity.remark == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.remark);
                }
                if (entity.avatarPath == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.avatarPath);
                }
                statement.bindLong(6, entity.privacyCode);
            }
        };
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // With no WHERE clause every row in t_privacy is removed, whatever its
                // privacy_code.
                final String _query = "DELETE FROM t_privacy";
                return _query;
            }
        };
        this.__preparedStmtOfDelete_1 = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The placeholder is filled in delete(String) each time this statement is handed
                // out.
                final String _query = "DELETE FROM t_privacy WHERE mq_number=?";
                return _query;
            }
        };
    }

    @Override
    public void replaceInsert(final PrivacyPO po) {
        // Room's guard against running this blocking write while a suspending transaction is in
        // progress on the database.
        __db.assertNotSuspendingTransaction();
        // The insert gets its own transaction. If insert throws, setTransactionSuccessful is
        // skipped and endTransaction rolls the write back. If an outer transaction is already
        // open, this one nests inside it, and a failure here makes the outer one fail too.
        __db.beginTransaction();
        try {
            __insertionAdapterOfPrivacyPO.insert(po);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public PrivacyPO replaceInsert(final ContactPO po, final PrivacySelfQuery query) {
        // Every write the base replaceInsert makes happens inside this one transaction, so they
        // commit together. If the base method throws before setTransactionSuccessful,
        // endTransaction rolls all of them back.
        __db.beginTransaction();
        try {
            final PrivacyPO _result = super.replaceInsert(po, query);
            __db.setTransactionSuccessful();
            // The base method's result is returned unchanged, only after the transaction has been
            // marked successful.
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void replaceBasicForDelete(final PrivacyPO... pos) {
        // Same single-transaction wrapping as replaceInsert(ContactPO, PrivacySelfQuery). The
        // varargs array goes straight to the base method, so a call with no arguments still opens
        // and commits a transaction around whatever the base does.
        __db.beginTransaction();
        try {
            super.replaceBasicForDelete(pos);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void replaceBasicForInsert(final List<PrivacyPO> list) {
        // The list is passed through untouched. How null or empty input is treated is up to the
        // base method, but the transaction is opened either way.
        __db.beginTransaction();
        try {
            super.replaceBasicForInsert(list);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void replaceBlacklistForDelete(final PrivacyPO... pos) {
        // Wraps the base blacklist removal so its writes commit or roll back as one unit.
        __db.beginTransaction();
        try {
            super.replaceBlacklistForDelete(pos);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void replaceBlacklistForInsert(final List<PrivacyPO> list) {
        // Wraps the base blacklist insertion in one transaction; an exception from the base method
        // leaves the table as it was before the call.
        __db.beginTransaction();
        try {
            super.replaceBlacklistForInsert(list);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void replaceDynamicForDelete(final PrivacyPO... pos) {
        // Same transactional wrapping for the dynamic removal path.
        __db.beginTransaction();
        try {
            super.replaceDynamicForDelete(pos);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void replaceDynamicForInsert(final List<PrivacyPO> list) {
        // Same transactional wrapping for the dynamic insertion path; nothing is written until the
        // base method returns normally.
        __db.beginTransaction();
        try {
            super.replaceDynamicForInsert(list);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete() {
        __db.assertNotSuspendingTransaction();
        // acquire hands out the shared compiled statement, or a fresh one if another caller holds
        // it. The release in the finally block returns it for reuse even when the delete throws.
        SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        __db.beginTransaction();
        try {
            // executeUpdateDelete returns the count of removed rows, which this method drops;
            // clearing an empty table is not an error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDelete.release(_stmt);
        }
    }

    @Override
    public void delete(final String mqNumber) {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired and bound before the transaction starts; binding does not
        // touch the database.
        SupportSQLiteStatement _stmt = __preparedStmtOfDelete_1.acquire();
        int _argIndex = 1;
        // A null mqNumber binds NULL. Since mq_number=NULL is never true in SQL, the call then
        // deletes nothing rather than removing rows whose mq_number is null.
        if (mqNumber == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, mqNumber);
        }

        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDelete_1.release(_stmt);
        }
    }

    @Override
    public List<PrivacyPO> dynamicList() {
        // Bit test on privacy_code: a code of 5 (binary 101) gives 5&1=1 and is included, while 6
        // (binary 110) gives 0 and is left out. ORDER BY id DESC puts the largest id first.
        final String _sql = "SELECT * FROM t_privacy WHERE (privacy_code&1)=1 ORDER BY id DESC";
        // The pooled query takes zero arguments. It must be released after use, which the finally
        // block does once the cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // Runs synchronously on the calling thread, reading the cursor directly with no copy and
        // no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are looked up by name once before the loop, so the mapping holds
            // whatever order SELECT * returns the columns in.
            final int _cursorIndexOfMqNumber = CursorUtils.getColumnIndexOrThrow(_cursor, "mq_number");
            final int _cursorIndexOfId = CursorUtils.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfNickname = CursorUtils.getColumnIndexOrThrow(_cursor, "nickname");
            final int _cursorIndexOfRemark = CursorUtils.getColumnIndexOrThrow(_cursor, "remark");
            final int _cursorIndexOfAvatarPath = CursorUtils.getColumnIndexOrThrow(_cursor, "avatar_path");
            final int _cursorIndexOfPrivacyCode = CursorUtils.getColumnIndexOrThrow(_cursor, "privacy_code");
            // Pre-sizing with getCount avoids regrowing the list. No matching rows gives an empty
            // list, never null.
            final List<PrivacyPO> _result = new ArrayList<PrivacyPO>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PrivacyPO _item;
                _item = new PrivacyPO();
                _item.mqNumber = _cursor.getString(_cursorIndexOfMqNumber);
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _item.nickname = _cursor.getString(_cursorIndexOfNickname);
                _item.remark = _cursor.getString(_cursorIndexOfRemark);
                _item.avatarPath = _cursor.getString(_cursorIndexOfAvatarPath);
                _item.privacyCode = _cursor.getInt(_cursorIndexOfPrivacyCode);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public DataSource.Factory<Integer, PrivacyPO> dynamicPage() {
        // Selects codes 1, 3, 5 and 7, which are exactly the values from 0 to 7 that have bit 1
        // set.
        final String _sql = "SELECT * FROM t_privacy WHERE privacy_code IN (1,3,5,7) ORDER BY id DESC";
        // The query is acquired once per factory and shared by every data source that factory
        // creates.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Each create() call builds a fresh data source. The pager asks for a new one after the
        // previous source is invalidated.
        return new DataSource.Factory<Integer, PrivacyPO>() {
            @Override
            public LimitOffsetDataSource<PrivacyPO> create() {
                // true runs the count and page queries inside one transaction. Listing t_privacy
                // makes any write to that table invalidate the data source, so the pager reloads.
                return new LimitOffsetDataSource<PrivacyPO>(__db, _statement, true, new String[]{"t_privacy"}) {
                    @Override
                    public List<PrivacyPO> convertRows(Cursor cursor) {
                        final int _cursorIndexOfMqNumber = CursorUtils.getColumnIndexOrThrow(cursor, "mq_number");
                        final int _cursorIndexOfId = CursorUtils.getColumnIndexOrThrow(cursor, "id");
                        final int _cursorIndexOfNickname = CursorUtils.getColumnIndexOrThrow(cursor, "nickname");
                        final int _cursorIndexOfRemark = CursorUtils.getColumnIndexOrThrow(cursor, "remark");
                        final int _cursorIndexOfAvatarPath = CursorUtils.getColumnIndexOrThrow(cursor, "avatar_path");
                        final int _cursorIndexOfPrivacyCode = CursorUtils.getColumnIndexOrThrow(cursor, "privacy_code");
                        final List<PrivacyPO> _result = new ArrayList<PrivacyPO>(cursor.getCount());
                        while (cursor.moveToNext()) {
                            final PrivacyPO _item;
                            _item = new PrivacyPO();
                            _item.mqNumber = cursor.getString(_cursorIndexOfMqNumber);
                            _item.id = cursor.getLong(_cursorIndexOfId);
                            _item.nickname = cursor.getString(_cursorIndexOfNickname);
                            _item.remark = cursor.getString(_cursorIndexOfRemark);
                            _item.avatarPath = cursor.getString(_cursorIndexOfAvatarPath);
                            _item.privacyCode = cursor.getInt(_cursorIndexOfPrivacyCode);
                            _result.add(_item);
                        }
                        return _result;
                    }
                };
            }
        };
    }

    @Override
    public List<PrivacyPO> basicList() {
        // Bit 2 test: code 3 (binary 011) gives 3&2=2 and is included, while code 4 (binary 100)
        // gives 0 and is not.
        final String _sql = "SELECT * FROM t_privacy WHERE (privacy_code&2)=2 ORDER BY id DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfMqNumber = CursorUtils.getColumnIndexOrThrow(_cursor, "mq_number");
            final int _cursorIndexOfId = CursorUtils.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfNickname = CursorUtils.getColumnIndexOrThrow(_cursor, "nickname");
            final int _cursorIndexOfRemark = CursorUtils.getColumnIndexOrThrow(_cursor, "remark");
            final int _cursorIndexOfAvatarPath = CursorUtils.getColumnIndexOrThrow(_cursor, "avatar_path");
            final int _cursorIndexOfPrivacyCode = CursorUtils.getColumnIndexOrThrow(_cursor, "privacy_code");
            final List<PrivacyPO> _result = new ArrayList<PrivacyPO>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PrivacyPO _item;
                _item = new PrivacyPO();
                _item.mqNumber = _cursor.getString(_cursorIndexOfMqNumber);
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _item.nickname = _cursor.getString(_cursorIndexOfNickname);
                _item.remark = _cursor.getString(_cursorIndexOfRemark);
                _item.avatarPath = _cursor.getString(_cursorIndexOfAvatarPath);
                _item.privacyCode = _cursor.getInt(_cursorIndexOfPrivacyCode);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public DataSource.Factory<Integer, PrivacyPO> basicPage() {
        // The values from 0 to 7 with bit 2 set are 2, 3, 6 and 7, so a code of 6 (binary 110) is
        // paged here and 5 (binary 101) is not.
        final String _sql = "SELECT * FROM t_privacy WHERE privacy_code IN (2,3,6,7) ORDER BY id DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new DataSource.Factory<Integer, PrivacyPO>() {
            @Override
            public LimitOffsetDataSource<PrivacyPO> create() {
                // Same paging setup as dynamicPage: one transaction per load, and invalidation on
                // any change to t_privacy.
                return new LimitOffsetDataSource<PrivacyPO>(__db, _statement, true, new String[]{"t_privacy"}) {
                    @Override
                    public List<PrivacyPO> convertRows(Cursor cursor) {
                        final int _cursorIndexOfMqNumber = CursorUtils.getColumnIndexOrThrow(cursor, "mq_number");
                        final int _cursorIndexOfId = CursorUtils.getColumnIndexOrThrow(cursor, "id");
                        final int _cursorIndexOfNickname = CursorUtils.getColumnIndexOrThrow(cursor, "nickname");
                        final int _cursorIndexOfRemark = CursorUtils.getColumnIndexOrThrow(cursor, "remark");
                        final int _cursorIndexOfAvatarPath = CursorUtils.getColumnIndexOrThrow(cursor, "avatar_path");
                        final int _cursorIndexOfPrivacyCode = CursorUtils.getColumnIndexOrThrow(cursor, "privacy_code");
                        final List<PrivacyPO> _result = new ArrayList<PrivacyPO>(cursor.getCount());
                        while (cursor.moveToNext()) {
                            final PrivacyPO _item;
                            _item = new PrivacyPO();
                            _item.mqNumber = cursor.getString(_cursorIndexOfMqNumber);
                            _item.id = cursor.getLong(_cursorIndexOfId);
                            _item.nickname = cursor.getString(_cursorIndexOfNickname);
                            _item.remark = cursor.getString(_cursorIndexOfRemark);
                            _item.avatarPath = cursor.getString(_cursorIndexOfAvatarPath);
                            _item.privacyCode = cursor.getInt(_cursorIndexOfPrivacyCode);
                            _result.add(_item);
                        }
                        return _result;
                    }
                };
            }
        };
    }

    @Override
    public DataSource.Factory<Integer, PrivacyPO> blacklistPage() {
        // Uses the same bit-4 test as blacklistList, so both return the same rows in the same
        // order. Codes 4, 5, 6 and 7 all qualify.
        final String _sql = "SELECT * FROM t_privacy WHERE (privacy_code&4)=4 ORDER BY id DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new DataSource.Factory<Integer, PrivacyPO>() {
            @Override
            public LimitOffsetDataSource<PrivacyPO> create() {
                return new LimitOffsetDataSource<PrivacyPO>(__db, _statement, true, new String[]{"t_privacy"}) {
                    @Override
                    public List<PrivacyPO> convertRows(Cursor cursor) {
                        final int _cursorIndexOfMqNumber = CursorUtils.getColumnIndexOrThrow(cursor, "mq_number");
                        final int _cursorIndexOfId = CursorUtils.getColumnIndexOrThrow(cursor, "id");
                        final int _cursorIndexOfNickname = CursorUtils.getColumnIndexOrThrow(cursor, "nickname");
                        final int _cursorIndexOfRemark = CursorUtils.getColumnIndexOrThrow(cursor, "remark");
                        final int _cursorIndexOfAvatarPath = CursorUtils.getColumnIndexOrThrow(cursor, "avatar_path");
                        final int _cursorIndexOfPrivacyCode = CursorUtils.getColumnIndexOrThrow(cursor, "privacy_code");
                        final List<PrivacyPO> _result = new ArrayList<PrivacyPO>(cursor.getCount());
                        while (cursor.moveToNext()) {
                            final PrivacyPO _item;
                            _item = new PrivacyPO();
                            _item.mqNumber = cursor.getString(_cursorIndexOfMqNumber);
                            _item.id = cursor.getLong(_cursorIndexOfId);
                            _item.nickname = cursor.getString(_cursorIndexOfNickname);
                            _item.remark = cursor.getString(_cursorIndexOfRemark);
                            _item.avatarPath = cursor.getString(_cursorIndexOfAvatarPath);
                            _item.privacyCode = cursor.getInt(_cursorIndexOfPrivacyCode);
                            _result.add(_item);
                        }
                        return _result;
                    }
                };
            }
        };
    }

    @Override
    public List<PrivacyPO> blacklistList() {
        // Same filter and order as blacklistPage, but every matching row is loaded into memory in
        // one call.
        final String _sql = "SELECT * FROM t_privacy WHERE (privacy_code&4)=4 ORDER BY id DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfMqNumber = CursorUtils.getColumnIndexOrThrow(_cursor, "mq_number");
            final int _cursorIndexOfId = CursorUtils.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfNickname = CursorUtils.getColumnIndexOrThrow(_cursor, "nickname");
            final int _cursorIndexOfRemark = CursorUtils.getColumnIndexOrThrow(_cursor, "remark");
            final int _cursorIndexOfAvatarPath = CursorUtils.getColumnIndexOrThrow(_cursor, "avatar_path");
            final int _cursorIndexOfPrivacyCode = CursorUtils.getColumnIndexOrThrow(_cursor, "privacy_code");
            final List<PrivacyPO> _result = new ArrayList<PrivacyPO>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PrivacyPO _item;
                _item = new PrivacyPO();
                _item.mqNumber = _cursor.getString(_cursorIndexOfMqNumber);
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _item.nickname = _cursor.getString(_cursorIndexOfNickname);
                _item.remark = _cursor.getString(_cursorIndexOfRemark);
                _item.avatarPath = _cursor.getString(_cursorIndexOfAvatarPath);
                _item.privacyCode = _cursor.getInt(_cursorIndexOfPrivacyCode);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public PrivacyPO blacklist(final String mqNumber) {
        // Both conditions must hold: a row with this mq_number but privacy_code 3 (bit 4 clear)
        // yields null.
        final String _sql = "SELECT * FROM t_privacy WHERE mq_number=? AND (privacy_code&4)=4";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null argument binds NULL, which matches no row, so the method then returns null.
        if (mqNumber == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, mqNumber);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfMqNumber = CursorUtils.getColumnIndexOrThrow(_cursor, "mq_number");
            final int _cursorIndexOfId = CursorUtils.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfNickname = CursorUtils.getColumnIndexOrThrow(_cursor, "nickname");
            final int _cursorIndexOfRemark = CursorUtils.getColumnIndexOrThrow(_cursor, "remark");
            final int _cursorIndexOfAvatarPath = CursorUtils.getColumnIndexOrThrow(_cursor, "avatar_path");
            final int _cursorIndexOfPrivacyCode = CursorUtils.getColumnIndexOrThrow(_cursor, "privacy_code");
            final PrivacyPO _result;
            // Only the first row is read. If several rows match, the rest are ignored, and with no
            // match the result is null.
            if (_cursor.moveToFirst()) {
                _result = new PrivacyPO();
                _result.mqNumber = _cursor.getString(_cursorIndexOfMqNumber);
                _result.id = _cursor.getLong(_cursorIndexOfId);
                _result.nickname = _cursor.getString(_cursorIndexOfNickname);
                _result.remark = _cursor.getString(_cursorIndexOfRemark);
                _result.avatarPath = _cursor.getString(_cursorIndexOfAvatarPath);
                _result.privacyCode = _cursor.getInt(_cursorIndexOfPrivacyCode);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public PrivacyPO one(final String mqNumber) {
        // Unlike blacklist(String) there is no privacy_code filter, so the row for this mq_number
        // is returned whatever its bits are.
        final String _sql = "SELECT * from t_privacy WHERE mq_number=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (mqNumber == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, mqNumber);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfMqNumber = CursorUtils.getColumnIndexOrThrow(_cursor, "mq_number");
            final int _cursorIndexOfId = CursorUtils.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfNickname = CursorUtils.getColumnIndexOrThrow(_cursor, "nickname");
            final int _cursorIndexOfRemark = CursorUtils.getColumnIndexOrThrow(_cursor, "remark");
            final int _cursorIndexOfAvatarPath = CursorUtils.getColumnIndexOrThrow(_cursor, "avatar_path");
            final int _cursorIndexOfPrivacyCode = CursorUtils.getColumnIndexOrThrow(_cursor, "privacy_code");
            final PrivacyPO _result;
            // Same first-row rule as blacklist(String): extra matches are dropped, and no match
            // returns null.
            if (_cursor.moveToFirst()) {
                _result = new PrivacyPO();
                _result.mqNumber = _cursor.getString(_cursorIndexOfMqNumber);
                _result.id = _cursor.getLong(_cursorIndexOfId);
                _result.nickname = _cursor.getString(_cursorIndexOfNickname);
                _result.remark = _cursor.getString(_cursorIndexOfRemark);
                _result.avatarPath = _cursor.getString(_cursorIndexOfAvatarPath);
                _result.privacyCode = _cursor.getInt(_cursorIndexOfPrivacyCode);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<PrivacyPO> oneLD(final String mqNumber) {
        final String _sql = "SELECT * from t_privacy WHERE mq_number=?";
        // The statement is bound once here and reused on every recomputation, since its one
        // argument never changes for this LiveData.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (mqNumber == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, mqNumber);
        }
        // createLiveData reruns the Callable whenever t_privacy changes while the LiveData is
        // observed, so observers see inserts and deletes for this mq_number. false means each run
        // is not wrapped in a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"t_privacy"}, false, new Callable<PrivacyPO>() {
            @Override
            public PrivacyPO call() throws Exception {
                // Each recomputation runs the same bound statement and builds a new PrivacyPO, so
                // earlier emitted objects are not changed.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfMqNumber = CursorUtils.getColumnIndexOrThrow(_cursor, "mq_number");
                    final int _cursorIndexOfId = CursorUtils.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfNickname = CursorUtils.getColumnIndexOrThrow(_cursor, "nickname");
                    final int _cursorIndexOfRemark = CursorUtils.getColumnIndexOrThrow(_cursor, "remark");
                    final int _cursorIndexOfAvatarPath = CursorUtils.getColumnIndexOrThrow(_cursor, "avatar_path");
                    final int _cursorIndexOfPrivacyCode = CursorUtils.getColumnIndexOrThrow(_cursor, "privacy_code");
                    final PrivacyPO _result;
                    if (_cursor.moveToFirst()) {
                        _result = new PrivacyPO();
                        _result.mqNumber = _cursor.getString(_cursorIndexOfMqNumber);
                        _result.id = _cursor.getLong(_cursorIndexOfId);
                        _result.nickname = _cursor.getString(_cursorIndexOfNickname);
                        _result.remark = _cursor.getString(_cursorIndexOfRemark);
                        _result.avatarPath = _cursor.getString(_cursorIndexOfAvatarPath);
                        _result.privacyCode = _cursor.getInt(_cursorIndexOfPrivacyCode);
                    } else {
                        // Emitting null tells observers that no row exists for this mq_number, for
                        // example right after delete(String).
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed after each run. The statement stays bound so the
                    // next recomputation can run it again.
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }
}
