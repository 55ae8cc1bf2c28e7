/*
 * Implements BasicDao on Room's RoomDatabase, mapping BasicPO fields to eleven t_basic columns.
 * The constructor prepares three statement adapters (plain insert, insert-or-replace, and update
 * keyed by mq_number) plus a reusable delete statement. Each write method checks it is off the
 * main thread, runs in its own transaction and commits only if nothing threw. one reads the first
 * matching row synchronously, while oneLD wraps the same query in a LiveData that Room re-runs
 * when t_basic changes. Booleans are stored as 1 or 0, and absent strings become SQL NULL.
 */
package com.bribenix.bribenix_sdk_android.model.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import com.bribenix.bribenix_sdk_android.model.po.BasicPO;

import java.util.concurrent.Callable;

import unnamed.CursorUtils;
import androidx.room.EntityInsertionAdapter;
import androidx.room.util.DBUtil;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;

public final class BasicDao_Impl implements BasicDao {
  /**
   * Every adapter and statement is built on this database, so their writes join the transactions
   * begun in the methods below.
   */
  public final RoomDatabase __db;

  /**
   * With OR ABORT, a constraint conflict raises an error that propagates out of insert before the
   * transaction is marked successful.
   */
  public final EntityInsertionAdapter<BasicPO> __insertionAdapterOfBasicPO;

  /**
   * With OR REPLACE, a conflicting row is deleted and this one written in its place, which is what
   * replace relies on.
   */
  public final EntityInsertionAdapter<BasicPO> __insertionAdapterOfBasicPO_1;

  /**
   * Finds the row by the object's own mqNumber, which is bound both as a SET value and as the
   * WHERE key. update therefore cannot move a row to a new mqNumber.
   */
  public final EntityDeletionOrUpdateAdapter<BasicPO> __updateAdapterOfBasicPO;

  /**
   * Reusable compiled statement: acquire hands one out, and release must follow so the next delete
   * can reuse it.
   */
  public final SharedSQLiteStatement __preparedStmtOfDelete;

