/*
 * Provides the GroupContactDao operations over a RoomDatabase for rows of t_group_contact, each
 * identified by a group number and a member number. Writes go through the insertion adapter, the
 * deletion adapter or the shared group-wide delete statement, and each runs inside its own
 * transaction on the shared __db. Reads bind their arguments into a RoomSQLiteQuery and map every
 * cursor row into a GroupContactPO. In that mapping the two number columns go to the constructor
 * and the other columns are assigned as fields. query runs at once on the calling thread, while
 * queryMembers and pageSearch hand their bound statement to LiveData or paging machinery that runs
 * it later and again after the table changes.
 */
package com.bribenix.bribenix_sdk_android.model.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import com.bribenix.bribenix_sdk_android.model.po.GroupContactPO;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.sqlite.db.SupportSQLiteStatement;
import unnamed.CursorUtils;
import androidx.paging.DataSource;
import androidx.room.util.DBUtil;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.StringUtil;

public final class GroupContactDao_Impl implements GroupContactDao {
  /**
   * Every adapter and statement below is built on this database, so all writes and reads share its
   * transactions and invalidation tracking.
   */
  public final RoomDatabase __db;

  /**
   * INSERT OR REPLACE means a new row that conflicts on a unique or primary key replaces the
   * stored row instead of failing, so replace works both for inserting and for updating.
   */
  public final EntityInsertionAdapter<GroupContactPO> __insertionAdapterOfGroupContactPO;

  public final EntityDeletionOrUpdateAdapter<GroupContactPO> __deletionAdapterOfGroupContactPO;

  public final SharedSQLiteStatement __preparedStmtOfDelete;