  public BasicDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBasicPO = new EntityInsertionAdapter<BasicPO>(__db) {
      @Override
      public String createQuery() {
        // Placeholder order follows the column list, so the indexes 1 to 11 in bind must stay
        // aligned with it.
        return "INSERT OR ABORT INTO `t_basic` (`mq_number`,`address`,`age`,`avatar_path`,`birthday`,`company`,`enabled`,`gender`,`nickname`,`mobile`,`position`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BasicPO value) {
        // Strings are bound with bindNull when absent because bindString rejects null. age,
        // birthday and enabled are primitives and are always bound.
        if (value.mqNumber == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.mqNumber);
        }
        if (value.address == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.address);
        }
        stmt.bindLong(3, value.age);
        if (value.avatarPath == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.avatarPath);
        }
        stmt.bindLong(5, value.birthday);
        if (value.company == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.company);
        }
        final int _tmp;
        // true is stored as 1 and false as 0; one and oneLD read any non-zero value back as true.
        _tmp = value.enabled ? 1 : 0;
        stmt.bindLong(7, _tmp);
        if (value.gender == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.gender);
        }
        if (value.nickname == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.nickname);
        }
        if (value.mobile == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.mobile);
        }
        if (value.position == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.position);
        }
      }
    };
    // Binds exactly like the first adapter; only the conflict clause in the SQL differs.
    this.__insertionAdapterOfBasicPO_1 = new EntityInsertionAdapter<BasicPO>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `t_basic` (`mq_number`,`address`,`age`,`avatar_path`,`birthday`,`company`,`enabled`,`gender`,`nickname`,`mobile`,`position`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BasicPO value) {
        if (value.mqNumber == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.mqNumber);
        }
        if (value.address == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.address);
        }
        stmt.bindLong(3, value.age);
        if (value.avatarPath == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.avatarPath);
        }
        stmt.bindLong(5, value.birthday);
        if (value.company == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.company);
        }
        final int _tmp;
        _tmp = value.enabled ? 1 : 0;
        stmt.bindLong(7, _tmp);
        if (value.gender == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.gender);
        }
        if (value.nickname == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.nickname);
        }
        if (value.mobile == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.mobile);
        }
        if (value.position == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.position);
        }
      }
    };
    this.__updateAdapterOfBasicPO = new EntityDeletionOrUpdateAdapter<BasicPO>(__db) {
      @Override
      public String createQuery() {
        // Twelve placeholders: the eleven SET values, then the WHERE key.
        return "UPDATE OR ABORT `t_basic` SET `mq_number` = ?,`address` = ?,`age` = ?,`avatar_path` = ?,`birthday` = ?,`company` = ?,`enabled` = ?,`gender` = ?,`nickname` = ?,`mobile` = ?,`position` = ? WHERE `mq_number` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BasicPO value) {
        if (value.mqNumber == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.mqNumber);
        }
        if (value.address == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.address);
        }
        stmt.bindLong(3, value.age);
        if (value.avatarPath == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.avatarPath);
        }
        stmt.bindLong(5, value.birthday);
        if (value.company == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.company);
        }
        final int _tmp;
        _tmp = value.enabled ? 1 : 0;
        stmt.bindLong(7, _tmp);
        if (value.gender == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.gender);
        }
        if (value.nickname == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.nickname);
        }
        if (value.mobile == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.mobile);
        }
        if (value.position == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.position);
        }
        // A null mqNumber binds NULL here, and mq_number = NULL matches no row in SQL, so nothing
        // is updated.
        if (value.mqNumber == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.mqNumber);
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM t_basic WHERE mq_number=?";
      }
    };
  }

  @Override
  public int delete(final String mqNumber) {
    // Throws if called on the main thread unless the database was built to allow it, since the
    // delete runs synchronously.
    __db.assertNotMainThread();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    if (mqNumber == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, mqNumber);
    }
    // Returns the number of rows removed, 0 when none has that mq_number, including a null
    // argument. endTransaction in finally rolls back if executeUpdateDelete threw, and the
    // statement is released either way.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void insert(final BasicPO basic) {
    __db.assertNotMainThread();
    // setTransactionSuccessful is reached only if the insert returned normally, so an ABORT
    // conflict leaves nothing committed.
    __db.beginTransaction();
    try {
      __insertionAdapterOfBasicPO.insert(basic);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public BasicPO one(final String mqNumber) {
    // Acquires a pooled query with one argument slot; the finally block returns it to the pool
    // after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM t_basic WHERE mq_number=?", 1);
    int _argIndex = 1;
    if (mqNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mqNumber);
    }
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved by name, so the order in which SELECT * returns columns does
      // not matter.
      final int _cursorIndexOfMqNumber = CursorUtils.getColumnIndexOrThrow(_cursor, "mq_number");
      final int _cursorIndexOfAddress = CursorUtils.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfAge = CursorUtils.getColumnIndexOrThrow(_cursor, "age");
      final int _cursorIndexOfAvatarPath = CursorUtils.getColumnIndexOrThrow(_cursor, "avatar_path");
      final int _cursorIndexOfBirthday = CursorUtils.getColumnIndexOrThrow(_cursor, "birthday");
      final int _cursorIndexOfCompany = CursorUtils.getColumnIndexOrThrow(_cursor, "company");
      final int _cursorIndexOfEnabled = CursorUtils.getColumnIndexOrThrow(_cursor, "enabled");
      final int _cursorIndexOfGender = CursorUtils.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfNickname = CursorUtils.getColumnIndexOrThrow(_cursor, "nickname");
      final int _cursorIndexOfMobile = CursorUtils.getColumnIndexOrThrow(_cursor, "mobile");
      final int _cursorIndexOfPosition = CursorUtils.getColumnIndexOrThrow(_cursor, "position");
      final BasicPO _result;
      // Only the first row is read; no match gives null rather than an empty BasicPO.
      if(_cursor.moveToFirst()) {
        _result = new BasicPO();
        _result.mqNumber = _cursor.getString(_cursorIndexOfMqNumber);
        _result.address = _cursor.getString(_cursorIndexOfAddress);
        // Android cursors return 0 from getInt and getLong on a NULL column, so a NULL age or
        // birthday reads as 0.
        _result.age = _cursor.getInt(_cursorIndexOfAge);
        _result.avatarPath = _cursor.getString(_cursorIndexOfAvatarPath);
        _result.birthday = _cursor.getLong(_cursorIndexOfBirthday);
        _result.company = _cursor.getString(_cursorIndexOfCompany);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEnabled);
        _result.enabled = _tmp != 0;
        _result.gender = _cursor.getString(_cursorIndexOfGender);
        _result.nickname = _cursor.getString(_cursorIndexOfNickname);
        _result.mobile = _cursor.getString(_cursorIndexOfMobile);
        _result.position = _cursor.getString(_cursorIndexOfPosition);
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
  public LiveData<BasicPO> oneLD(final String mqNumber) {
    // The bound statement is captured by the Callable and reused each time Room re-runs it, so it
    // is not released after every query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM t_basic WHERE mq_number=?", 1);
    int _argIndex = 1;
    if (mqNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mqNumber);
    }
    // Naming t_basic makes Room's invalidation tracker re-run call after writes to that table, and
    // false means call runs outside a transaction. The LiveData then emits the fresh row, or null
    // once the row is gone.
    return __db.getInvalidationTracker().<BasicPO>createLiveData(new String[]{"t_basic"}, false, new Callable<BasicPO>() {
      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public BasicPO call() throws Exception {
        // Room runs this on a background executor, so no main-thread assertion is made here.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMqNumber = CursorUtils.getColumnIndexOrThrow(_cursor, "mq_number");
          final int _cursorIndexOfAddress = CursorUtils.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfAge = CursorUtils.getColumnIndexOrThrow(_cursor, "age");
          final int _cursorIndexOfAvatarPath = CursorUtils.getColumnIndexOrThrow(_cursor, "avatar_path");
          final int _cursorIndexOfBirthday = CursorUtils.getColumnIndexOrThrow(_cursor, "birthday");
          final int _cursorIndexOfCompany = CursorUtils.getColumnIndexOrThrow(_cursor, "company");
          final int _cursorIndexOfEnabled = CursorUtils.getColumnIndexOrThrow(_cursor, "enabled");
          final int _cursorIndexOfGender = CursorUtils.getColumnIndexOrThrow(_cursor, "gender");
          final int _cursorIndexOfNickname = CursorUtils.getColumnIndexOrThrow(_cursor, "nickname");
          final int _cursorIndexOfMobile = CursorUtils.getColumnIndexOrThrow(_cursor, "mobile");
          final int _cursorIndexOfPosition = CursorUtils.getColumnIndexOrThrow(_cursor, "position");
          final BasicPO _result;
          if(_cursor.moveToFirst()) {
            _result = new BasicPO();
            _result.mqNumber = _cursor.getString(_cursorIndexOfMqNumber);
            _result.address = _cursor.getString(_cursorIndexOfAddress);
            _result.age = _cursor.getInt(_cursorIndexOfAge);
            _result.avatarPath = _cursor.getString(_cursorIndexOfAvatarPath);
            _result.birthday = _cursor.getLong(_cursorIndexOfBirthday);
            _result.company = _cursor.getString(_cursorIndexOfCompany);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfEnabled);
            _result.enabled = _tmp != 0;
            _result.gender = _cursor.getString(_cursorIndexOfGender);
            _result.nickname = _cursor.getString(_cursorIndexOfNickname);
            _result.mobile = _cursor.getString(_cursorIndexOfMobile);
            _result.position = _cursor.getString(_cursorIndexOfPosition);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public void replace(final BasicPO basic) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBasicPO_1.insert(basic);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final BasicPO basic) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      // handle binds and runs the UPDATE for this one object. If no row has its mqNumber, nothing
      // changes and no error is raised.
      __updateAdapterOfBasicPO.handle(basic);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