  public GroupContactDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGroupContactPO = new EntityInsertionAdapter<GroupContactPO>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the placeholder positions used in bind: 1 group, 2 member, 3
        // avatar, 4 nickname, 5 remark, 6 group nickname, 7 timestamp.
        return "INSERT OR REPLACE INTO `t_group_contact` (`group_mq_number`,`member_mq_number`,`avatar_path`,`nickname`,`remark`,`group_nickname`,`timestamp`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupContactPO value) {
        // Each nullable string is bound as SQL NULL explicitly rather than passing null to
        // bindString.
        if (value.groupMqNumber == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.groupMqNumber);
        }
        if (value.memberMqNumber == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.memberMqNumber);
        }
        if (value.avatarPath == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.avatarPath);
        }
        if (value.nickname == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.nickname);
        }
        if (value.remark == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.remark);
        }
        if (value.groupNickName == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.groupNickName);
        }
        // timestamp is a primitive long, so it needs no null branch.
        stmt.bindLong(7, value.timestamp);
      }
    };
    // Deletes match on both the group and the member number, and every other field of the passed
    // object is ignored.
    this.__deletionAdapterOfGroupContactPO = new EntityDeletionOrUpdateAdapter<GroupContactPO>(__db) {
      @Override
      public String createQuery() {
        // If either number is null it binds NULL, and in SQL "= NULL" matches no row, so nothing
        // is deleted.
        return "DELETE FROM `t_group_contact` WHERE `group_mq_number` = ? AND `member_mq_number` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupContactPO value) {
        if (value.groupMqNumber == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.groupMqNumber);
        }
        if (value.memberMqNumber == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.memberMqNumber);
        }
      }
    };
    // One statement is reused across calls; every acquire must be paired with release so it can be
    // handed out again.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM t_group_contact WHERE group_mq_number=?";
        return _query;
      }
    };
  }

  @Override
  public void replace(GroupContactPO po) {
    // Room's check fails on the main thread unless the database was built to allow main-thread
    // queries.
    __db.assertNotMainThread();
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfGroupContactPO.insert(po);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(GroupContactPO po) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed, which is discarded here, so deleting an absent
      // row is silently a no-op.
      __deletionAdapterOfGroupContactPO.handle(po);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(String groupMqNumber) {
    __db.assertNotMainThread();
    // The statement is acquired and bound before the transaction opens, and it is released in the
    // finally block after endTransaction, so it goes back to the pool even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    if (groupMqNumber == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupMqNumber);
    }
    __db.beginTransaction();
    try {
      // Removes every member row of the group; a null group number matches no rows.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  /**
   * key is bound unchanged into four LIKE placeholders, so any wildcards must already be in it,
   * for example "%ab%" matches members whose number, group nickname, remark or nickname contains
   * "ab".
   */
  @Override
  public DataSource.Factory<Integer, GroupContactPO> pageSearch(String groupMqNumber, String key,
      String... excludeMemberMqNumber) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM t_group_contact ");
    _stringBuilder.append(" WHERE group_mq_number=");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND (member_mq_number LIKE ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR group_nickname LIKE ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR remark LIKE ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR nickname LIKE ");
    _stringBuilder.append("?");
    _stringBuilder.append(")");
    _stringBuilder.append(" AND member_mq_number NOT IN (");
    final int _inputSize = excludeMemberMqNumber.length;
    // One "?" is added for each excluded member number; for example two exclusions give "NOT IN
    // (?,?)".
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Five fixed arguments (group plus the key four times) come first, so with two exclusions
    // _argCount is 7 and the exclusions are bound at indexes 6 and 7.
    final int _argCount = 1 + 1 + 1 + 1 + 1 + _inputSize;
    // The single bound statement is shared by every data source the factory creates, so each
    // reload after invalidation reuses the same arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (groupMqNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupMqNumber);
    }
    _argIndex = 2;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    _argIndex = 3;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    _argIndex = 4;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    _argIndex = 5;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    _argIndex = 6;
    // Exclusions are bound in array order starting at index 6, matching the placeholders appended
    // after the five fixed ones.
    for (String _item : excludeMemberMqNumber) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    return new DataSource.Factory<Integer, GroupContactPO>() {
      @Override
      public LimitOffsetDataSource<GroupContactPO> create() {
        // LimitOffsetDataSource pages the query with LIMIT and OFFSET and invalidates itself when
        // t_group_contact changes; false says the query is not run inside a transaction.
        return new LimitOffsetDataSource<GroupContactPO>(__db, _statement, false, new String[]{"t_group_contact"}) {
          @Override
          public List<GroupContactPO> convertRows(Cursor cursor) {
            // Column indexes are looked up by name once per page, so the mapping does not depend
            // on the column order that SELECT * returns.
            final int _cursorIndexOfGroupMqNumber = CursorUtils.getColumnIndexOrThrow(cursor, "group_mq_number");
            final int _cursorIndexOfMemberMqNumber = CursorUtils.getColumnIndexOrThrow(cursor, "member_mq_number");
            final int _cursorIndexOfAvatarPath = CursorUtils.getColumnIndexOrThrow(cursor, "avatar_path");
            final int _cursorIndexOfNickname = CursorUtils.getColumnIndexOrThrow(cursor, "nickname");
            final int _cursorIndexOfRemark = CursorUtils.getColumnIndexOrThrow(cursor, "remark");
            final int _cursorIndexOfGroupNickName = CursorUtils.getColumnIndexOrThrow(cursor, "group_nickname");
            final int _cursorIndexOfTimestamp = CursorUtils.getColumnIndexOrThrow(cursor, "timestamp");
            // The list is presized to the page's row count to avoid growing while rows are added.
            final List<GroupContactPO> _result = new ArrayList<GroupContactPO>(cursor.getCount());
            while(cursor.moveToNext()) {
              final GroupContactPO _item;
              final String _tmpGroupMqNumber;
              _tmpGroupMqNumber = cursor.getString(_cursorIndexOfGroupMqNumber);
              final String _tmpMemberMqNumber;
              _tmpMemberMqNumber = cursor.getString(_cursorIndexOfMemberMqNumber);
              // The two number columns go through the constructor, and the remaining columns are
              // assigned afterwards.
              _item = new GroupContactPO(_tmpGroupMqNumber,_tmpMemberMqNumber);
              final String _tmpAvatarPath;
              _tmpAvatarPath = cursor.getString(_cursorIndexOfAvatarPath);
              _item.avatarPath = _tmpAvatarPath;
              final String _tmpNickname;
              _tmpNickname = cursor.getString(_cursorIndexOfNickname);
              _item.nickname = _tmpNickname;
              final String _tmpRemark;
              _tmpRemark = cursor.getString(_cursorIndexOfRemark);
              _item.remark = _tmpRemark;
              final String _tmpGroupNickName;
              _tmpGroupNickName = cursor.getString(_cursorIndexOfGroupNickName);
              _item.groupNickName = _tmpGroupNickName;
              final long _tmpTimestamp;
              _tmpTimestamp = cursor.getLong(_cursorIndexOfTimestamp);
              _item.timestamp = _tmpTimestamp;
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  /**
   * Returns only the first matching row, or null when none matches; a null argument binds NULL,
   * which matches nothing.
   */
  @Override
  public GroupContactPO query(String groupMqNumber, String memberMqNumber) {
    final String _sql = "SELECT * FROM t_group_contact WHERE group_mq_number=? AND member_mq_number=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (groupMqNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupMqNumber);
    }
    _argIndex = 2;
    if (memberMqNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, memberMqNumber);
    }
    // The thread check runs after binding but before the database is touched, so a main-thread
    // call fails before any query runs.
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGroupMqNumber = CursorUtils.getColumnIndexOrThrow(_cursor, "group_mq_number");
      final int _cursorIndexOfMemberMqNumber = CursorUtils.getColumnIndexOrThrow(_cursor, "member_mq_number");
      final int _cursorIndexOfAvatarPath = CursorUtils.getColumnIndexOrThrow(_cursor, "avatar_path");
      final int _cursorIndexOfNickname = CursorUtils.getColumnIndexOrThrow(_cursor, "nickname");
      final int _cursorIndexOfRemark = CursorUtils.getColumnIndexOrThrow(_cursor, "remark");
      final int _cursorIndexOfGroupNickName = CursorUtils.getColumnIndexOrThrow(_cursor, "group_nickname");
      final int _cursorIndexOfTimestamp = CursorUtils.getColumnIndexOrThrow(_cursor, "timestamp");
      final GroupContactPO _result;
      // moveToFirst is false on an empty cursor, which is the case that yields null.
      if(_cursor.moveToFirst()) {
        final String _tmpGroupMqNumber;
        _tmpGroupMqNumber = _cursor.getString(_cursorIndexOfGroupMqNumber);
        final String _tmpMemberMqNumber;
        _tmpMemberMqNumber = _cursor.getString(_cursorIndexOfMemberMqNumber);
        _result = new GroupContactPO(_tmpGroupMqNumber,_tmpMemberMqNumber);
        final String _tmpAvatarPath;
        _tmpAvatarPath = _cursor.getString(_cursorIndexOfAvatarPath);
        _result.avatarPath = _tmpAvatarPath;
        final String _tmpNickname;
        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        _result.nickname = _tmpNickname;
        final String _tmpRemark;
        _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        _result.remark = _tmpRemark;
        final String _tmpGroupNickName;
        _tmpGroupNickName = _cursor.getString(_cursorIndexOfGroupNickName);
        _result.groupNickName = _tmpGroupNickName;
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _result.timestamp = _tmpTimestamp;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Cursor and statement are released in finally, so a mapping error still returns the
      // statement to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The CASE ranks the row whose member number equals me as 1 and all others as 2, then orders by
   * timestamp ascending; for members A(t=5), B(t=1) and me=A the order is A, B.
   */
  @Override
  public LiveData<List<GroupContactPO>> queryMembers(String groupMqNumber, String me) {
    final String _sql = "SELECT * FROM t_group_contact WHERE group_mq_number=? ORDER BY CASE WHEN member_mq_number=? THEN 1 ELSE 2 END, timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (groupMqNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupMqNumber);
    }
    _argIndex = 2;
    if (me == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, me);
    }
    // The returned LiveData runs call off the main thread while observed and runs it again
    // whenever t_group_contact is invalidated.
    return __db.getInvalidationTracker().createLiveData(new String[]{"t_group_contact"}, false, new Callable<List<GroupContactPO>>() {
      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public List<GroupContactPO> call() throws Exception {
        // call closes only the cursor, not the statement, because the next invalidation reuses the
        // same bound statement.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfGroupMqNumber = CursorUtils.getColumnIndexOrThrow(_cursor, "group_mq_number");
          final int _cursorIndexOfMemberMqNumber = CursorUtils.getColumnIndexOrThrow(_cursor, "member_mq_number");
          final int _cursorIndexOfAvatarPath = CursorUtils.getColumnIndexOrThrow(_cursor, "avatar_path");
          final int _cursorIndexOfNickname = CursorUtils.getColumnIndexOrThrow(_cursor, "nickname");
          final int _cursorIndexOfRemark = CursorUtils.getColumnIndexOrThrow(_cursor, "remark");
          final int _cursorIndexOfGroupNickName = CursorUtils.getColumnIndexOrThrow(_cursor, "group_nickname");
          final int _cursorIndexOfTimestamp = CursorUtils.getColumnIndexOrThrow(_cursor, "timestamp");
          final List<GroupContactPO> _result = new ArrayList<GroupContactPO>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final GroupContactPO _item;
            final String _tmpGroupMqNumber;
            _tmpGroupMqNumber = _cursor.getString(_cursorIndexOfGroupMqNumber);
            final String _tmpMemberMqNumber;
            _tmpMemberMqNumber = _cursor.getString(_cursorIndexOfMemberMqNumber);
            _item = new GroupContactPO(_tmpGroupMqNumber,_tmpMemberMqNumber);
            final String _tmpAvatarPath;
            _tmpAvatarPath = _cursor.getString(_cursorIndexOfAvatarPath);
            _item.avatarPath = _tmpAvatarPath;
            final String _tmpNickname;
            _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
            _item.nickname = _tmpNickname;
            final String _tmpRemark;
            _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
            _item.remark = _tmpRemark;
            final String _tmpGroupNickName;
            _tmpGroupNickName = _cursor.getString(_cursorIndexOfGroupNickName);
            _item.groupNickName = _tmpGroupNickName;
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item.timestamp = _tmpTimestamp;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public void replace(List<GroupContactPO> poList) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      __insertionAdapterOfGroupContactPO.insert(poList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
