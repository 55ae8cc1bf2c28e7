/*
 * Implements the group DAO on top of Room by hand-binding SQL against `t_group`, with group
 * contacts read from `t_group_contact`. Writes go through the adapters and shared statements built
 * in the constructor. Each one is wrapped in its own transaction so a failure rolls back the whole
 * call. Reads that return `GroupVO` run in two passes over one cursor. The first pass collects
 * owner numbers and group numbers into two `ArrayMap`s. The two private fetch methods then fill
 * those maps from `t_group_contact`, and after a rewind the second pass assembles each `GroupVO`
 * from the group row and the filled maps. The `LiveData` variants rerun the same work whenever
 * Room's invalidation tracker reports a change to the listed tables.
 */
package com.bribenix.bribenix_sdk_android.model.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import com.bribenix.bribenix_sdk_android.model.po.GroupContactPO;
import com.bribenix.bribenix_sdk_android.model.po.GroupPO;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import androidx.collection.ArrayMap;
import unnamed.CursorUtils;
import androidx.room.util.DBUtil;
import androidx.paging.DataSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Holds one database handle and a set of reusable statements, all created once in the constructor
 * and shared by every call. Every method except the `LiveData` and paging ones asserts it is off
 * the main thread before touching the database.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class GroupDao_Impl implements GroupDao {
  // The database every adapter, shared statement and query in this class is bound to; transactions
  // opened here cover all statements run through it.
  public final RoomDatabase __db;

  // Writes whole `t_group` rows with INSERT OR REPLACE, so a row that conflicts on a unique key is
  // dropped and re-inserted rather than raising an error.
  public final EntityInsertionAdapter<GroupPO> __insertionAdapterOfGroupPO;

  // Deletes `t_group` rows keyed only by `mq_number`; the `id` and other fields of the passed
  // object are ignored.
  public final EntityDeletionOrUpdateAdapter<GroupPO> __deletionAdapterOfGroupPO;

  // Deletes one `t_group_contact` row per object, matched on both the group number and the member
  // number together.
  public final EntityDeletionOrUpdateAdapter<GroupContactPO> __deletionAdapterOfGroupContactPO;

  // Clears every row of `t_group`; it takes no bind arguments.
  public final SharedSQLiteStatement __preparedStmtOfDelete;

  // Deletes the `t_group` row or rows whose `mq_number` equals the one bound argument.
  public final SharedSQLiteStatement __preparedStmtOfDelete_1;

  // Sets `name` for the rows matching a group number; argument 1 is the new name and argument 2
  // the group number.
  public final SharedSQLiteStatement __preparedStmtOfUpdateGroupName;

  // Sets `owner_mq_number` for the rows matching a group number; argument 1 is the new owner
  // number and argument 2 the group number.
  public final SharedSQLiteStatement __preparedStmtOfUpdateOwnerMqNumber;

  // Sets `valid` for the rows matching a group number; argument 1 is the new value and argument 2
  // the group number.
  public final SharedSQLiteStatement __preparedStmtOfUpdateValid;

  // Builds each adapter and shared statement against the same database so they can be acquired and
  // released repeatedly without recompiling SQL text.
  public GroupDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGroupPO = new EntityInsertionAdapter<GroupPO>(__db) {
      @Override
      public String createQuery() {
        // The six placeholders follow the listed column order, and `bind` below must fill
        // positions 1 to 6 in exactly this order.
        return "INSERT OR REPLACE INTO `t_group` (`id`,`name`,`mq_number`,`owner_mq_number`,`type`,`valid`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupPO value) {
        // `id` is bound as a primitive long, so it is always written. A zero id goes in as 0
        // rather than NULL.
        stmt.bindLong(1, value.id);
        // String fields are bound as SQL NULL when the Java field is null, because binding a null
        // string directly is not allowed by the statement API.
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.mqNumber == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.mqNumber);
        }
        if (value.ownerMqNumber == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.ownerMqNumber);
        }
        // `type` and `valid` are ints widened to long for binding; they are always written, never
        // NULL.
        stmt.bindLong(5, value.type);
        stmt.bindLong(6, value.valid);
      }
    };
    this.__deletionAdapterOfGroupPO = new EntityDeletionOrUpdateAdapter<GroupPO>(__db) {
      @Override
      public String createQuery() {
        // Only the group number decides which row goes. Two `GroupPO` objects with the same
        // `mqNumber` but different ids delete the same rows.
        return "DELETE FROM `t_group` WHERE `mq_number` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupPO value) {
        // A null `mqNumber` binds NULL, and `= NULL` matches nothing in SQL, so such a group
        // deletes no rows.
        if (value.mqNumber == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.mqNumber);
        }
      }
    };
    this.__deletionAdapterOfGroupContactPO = new EntityDeletionOrUpdateAdapter<GroupContactPO>(__db) {
      @Override
      public String createQuery() {
        // Both columns must match. A contact with either number null binds NULL and so removes
        // nothing.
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
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so every group row goes regardless of `valid`; contact rows in
        // `t_group_contact` are untouched.
        final String _query = "DELETE FROM t_group";
        return _query;
      }
    };
    this.__preparedStmtOfDelete_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM t_group WHERE mq_number=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateGroupName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by `mq_number` only; `valid` is not checked, so rows with any `valid`
        // value are updated.
        final String _query = "UPDATE t_group set name=? WHERE mq_number=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateOwnerMqNumber = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE t_group set owner_mq_number=? WHERE mq_number=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateValid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE t_group set valid=? WHERE mq_number=?";
        return _query;
      }
    };
  }

  // Fills each value of `_map` with the contact whose `member_mq_number` equals its key; callers
  // pass owner numbers as keys with null values. Keys with no matching contact keep their null
  // value. The lookup ignores `group_mq_number`, so a contact row from any group can fill a slot.
  // When several rows share a member number, the row read last overwrites earlier ones.
  private void __fetchRelationshiptGroupContactAscomBribenixBribenixSdkAndroidModelPoGroupContactPO(
      final ArrayMap<String, GroupContactPO> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // With no keys there is nothing to query, and building `IN ()` with zero placeholders would be
    // invalid SQL.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Too many keys for one query: look them up in batches of at most 999 bind parameters
    if (_map.size() > 999) {
      // Example: 2500 keys are split into inner maps of 999, 999 and 502. Each inner map is
      // fetched recursively, and each recursive call takes the single-query path because its size
      // is at most 999.
      ArrayMap<String, GroupContactPO> _tmpInnerMap = new ArrayMap<String, GroupContactPO>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // Only the key is copied; the value starts null so the recursive call can fill it without
        // seeing values from the outer map.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshiptGroupContactAscomBribenixBribenixSdkAndroidModelPoGroupContactPO(_tmpInnerMap);
          // The recursive call writes its results into the inner map, so they are copied back into
          // the caller's map before that inner map is replaced by a fresh one.
          _map.putAll((Map<? extends String, ? extends GroupContactPO>) _tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, GroupContactPO>(999);
          _tmpIndex = 0;
        }
      }
      // Handles the final partial batch. For 2500 keys that is the last 502, which never reached
      // the 999 trigger inside the loop.
      if(_tmpIndex > 0) {
        __fetchRelationshiptGroupContactAscomBribenixBribenixSdkAndroidModelPoGroupContactPO(_tmpInnerMap);
        _map.putAll((Map<? extends String, ? extends GroupContactPO>) _tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Contacts are selected by member number, and the key column is named explicitly so it can be
    // located by name below.
    _stringBuilder.append("SELECT `group_mq_number`,`member_mq_number`,`avatar_path`,`nickname`,`remark`,`group_nickname`,`timestamp` FROM `t_group_contact` WHERE `member_mq_number` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One bind argument per key; the leading zero means no fixed arguments come before the IN
    // list.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Placeholders are filled in key-set order starting at 1. A null key binds NULL, which no row
    // can match through IN.
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtils.getColumnIndexOrNegative(_cursor, "member_mq_number");
      // A missing key column means no row can be matched to a key, so the method returns and
      // leaves every value null; the cursor is still closed by the `finally` below.
      if (_itemKeyIndex == -1) {
        return;
      }
      // Every other column index may be -1, and each field below is only read when its column was
      // found. Absent columns leave the field at its default.
      final int _cursorIndexOfGroupMqNumber = CursorUtils.getColumnIndexOrNegative(_cursor, "group_mq_number");
      final int _cursorIndexOfMemberMqNumber = CursorUtils.getColumnIndexOrNegative(_cursor, "member_mq_number");
      final int _cursorIndexOfAvatarPath = CursorUtils.getColumnIndexOrNegative(_cursor, "avatar_path");
      final int _cursorIndexOfNickname = CursorUtils.getColumnIndexOrNegative(_cursor, "nickname");
      final int _cursorIndexOfRemark = CursorUtils.getColumnIndexOrNegative(_cursor, "remark");
      final int _cursorIndexOfGroupNickName = CursorUtils.getColumnIndexOrNegative(_cursor, "group_nickname");
      final int _cursorIndexOfTimestamp = CursorUtils.getColumnIndexOrNegative(_cursor, "timestamp");
      while(_cursor.moveToNext()) {
        // Rows with a NULL member number are skipped, since they cannot correspond to any
        // requested key.
        if (!_cursor.isNull(_itemKeyIndex)) {
          final String _tmpKey;
          _tmpKey = _cursor.getString(_itemKeyIndex);
          // Only keys the caller asked for are filled, so extra rows returned by the IN list never
          // add new entries to the map.
          if (_map.containsKey(_tmpKey)) {
            final GroupContactPO _item_1;
            final String _tmpGroupMqNumber;
            if (_cursorIndexOfGroupMqNumber == -1) {
              _tmpGroupMqNumber = null;
            } else {
              _tmpGroupMqNumber = _cursor.getString(_cursorIndexOfGroupMqNumber);
            }
            final String _tmpMemberMqNumber;
            if (_cursorIndexOfMemberMqNumber == -1) {
              _tmpMemberMqNumber = null;
            } else {
              _tmpMemberMqNumber = _cursor.getString(_cursorIndexOfMemberMqNumber);
            }
            // The two numbers go through the constructor; the remaining fields are assigned
            // directly afterwards.
            _item_1 = new GroupContactPO(_tmpGroupMqNumber,_tmpMemberMqNumber);
            if (_cursorIndexOfAvatarPath != -1) {
              _item_1.avatarPath = _cursor.getString(_cursorIndexOfAvatarPath);
            }
            if (_cursorIndexOfNickname != -1) {
              _item_1.nickname = _cursor.getString(_cursorIndexOfNickname);
            }
            if (_cursorIndexOfRemark != -1) {
              _item_1.remark = _cursor.getString(_cursorIndexOfRemark);
            }
            if (_cursorIndexOfGroupNickName != -1) {
              _item_1.groupNickName = _cursor.getString(_cursorIndexOfGroupNickName);
            }
            if (_cursorIndexOfTimestamp != -1) {
              // The timestamp is read as a long; a NULL column value here comes back from the
              // cursor as 0.
              _item_1.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            }
            _map.put(_tmpKey, _item_1);
          }
        }
      }
    } finally {
      // Closing in `finally` releases the cursor even when a read throws or the early return above
      // is taken.
      _cursor.close();
    }
  }

  // Appends every contact whose `group_mq_number` equals a key to that key's list; callers pass
  // group numbers as keys with empty lists as values. A key with no contacts keeps its empty list.
  // The list order follows the order in which the cursor returns rows.
  private void __fetchRelationshiptGroupContactAscomBribenixBribenixSdkAndroidModelPoGroupContactPO_1(
      final ArrayMap<String, ArrayList<GroupContactPO>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Too many keys for one query: look them up in batches of at most 999 bind parameters
    if (_map.size() > 999) {
      ArrayMap<String, ArrayList<GroupContactPO>> _tmpInnerMap = new ArrayMap<String, ArrayList<GroupContactPO>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // The inner map holds the same list objects as the outer map, so rows appended during the
        // recursive call already show up in the caller's map and no copy-back is needed.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshiptGroupContactAscomBribenixBribenixSdkAndroidModelPoGroupContactPO_1(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<GroupContactPO>>(999);
          _tmpIndex = 0;
        }
      }
      if(_tmpIndex > 0) {
        __fetchRelationshiptGroupContactAscomBribenixBribenixSdkAndroidModelPoGroupContactPO_1(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Contacts are selected by group number, the key this map is indexed by.
    _stringBuilder.append("SELECT `group_mq_number`,`member_mq_number`,`avatar_path`,`nickname`,`remark`,`group_nickname`,`timestamp` FROM `t_group_contact` WHERE `group_mq_number` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Each key becomes one bind argument, in key-set order from position 1.
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtils.getColumnIndexOrNegative(_cursor, "group_mq_number");
      // Without the key column no row can be assigned to a group, so every list stays empty.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfGroupMqNumber = CursorUtils.getColumnIndexOrNegative(_cursor, "group_mq_number");
      final int _cursorIndexOfMemberMqNumber = CursorUtils.getColumnIndexOrNegative(_cursor, "member_mq_number");
      final int _cursorIndexOfAvatarPath = CursorUtils.getColumnIndexOrNegative(_cursor, "avatar_path");
      final int _cursorIndexOfNickname = CursorUtils.getColumnIndexOrNegative(_cursor, "nickname");
      final int _cursorIndexOfRemark = CursorUtils.getColumnIndexOrNegative(_cursor, "remark");
      final int _cursorIndexOfGroupNickName = CursorUtils.getColumnIndexOrNegative(_cursor, "group_nickname");
      final int _cursorIndexOfTimestamp = CursorUtils.getColumnIndexOrNegative(_cursor, "timestamp");
      while(_cursor.moveToNext()) {
        // NULL group numbers are skipped, since they cannot match any key.
        if (!_cursor.isNull(_itemKeyIndex)) {
          final String _tmpKey;
          _tmpKey = _cursor.getString(_itemKeyIndex);
          ArrayList<GroupContactPO> _tmpGroupContactPOList = _map.get(_tmpKey);
          // A null list means the row's group number was not requested, so the row is dropped.
          if (_tmpGroupContactPOList != null) {
            final GroupContactPO _item_1;
            final String _tmpGroupMqNumber;
            if (_cursorIndexOfGroupMqNumber == -1) {
              _tmpGroupMqNumber = null;
            } else {
              _tmpGroupMqNumber = _cursor.getString(_cursorIndexOfGroupMqNumber);
            }
            final String _tmpMemberMqNumber;
            if (_cursorIndexOfMemberMqNumber == -1) {
              _tmpMemberMqNumber = null;
            } else {
              _tmpMemberMqNumber = _cursor.getString(_cursorIndexOfMemberMqNumber);
            }
            _item_1 = new GroupContactPO(_tmpGroupMqNumber,_tmpMemberMqNumber);
            if (_cursorIndexOfAvatarPath != -1) {
              _item_1.avatarPath = _cursor.getString(_cursorIndexOfAvatarPath);
            }
            if (_cursorIndexOfNickname != -1) {
              _item_1.nickname = _cursor.getString(_cursorIndexOfNickname);
            }
            if (_cursorIndexOfRemark != -1) {
              _item_1.remark = _cursor.getString(_cursorIndexOfRemark);
            }
            if (_cursorIndexOfGroupNickName != -1) {
              _item_1.groupNickName = _cursor.getString(_cursorIndexOfGroupNickName);
            }
            if (_cursorIndexOfTimestamp != -1) {
              _item_1.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            }
            // Rows are appended, so a contact row appearing twice in the table appears twice in
            // the list.
            _tmpGroupContactPOList.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Deletes one group row and the given contact rows in a single transaction. If either delete
  // throws, `setTransactionSuccessful` is never reached and `endTransaction` rolls both back.
  @Override
  public void delete(final GroupPO group, final List<GroupContactPO> groupContactPOList) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      // Removes the group by its `mqNumber`; the contact deletes that follow do not depend on this
      // one's result.
      __deletionAdapterOfGroupPO.handle(group);
      // Each contact is deleted by its group and member pair. Contacts of this group that are not
      // in the list stay in `t_group_contact`.
      __deletionAdapterOfGroupContactPO.handleMultiple(groupContactPOList);
      __db.setTransactionSuccessful();
    } finally {
      // Always ends the transaction, committing only if the success flag was set above.
      __db.endTransaction();
    }
  }

  // Returns observable group rows with `valid` equal to 0, without any contact data. The query is
  // rerun each time `t_group` changes while the `LiveData` is active.
  @Override
  public LiveData<List<GroupPO>> list() {
    final String _sql = "SELECT * FROM t_group WHERE valid=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The tracker watches only `t_group` and runs the callable outside a transaction, since it
    // reads a single table.
    return __db.getInvalidationTracker().createLiveData(new String[]{"t_group"}, false, new Callable<List<GroupPO>>() {
      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public List<GroupPO> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtils.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtils.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfMqNumber = CursorUtils.getColumnIndexOrThrow(_cursor, "mq_number");
          final int _cursorIndexOfOwnerMqNumber = CursorUtils.getColumnIndexOrThrow(_cursor, "owner_mq_number");
          final int _cursorIndexOfType = CursorUtils.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfValid = CursorUtils.getColumnIndexOrThrow(_cursor, "valid");
          // The list is sized from the cursor's row count, so it never grows while rows are added.
          final List<GroupPO> _result = new ArrayList<GroupPO>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final GroupPO _item;
            _item = new GroupPO();
            _item.id = _cursor.getLong(_cursorIndexOfId);
            _item.name = _cursor.getString(_cursorIndexOfName);
            _item.mqNumber = _cursor.getString(_cursorIndexOfMqNumber);
            _item.ownerMqNumber = _cursor.getString(_cursorIndexOfOwnerMqNumber);
            _item.type = _cursor.getInt(_cursorIndexOfType);
            _item.valid = _cursor.getInt(_cursorIndexOfValid);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the statement must stay open for the next rerun.
          _cursor.close();
        }
      }
    });
  }

  // Searches groups with `valid` equal to 0 by name or by any contact field. It returns at most
  // `count` groups, each with its owner and member contacts attached.
  @Override
  public List<GroupVO> listSearch(final String name, final int count) {
    // The same `name` is bound to all five LIKE placeholders, so the caller must add any `%`
    // wildcards itself. Because `t_group` is joined against every contact row, a group can only be
    // returned when `t_group_contact` has at least one row. GROUP BY `mq_number` collapses the
    // duplicate rows that the join produces for a group.
    final String _sql = "SELECT t_group.* FROM t_group,  (SELECT * FROM t_group_contact ORDER BY member_mq_number) AS t1 WHERE valid=0 AND (t_group.name LIKE ? OR  (t_group.mq_number=t1.group_mq_number AND (t1.member_mq_number LIKE ? OR t1.group_nickname LIKE ? OR t1.nickname LIKE ? OR t1.remark LIKE ?))) GROUP BY t_group.mq_number LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    // A null `name` binds NULL to each LIKE, and `LIKE NULL` is never true, so no filter matches
    // and no groups are returned.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 2;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 3;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 4;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 5;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 6;
    // The sixth placeholder is the LIMIT. A count of 0 returns an empty list; in SQLite a negative
    // limit means no limit.
    _statement.bindLong(_argIndex, count);
    __db.assertNotMainThread();
    // The group query and both contact lookups run in one transaction so they read the same state
    // of both tables.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfId = CursorUtils.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfName = CursorUtils.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfMqNumber = CursorUtils.getColumnIndexOrThrow(_cursor, "mq_number");
        final int _cursorIndexOfOwnerMqNumber = CursorUtils.getColumnIndexOrThrow(_cursor, "owner_mq_number");
        final int _cursorIndexOfType = CursorUtils.getColumnIndexOrThrow(_cursor, "type");
        final int _cursorIndexOfValid = CursorUtils.getColumnIndexOrThrow(_cursor, "valid");
        // The first map collects owner numbers with null values to be filled with contacts. The
        // second maps each group number to a list that will collect that group's members.
        final ArrayMap<String, GroupContactPO> _collectionGroupContactPO = new ArrayMap<String, GroupContactPO>();
        final ArrayMap<String, ArrayList<GroupContactPO>> _collectionGroupContactPO_1 = new ArrayMap<String, ArrayList<GroupContactPO>>();
        while (_cursor.moveToNext()) {
          // A NULL owner number adds no key, so that group's owner stays null.
          if (!_cursor.isNull(_cursorIndexOfOwnerMqNumber)) {
            final String _tmpKey;
            _tmpKey = _cursor.getString(_cursorIndexOfOwnerMqNumber);
            _collectionGroupContactPO.put(_tmpKey, null);
          }
          // Repeated group numbers share one list, so the member lookup binds each group number
          // once.
          if (!_cursor.isNull(_cursorIndexOfMqNumber)) {
            final String _tmpKey_1;
            _tmpKey_1 = _cursor.getString(_cursorIndexOfMqNumber);
            ArrayList<GroupContactPO> _tmpGroupContactPOList = _collectionGroupContactPO_1.get(_tmpKey_1);
            if (_tmpGroupContactPOList == null) {
              _tmpGroupContactPOList = new ArrayList<GroupContactPO>();
              _collectionGroupContactPO_1.put(_tmpKey_1, _tmpGroupContactPOList);
            }
          }
        }
        // Rewinds the cursor to before the first row so that the second pass below starts from row
        // 0 again.
        _cursor.moveToPosition(-1);
        // The owner map must be filled before the second pass, because each `GroupVO` reads its
        // owner from it.
        __fetchRelationshiptGroupContactAscomBribenixBribenixSdkAndroidModelPoGroupContactPO(_collectionGroupContactPO);
        // Filling happens in place, so the lists already stored in the map receive their members
        // before `GroupVO`s take them.
        __fetchRelationshiptGroupContactAscomBribenixBribenixSdkAndroidModelPoGroupContactPO_1(_collectionGroupContactPO_1);
        final List<GroupVO> _result = new ArrayList<GroupVO>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final GroupVO _item;
          final GroupPO _tmpGroupPO;
          // The group object is null only when all six columns are NULL; otherwise any NULL string
          // column becomes a null field and NULL numbers come back as 0.
          if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfMqNumber) && _cursor.isNull(_cursorIndexOfOwnerMqNumber) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfValid)) {
            _tmpGroupPO = null;
          } else {
            _tmpGroupPO = new GroupPO();
            _tmpGroupPO.id = _cursor.getLong(_cursorIndexOfId);
            _tmpGroupPO.name = _cursor.getString(_cursorIndexOfName);
            _tmpGroupPO.mqNumber = _cursor.getString(_cursorIndexOfMqNumber);
            _tmpGroupPO.ownerMqNumber = _cursor.getString(_cursorIndexOfOwnerMqNumber);
            _tmpGroupPO.type = _cursor.getInt(_cursorIndexOfType);
            _tmpGroupPO.valid = _cursor.getInt(_cursorIndexOfValid);
          }
          final GroupContactPO _tmpOwnerPO;
          // The owner is whatever contact the owner lookup stored for this number, or null if none
          // was found.
          if (!_cursor.isNull(_cursorIndexOfOwnerMqNumber)) {
            final String _tmpKey_2;
            _tmpKey_2 = _cursor.getString(_cursorIndexOfOwnerMqNumber);
            _tmpOwnerPO = _collectionGroupContactPO.get(_tmpKey_2);
          } else {
            _tmpOwnerPO = null;
          }
          final ArrayList<GroupContactPO> _tmpItemKey;
          if (!_cursor.isNull(_cursorIndexOfMqNumber)) {
            final String _tmpKey_3;
            _tmpKey_3 = _cursor.getString(_cursorIndexOfMqNumber);
            _tmpItemKey = _collectionGroupContactPO_1.get(_tmpKey_3);
          } else {
            _tmpItemKey = null;
          }
          final ArrayList<GroupContactPO> _tmpMemberPOList;
          // Groups with a NULL `mq_number` get a fresh empty list, so `memberPoList` is never
          // null.
          if(_tmpItemKey != null) {
            // The list is the same object held in the map. Two result rows with the same group
            // number therefore share one member list.
            _tmpMemberPOList = _tmpItemKey;
          } else {
            _tmpMemberPOList = new ArrayList<GroupContactPO>();
          }
          _item = new GroupVO();
          _item.groupPo = _tmpGroupPO;
          _item.ownerPo = _tmpOwnerPO;
          _item.memberPoList = _tmpMemberPOList;
          _result.add(_item);
        }
        // Only marks success once every row has been built; an exception before this point rolls
        // back the read transaction.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        // The statement is released after the cursor is closed, since this call owns it for a
        // single use.
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Supplies paged, name-ordered groups with `valid` equal to 0, each with its owner and members
  // attached. Every data source created by the factory shares the one statement acquired here.
  @Override
  public DataSource.Factory<Integer, GroupVO> page() {
    // ORDER BY `name` keeps page boundaries stable between loads, since the data source adds LIMIT
    // and OFFSET on top of this query.
    final String _sql = "SELECT * FROM t_group WHERE valid=0 ORDER BY name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, GroupVO>() {
      @Override
      public LimitOffsetDataSource<GroupVO> create() {
        // Invalidation is tied to both tables, because a contact change alters the owner and
        // member data even when `t_group` is unchanged.
        return new LimitOffsetDataSource<GroupVO>(__db, _statement, true, new String[]{"t_group_contact","t_group"}) {
          @Override
          public List<GroupVO> convertRows(Cursor cursor) {
            final int _cursorIndexOfId = CursorUtils.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfName = CursorUtils.getColumnIndexOrThrow(cursor, "name");
            final int _cursorIndexOfMqNumber = CursorUtils.getColumnIndexOrThrow(cursor, "mq_number");
            final int _cursorIndexOfOwnerMqNumber = CursorUtils.getColumnIndexOrThrow(cursor, "owner_mq_number");
            final int _cursorIndexOfType = CursorUtils.getColumnIndexOrThrow(cursor, "type");
            final int _cursorIndexOfValid = CursorUtils.getColumnIndexOrThrow(cursor, "valid");
            final ArrayMap<String, GroupContactPO> _collectionGroupContactPO = new ArrayMap<String, GroupContactPO>();
            final ArrayMap<String, ArrayList<GroupContactPO>> _collectionGroupContactPO_1 = new ArrayMap<String, ArrayList<GroupContactPO>>();
            while (cursor.moveToNext()) {
              if (!cursor.isNull(_cursorIndexOfOwnerMqNumber)) {
                final String _tmpKey;
                _tmpKey = cursor.getString(_cursorIndexOfOwnerMqNumber);
                _collectionGroupContactPO.put(_tmpKey, null);
              }
              if (!cursor.isNull(_cursorIndexOfMqNumber)) {
                final String _tmpKey_1;
                _tmpKey_1 = cursor.getString(_cursorIndexOfMqNumber);
                ArrayList<GroupContactPO> _tmpGroupContactPOList = _collectionGroupContactPO_1.get(_tmpKey_1);
                if (_tmpGroupContactPOList == null) {
                  _tmpGroupContactPOList = new ArrayList<GroupContactPO>();
                  _collectionGroupContactPO_1.put(_tmpKey_1, _tmpGroupContactPOList);
                }
              }
            }
            // Rewinds so that the building pass starts at the first row of the page.
            cursor.moveToPosition(-1);
            __fetchRelationshiptGroupContactAscomBribenixBribenixSdkAndroidModelPoGroupContactPO(_collectionGroupContactPO);
            __fetchRelationshiptGroupContactAscomBribenixBribenixSdkAndroidModelPoGroupContactPO_1(_collectionGroupContactPO_1);
            // One `GroupVO` is produced per cursor row of the page.
            final List<GroupVO> _result = new ArrayList<GroupVO>(cursor.getCount());
            while(cursor.moveToNext()) {
              final GroupVO _item;
              final GroupPO _tmpGroupPO;
              if (cursor.isNull(_cursorIndexOfId) && cursor.isNull(_cursorIndexOfName) && cursor.isNull(_cursorIndexOfMqNumber) && cursor.isNull(_cursorIndexOfOwnerMqNumber) && cursor.isNull(_cursorIndexOfType) && cursor.isNull(_cursorIndexOfValid)) {
                _tmpGroupPO = null;
              } else {
                _tmpGroupPO = new GroupPO();
                _tmpGroupPO.id = cursor.getLong(_cursorIndexOfId);
                _tmpGroupPO.name = cursor.getString(_cursorIndexOfName);
                _tmpGroupPO.mqNumber = cursor.getString(_cursorIndexOfMqNumber);
                _tmpGroupPO.ownerMqNumber = cursor.getString(_cursorIndexOfOwnerMqNumber);
                _tmpGroupPO.type = cursor.getInt(_cursorIndexOfType);
                _tmpGroupPO.valid = cursor.getInt(_cursorIndexOfValid);
              }
              final GroupContactPO _tmpOwnerPO;
              if (!cursor.isNull(_cursorIndexOfOwnerMqNumber)) {
                final String _tmpKey_2;
                _tmpKey_2 = cursor.getString(_cursorIndexOfOwnerMqNumber);
                _tmpOwnerPO = _collectionGroupContactPO.get(_tmpKey_2);
              } else {
                _tmpOwnerPO = null;
              }
              final ArrayList<GroupContactPO> _tmpItemKey;
              if (!cursor.isNull(_cursorIndexOfMqNumber)) {
                final String _tmpKey_3;
                _tmpKey_3 = cursor.getString(_cursorIndexOfMqNumber);
                _tmpItemKey = _collectionGroupContactPO_1.get(_tmpKey_3);
              } else {
                _tmpItemKey = null;
              }
              final ArrayList<GroupContactPO> _tmpMemberPOList;
              if(_tmpItemKey != null) {
                _tmpMemberPOList = _tmpItemKey;
              } else {
                _tmpMemberPOList = new ArrayList<GroupContactPO>();
              }
              _item = new GroupVO();
              _item.groupPo = _tmpGroupPO;
              _item.ownerPo = _tmpOwnerPO;
              _item.memberPoList = _tmpMemberPOList;
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  // Returns the first `t_group` row with the given number and `valid` equal to 0, or null when
  // none matches. No contact data is loaded.
  @Override
  public GroupPO query(final String mqNumber) {
    final String _sql = "SELECT * FROM t_group WHERE mq_number=? AND valid=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null `mqNumber` binds NULL, which `=` never matches, so the result is null.
    if (mqNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mqNumber);
    }
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtils.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtils.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMqNumber = CursorUtils.getColumnIndexOrThrow(_cursor, "mq_number");
      final int _cursorIndexOfOwnerMqNumber = CursorUtils.getColumnIndexOrThrow(_cursor, "owner_mq_number");
      final int _cursorIndexOfType = CursorUtils.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfValid = CursorUtils.getColumnIndexOrThrow(_cursor, "valid");
      final GroupPO _result;
      // Only the first matching row is read; any further rows with the same number are ignored.
      if(_cursor.moveToFirst()) {
        _result = new GroupPO();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.mqNumber = _cursor.getString(_cursorIndexOfMqNumber);
        _result.ownerMqNumber = _cursor.getString(_cursorIndexOfOwnerMqNumber);
        _result.type = _cursor.getInt(_cursorIndexOfType);
        _result.valid = _cursor.getInt(_cursorIndexOfValid);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reads every group row with `valid` equal to 0 into plain `GroupPO` objects; an empty table
  // gives an empty list, not null.
  @Override
  public List<GroupPO> queryAll() {
    final String _sql = "SELECT * FROM t_group WHERE valid=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtils.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtils.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMqNumber = CursorUtils.getColumnIndexOrThrow(_cursor, "mq_number");
      final int _cursorIndexOfOwnerMqNumber = CursorUtils.getColumnIndexOrThrow(_cursor, "owner_mq_number");
      final int _cursorIndexOfType = CursorUtils.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfValid = CursorUtils.getColumnIndexOrThrow(_cursor, "valid");
      final List<GroupPO> _result = new ArrayList<GroupPO>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GroupPO _item;
        _item = new GroupPO();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.mqNumber = _cursor.getString(_cursorIndexOfMqNumber);
        _item.ownerMqNumber = _cursor.getString(_cursorIndexOfOwnerMqNumber);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.valid = _cursor.getInt(_cursorIndexOfValid);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reads every group with `valid` equal to 0 along with its owner and members. The three queries
  // run in one transaction so the groups and contacts come from the same state.
  @Override
  public List<GroupVO> queryAllGroupAndOwnerAndMember() {
    final String _sql = "SELECT * FROM t_group WHERE valid=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfId = CursorUtils.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfName = CursorUtils.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfMqNumber = CursorUtils.getColumnIndexOrThrow(_cursor, "mq_number");
        final int _cursorIndexOfOwnerMqNumber = CursorUtils.getColumnIndexOrThrow(_cursor, "owner_mq_number");
        final int _cursorIndexOfType = CursorUtils.getColumnIndexOrThrow(_cursor, "type");
        final int _cursorIndexOfValid = CursorUtils.getColumnIndexOrThrow(_cursor, "valid");
        final ArrayMap<String, GroupContactPO> _collectionGroupContactPO = new ArrayMap<String, GroupContactPO>();
        final ArrayMap<String, ArrayList<GroupContactPO>> _collectionGroupContactPO_1 = new ArrayMap<String, ArrayList<GroupContactPO>>();
        while (_cursor.moveToNext()) {
          if (!_cursor.isNull(_cursorIndexOfOwnerMqNumber)) {
            final String _tmpKey;
            _tmpKey = _cursor.getString(_cursorIndexOfOwnerMqNumber);
            _collectionGroupContactPO.put(_tmpKey, null);
          }
          if (!_cursor.isNull(_cursorIndexOfMqNumber)) {
            final String _tmpKey_1;
            _tmpKey_1 = _cursor.getString(_cursorIndexOfMqNumber);
            ArrayList<GroupContactPO> _tmpGroupContactPOList = _collectionGroupContactPO_1.get(_tmpKey_1);
            if (_tmpGroupContactPOList == null) {
              _tmpGroupContactPOList = new ArrayList<GroupContactPO>();
              _collectionGroupContactPO_1.put(_tmpKey_1, _tmpGroupContactPOList);
            }
          }
        }
        // Rewinds after the key-collection pass so the building loop sees every row.
        _cursor.moveToPosition(-1);
        // Both maps must be filled before any `GroupVO` is built from them.
        __fetchRelationshiptGroupContactAscomBribenixBribenixSdkAndroidModelPoGroupContactPO(_collectionGroupContactPO);
        __fetchRelationshiptGroupContactAscomBribenixBribenixSdkAndroidModelPoGroupContactPO_1(_collectionGroupContactPO_1);
        final List<GroupVO> _result = new ArrayList<GroupVO>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final GroupVO _item;
          final GroupPO _tmpGroupPO;
          // A group object is left null only when every column of the row is NULL.
          if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfMqNumber) && _cursor.isNull(_cursorIndexOfOwnerMqNumber) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfValid)) {
            _tmpGroupPO = null;
          } else {
            _tmpGroupPO = new GroupPO();
            _tmpGroupPO.id = _cursor.getLong(_cursorIndexOfId);
            _tmpGroupPO.name = _cursor.getString(_cursorIndexOfName);
            _tmpGroupPO.mqNumber = _cursor.getString(_cursorIndexOfMqNumber);
            _tmpGroupPO.ownerMqNumber = _cursor.getString(_cursorIndexOfOwnerMqNumber);
            _tmpGroupPO.type = _cursor.getInt(_cursorIndexOfType);
            _tmpGroupPO.valid = _cursor.getInt(_cursorIndexOfValid);
          }
          final GroupContactPO _tmpOwnerPO;
          if (!_cursor.isNull(_cursorIndexOfOwnerMqNumber)) {
            final String _tmpKey_2;
            _tmpKey_2 = _cursor.getString(_cursorIndexOfOwnerMqNumber);
            _tmpOwnerPO = _collectionGroupContactPO.get(_tmpKey_2);
          } else {
            _tmpOwnerPO = null;
          }
          final ArrayList<GroupContactPO> _tmpItemKey;
          if (!_cursor.isNull(_cursorIndexOfMqNumber)) {
            final String _tmpKey_3;
            _tmpKey_3 = _cursor.getString(_cursorIndexOfMqNumber);
            _tmpItemKey = _collectionGroupContactPO_1.get(_tmpKey_3);
          } else {
            _tmpItemKey = null;
          }
          final ArrayList<GroupContactPO> _tmpMemberPOList;
          // Groups without a number get an empty member list rather than null.
          if(_tmpItemKey != null) {
            _tmpMemberPOList = _tmpItemKey;
          } else {
            _tmpMemberPOList = new ArrayList<GroupContactPO>();
          }
          _item = new GroupVO();
          _item.groupPo = _tmpGroupPO;
          _item.ownerPo = _tmpOwnerPO;
          _item.memberPoList = _tmpMemberPOList;
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Same assembly as the valid-only version, but with no filter on `valid`, so rows with any
  // `valid` value are returned.
  @Override
  public List<GroupVO> queryAllGroupAndOwnerAndMemberIncludeInvalid() {
    final String _sql = "SELECT * FROM t_group";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfId = CursorUtils.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfName = CursorUtils.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfMqNumber = CursorUtils.getColumnIndexOrThrow(_cursor, "mq_number");
        final int _cursorIndexOfOwnerMqNumber = CursorUtils.getColumnIndexOrThrow(_cursor, "owner_mq_number");
        final int _cursorIndexOfType = CursorUtils.getColumnIndexOrThrow(_cursor, "type");
        final int _cursorIndexOfValid = CursorUtils.getColumnIndexOrThrow(_cursor, "valid");
        final ArrayMap<String, GroupContactPO> _collectionGroupContactPO = new ArrayMap<String, GroupContactPO>();
        final ArrayMap<String, ArrayList<GroupContactPO>> _collectionGroupContactPO_1 = new ArrayMap<String, ArrayList<GroupContactPO>>();
        while (_cursor.moveToNext()) {
          if (!_cursor.isNull(_cursorIndexOfOwnerMqNumber)) {
            final String _tmpKey;
            _tmpKey = _cursor.getString(_cursorIndexOfOwnerMqNumber);
            _collectionGroupContactPO.put(_tmpKey, null);
          }
          if (!_cursor.isNull(_cursorIndexOfMqNumber)) {
            final String _tmpKey_1;
            _tmpKey_1 = _cursor.getString(_cursorIndexOfMqNumber);
            ArrayList<GroupContactPO> _tmpGroupContactPOList = _collectionGroupContactPO_1.get(_tmpKey_1);
            if (_tmpGroupContactPOList == null) {
              _tmpGroupContactPOList = new ArrayList<GroupContactPO>();
              _collectionGroupContactPO_1.put(_tmpKey_1, _tmpGroupContactPOList);
            }
          }
        }
        // Rewinds after collecting keys so the second pass rebuilds from the first row.
        _cursor.moveToPosition(-1);
        __fetchRelationshiptGroupContactAscomBribenixBribenixSdkAndroidModelPoGroupContactPO(_collectionGroupContactPO);
        __fetchRelationshiptGroupContactAscomBribenixBribenixSdkAndroidModelPoGroupContactPO_1(_collectionGroupContactPO_1);
        final List<GroupVO> _result = new ArrayList<GroupVO>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final GroupVO _item;
          final GroupPO _tmpGroupPO;
          if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfMqNumber) && _cursor.isNull(_cursorIndexOfOwnerMqNumber) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfValid)) {
            _tmpGroupPO = null;
          } else {
            _tmpGroupPO = new GroupPO();
            _tmpGroupPO.id = _cursor.getLong(_cursorIndexOfId);
            _tmpGroupPO.name = _cursor.getString(_cursorIndexOfName);
            _tmpGroupPO.mqNumber = _cursor.getString(_cursorIndexOfMqNumber);
            _tmpGroupPO.ownerMqNumber = _cursor.getString(_cursorIndexOfOwnerMqNumber);
            _tmpGroupPO.type = _cursor.getInt(_cursorIndexOfType);
            _tmpGroupPO.valid = _cursor.getInt(_cursorIndexOfValid);
          }
          final GroupContactPO _tmpOwnerPO;
          if (!_cursor.isNull(_cursorIndexOfOwnerMqNumber)) {
            final String _tmpKey_2;
            _tmpKey_2 = _cursor.getString(_cursorIndexOfOwnerMqNumber);
            _tmpOwnerPO = _collectionGroupContactPO.get(_tmpKey_2);
          } else {
            _tmpOwnerPO = null;
          }
          final ArrayList<GroupContactPO> _tmpItemKey;
          if (!_cursor.isNull(_cursorIndexOfMqNumber)) {
            final String _tmpKey_3;
            _tmpKey_3 = _cursor.getString(_cursorIndexOfMqNumber);
            _tmpItemKey = _collectionGroupContactPO_1.get(_tmpKey_3);
          } else {
            _tmpItemKey = null;
          }
          final ArrayList<GroupContactPO> _tmpMemberPOList;
          if(_tmpItemKey != null) {
            _tmpMemberPOList = _tmpItemKey;
          } else {
            _tmpMemberPOList = new ArrayList<GroupContactPO>();
          }
          _item = new GroupVO();
          _item.groupPo = _tmpGroupPO;
          _item.ownerPo = _tmpOwnerPO;
          _item.memberPoList = _tmpMemberPOList;
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Observable form of the include-invalid listing. It reruns the full group, owner and member
  // assembly when either table changes.
  @Override
  public LiveData<List<GroupVO>> queryAllGroupAndOwnerAndMemberIncludeInvalidLD() {
    final String _sql = "SELECT * FROM t_group";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Passing `true` makes the tracker run the callable inside a transaction, and the callable
    // below also opens its own.
    return __db.getInvalidationTracker().createLiveData(new String[]{"t_group_contact","t_group"}, true, new Callable<List<GroupVO>>() {
      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public List<GroupVO> call() throws Exception {
        // Keeps the group query and both contact lookups in one transaction so that a change
        // between them cannot mix two states.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtils.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtils.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfMqNumber = CursorUtils.getColumnIndexOrThrow(_cursor, "mq_number");
            final int _cursorIndexOfOwnerMqNumber = CursorUtils.getColumnIndexOrThrow(_cursor, "owner_mq_number");
            final int _cursorIndexOfType = CursorUtils.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfValid = CursorUtils.getColumnIndexOrThrow(_cursor, "valid");
            final ArrayMap<String, GroupContactPO> _collectionGroupContactPO = new ArrayMap<String, GroupContactPO>();
            final ArrayMap<String, ArrayList<GroupContactPO>> _collectionGroupContactPO_1 = new ArrayMap<String, ArrayList<GroupContactPO>>();
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfOwnerMqNumber)) {
                final String _tmpKey;
                _tmpKey = _cursor.getString(_cursorIndexOfOwnerMqNumber);
                _collectionGroupContactPO.put(_tmpKey, null);
              }
              if (!_cursor.isNull(_cursorIndexOfMqNumber)) {
                final String _tmpKey_1;
                _tmpKey_1 = _cursor.getString(_cursorIndexOfMqNumber);
                ArrayList<GroupContactPO> _tmpGroupContactPOList = _collectionGroupContactPO_1.get(_tmpKey_1);
                if (_tmpGroupContactPOList == null) {
                  _tmpGroupContactPOList = new ArrayList<GroupContactPO>();
                  _collectionGroupContactPO_1.put(_tmpKey_1, _tmpGroupContactPOList);
                }
              }
            }
            // Rewinds before the building pass; the key-collection pass left the cursor past the
            // last row.
            _cursor.moveToPosition(-1);
            __fetchRelationshiptGroupContactAscomBribenixBribenixSdkAndroidModelPoGroupContactPO(_collectionGroupContactPO);
            __fetchRelationshiptGroupContactAscomBribenixBribenixSdkAndroidModelPoGroupContactPO_1(_collectionGroupContactPO_1);
            final List<GroupVO> _result = new ArrayList<GroupVO>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final GroupVO _item;
              final GroupPO _tmpGroupPO;
              if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfMqNumber) && _cursor.isNull(_cursorIndexOfOwnerMqNumber) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfValid)) {
                _tmpGroupPO = null;
              } else {
                _tmpGroupPO = new GroupPO();
                _tmpGroupPO.id = _cursor.getLong(_cursorIndexOfId);
                _tmpGroupPO.name = _cursor.getString(_cursorIndexOfName);
                _tmpGroupPO.mqNumber = _cursor.getString(_cursorIndexOfMqNumber);
                _tmpGroupPO.ownerMqNumber = _cursor.getString(_cursorIndexOfOwnerMqNumber);
                _tmpGroupPO.type = _cursor.getInt(_cursorIndexOfType);
                _tmpGroupPO.valid = _cursor.getInt(_cursorIndexOfValid);
              }
              final GroupContactPO _tmpOwnerPO;
              if (!_cursor.isNull(_cursorIndexOfOwnerMqNumber)) {
                final String _tmpKey_2;
                _tmpKey_2 = _cursor.getString(_cursorIndexOfOwnerMqNumber);
                _tmpOwnerPO = _collectionGroupContactPO.get(_tmpKey_2);
              } else {
                _tmpOwnerPO = null;
              }
              final ArrayList<GroupContactPO> _tmpItemKey;
              if (!_cursor.isNull(_cursorIndexOfMqNumber)) {
                final String _tmpKey_3;
                _tmpKey_3 = _cursor.getString(_cursorIndexOfMqNumber);
                _tmpItemKey = _collectionGroupContactPO_1.get(_tmpKey_3);
              } else {
                _tmpItemKey = null;
              }
              final ArrayList<GroupContactPO> _tmpMemberPOList;
              if(_tmpItemKey != null) {
                _tmpMemberPOList = _tmpItemKey;
              } else {
                _tmpMemberPOList = new ArrayList<GroupContactPO>();
              }
              _item = new GroupVO();
              _item.groupPo = _tmpGroupPO;
              _item.ownerPo = _tmpOwnerPO;
              _item.memberPoList = _tmpMemberPOList;
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // Only the cursor is closed; the statement is kept for later reruns and released in
            // `finalize`.
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  // Reads every group row, whatever its `valid` value, without contact data.
  @Override
  public List<GroupPO> queryAllIncludeInvalid() {
    final String _sql = "SELECT * FROM t_group";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtils.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtils.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMqNumber = CursorUtils.getColumnIndexOrThrow(_cursor, "mq_number");
      final int _cursorIndexOfOwnerMqNumber = CursorUtils.getColumnIndexOrThrow(_cursor, "owner_mq_number");
      final int _cursorIndexOfType = CursorUtils.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfValid = CursorUtils.getColumnIndexOrThrow(_cursor, "valid");
      final List<GroupPO> _result = new ArrayList<GroupPO>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GroupPO _item;
        _item = new GroupPO();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.mqNumber = _cursor.getString(_cursorIndexOfMqNumber);
        _item.ownerMqNumber = _cursor.getString(_cursorIndexOfOwnerMqNumber);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.valid = _cursor.getInt(_cursorIndexOfValid);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns one group with `valid` equal to 0 plus its owner and members, or null when no row
  // matches. The contact lookups run even when the cursor is empty, but then each has no keys and
  // returns at once.
  @Override
  public GroupVO queryGroupAndOwnerAndMember(final String groupMqNumber) {
    final String _sql = "SELECT * FROM t_group WHERE mq_number=? AND valid=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (groupMqNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupMqNumber);
    }
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfId = CursorUtils.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfName = CursorUtils.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfMqNumber = CursorUtils.getColumnIndexOrThrow(_cursor, "mq_number");
        final int _cursorIndexOfOwnerMqNumber = CursorUtils.getColumnIndexOrThrow(_cursor, "owner_mq_number");
        final int _cursorIndexOfType = CursorUtils.getColumnIndexOrThrow(_cursor, "type");
        final int _cursorIndexOfValid = CursorUtils.getColumnIndexOrThrow(_cursor, "valid");
        final ArrayMap<String, GroupContactPO> _collectionGroupContactPO = new ArrayMap<String, GroupContactPO>();
        final ArrayMap<String, ArrayList<GroupContactPO>> _collectionGroupContactPO_1 = new ArrayMap<String, ArrayList<GroupContactPO>>();
        while (_cursor.moveToNext()) {
          if (!_cursor.isNull(_cursorIndexOfOwnerMqNumber)) {
            final String _tmpKey;
            _tmpKey = _cursor.getString(_cursorIndexOfOwnerMqNumber);
            _collectionGroupContactPO.put(_tmpKey, null);
          }
          if (!_cursor.isNull(_cursorIndexOfMqNumber)) {
            final String _tmpKey_1;
            _tmpKey_1 = _cursor.getString(_cursorIndexOfMqNumber);
            ArrayList<GroupContactPO> _tmpGroupContactPOList = _collectionGroupContactPO_1.get(_tmpKey_1);
            if (_tmpGroupContactPOList == null) {
              _tmpGroupContactPOList = new ArrayList<GroupContactPO>();
              _collectionGroupContactPO_1.put(_tmpKey_1, _tmpGroupContactPOList);
            }
          }
        }
        // Rewinds so `moveToFirst` below can read the first row that was already consumed by the
        // key pass.
        _cursor.moveToPosition(-1);
        __fetchRelationshiptGroupContactAscomBribenixBribenixSdkAndroidModelPoGroupContactPO(_collectionGroupContactPO);
        __fetchRelationshiptGroupContactAscomBribenixBribenixSdkAndroidModelPoGroupContactPO_1(_collectionGroupContactPO_1);
        final GroupVO _result;
        // Only the first row becomes the result; with several matching rows, the rest contributed
        // keys but are discarded.
        if (_cursor.moveToFirst()) {
          _result = new GroupVO();
          final GroupPO _tmpGroupPO;
          if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfMqNumber) && _cursor.isNull(_cursorIndexOfOwnerMqNumber) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfValid)) {
            _tmpGroupPO = null;
          } else {
            _tmpGroupPO = new GroupPO();
            _tmpGroupPO.id = _cursor.getLong(_cursorIndexOfId);
            _tmpGroupPO.name = _cursor.getString(_cursorIndexOfName);
            _tmpGroupPO.mqNumber = _cursor.getString(_cursorIndexOfMqNumber);
            _tmpGroupPO.ownerMqNumber = _cursor.getString(_cursorIndexOfOwnerMqNumber);
            _tmpGroupPO.type = _cursor.getInt(_cursorIndexOfType);
            _tmpGroupPO.valid = _cursor.getInt(_cursorIndexOfValid);
          }
          _result.groupPo = _tmpGroupPO;
          final GroupContactPO _tmpOwnerPO;
          if (!_cursor.isNull(_cursorIndexOfOwnerMqNumber)) {
            final String _tmpKey_2;
            _tmpKey_2 = _cursor.getString(_cursorIndexOfOwnerMqNumber);
            _tmpOwnerPO = _collectionGroupContactPO.get(_tmpKey_2);
          } else {
            _tmpOwnerPO = null;
          }
          _result.ownerPo = _tmpOwnerPO;
          final ArrayList<GroupContactPO> _tmpItemKey;
          if (!_cursor.isNull(_cursorIndexOfMqNumber)) {
            final String _tmpKey_3;
            _tmpKey_3 = _cursor.getString(_cursorIndexOfMqNumber);
            _tmpItemKey = _collectionGroupContactPO_1.get(_tmpKey_3);
          } else {
            _tmpItemKey = null;
          }
          final ArrayList<GroupContactPO> _tmpMemberPOList;
          if(_tmpItemKey != null) {
            _tmpMemberPOList = _tmpItemKey;
          } else {
            _tmpMemberPOList = new ArrayList<GroupContactPO>();
          }
          _result.memberPoList = _tmpMemberPOList;
        } else {
          // No matching group gives a null result, yet the read transaction is still marked
          // successful.
          _result = null;
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Same as the valid-only lookup by number, but it also returns a group whose `valid` column is
  // not 0.
  @Override
  public GroupVO queryGroupAndOwnerAndMemberIncludeInvalid(final String groupMqNumber) {
    final String _sql = "SELECT * FROM t_group WHERE mq_number=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (groupMqNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupMqNumber);
    }
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfId = CursorUtils.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfName = CursorUtils.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfMqNumber = CursorUtils.getColumnIndexOrThrow(_cursor, "mq_number");
        final int _cursorIndexOfOwnerMqNumber = CursorUtils.getColumnIndexOrThrow(_cursor, "owner_mq_number");
        final int _cursorIndexOfType = CursorUtils.getColumnIndexOrThrow(_cursor, "type");
        final int _cursorIndexOfValid = CursorUtils.getColumnIndexOrThrow(_cursor, "valid");
        final ArrayMap<String, GroupContactPO> _collectionGroupContactPO = new ArrayMap<String, GroupContactPO>();
        final ArrayMap<String, ArrayList<GroupContactPO>> _collectionGroupContactPO_1 = new ArrayMap<String, ArrayList<GroupContactPO>>();
        while (_cursor.moveToNext()) {
          if (!_cursor.isNull(_cursorIndexOfOwnerMqNumber)) {
            final String _tmpKey;
            _tmpKey = _cursor.getString(_cursorIndexOfOwnerMqNumber);
            _collectionGroupContactPO.put(_tmpKey, null);
          }
          if (!_cursor.isNull(_cursorIndexOfMqNumber)) {
            final String _tmpKey_1;
            _tmpKey_1 = _cursor.getString(_cursorIndexOfMqNumber);
            ArrayList<GroupContactPO> _tmpGroupContactPOList = _collectionGroupContactPO_1.get(_tmpKey_1);
            if (_tmpGroupContactPOList == null) {
              _tmpGroupContactPOList = new ArrayList<GroupContactPO>();
              _collectionGroupContactPO_1.put(_tmpKey_1, _tmpGroupContactPOList);
            }
          }
        }
        _cursor.moveToPosition(-1);
        __fetchRelationshiptGroupContactAscomBribenixBribenixSdkAndroidModelPoGroupContactPO(_collectionGroupContactPO);
        __fetchRelationshiptGroupContactAscomBribenixBribenixSdkAndroidModelPoGroupContactPO_1(_collectionGroupContactPO_1);
        final GroupVO _result;
        // A null result here means no `t_group` row carries the given number at all.
        if (_cursor.moveToFirst()) {
          _result = new GroupVO();
          final GroupPO _tmpGroupPO;
          if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfMqNumber) && _cursor.isNull(_cursorIndexOfOwnerMqNumber) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfValid)) {
            _tmpGroupPO = null;
          } else {
            _tmpGroupPO = new GroupPO();
            _tmpGroupPO.id = _cursor.getLong(_cursorIndexOfId);
            _tmpGroupPO.name = _cursor.getString(_cursorIndexOfName);
            _tmpGroupPO.mqNumber = _cursor.getString(_cursorIndexOfMqNumber);
            _tmpGroupPO.ownerMqNumber = _cursor.getString(_cursorIndexOfOwnerMqNumber);
            _tmpGroupPO.type = _cursor.getInt(_cursorIndexOfType);
            _tmpGroupPO.valid = _cursor.getInt(_cursorIndexOfValid);
          }
          _result.groupPo = _tmpGroupPO;
          final GroupContactPO _tmpOwnerPO;
          if (!_cursor.isNull(_cursorIndexOfOwnerMqNumber)) {
            final String _tmpKey_2;
            _tmpKey_2 = _cursor.getString(_cursorIndexOfOwnerMqNumber);
            _tmpOwnerPO = _collectionGroupContactPO.get(_tmpKey_2);
          } else {
            _tmpOwnerPO = null;
          }
          _result.ownerPo = _tmpOwnerPO;
          final ArrayList<GroupContactPO> _tmpItemKey;
          if (!_cursor.isNull(_cursorIndexOfMqNumber)) {
            final String _tmpKey_3;
            _tmpKey_3 = _cursor.getString(_cursorIndexOfMqNumber);
            _tmpItemKey = _collectionGroupContactPO_1.get(_tmpKey_3);
          } else {
            _tmpItemKey = null;
          }
          final ArrayList<GroupContactPO> _tmpMemberPOList;
          if(_tmpItemKey != null) {
            _tmpMemberPOList = _tmpItemKey;
          } else {
            _tmpMemberPOList = new ArrayList<GroupContactPO>();
          }
          _result.memberPoList = _tmpMemberPOList;
        } else {
          _result = null;
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Observable single-group lookup for `valid` equal to 0. It emits null while no such group
  // exists and reruns whenever either table changes.
  @Override
  public LiveData<GroupVO> queryGroupAndOwnerAndMemberLD(final String groupMqNumber) {
    final String _sql = "SELECT * FROM t_group WHERE mq_number=? AND valid=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (groupMqNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupMqNumber);
    }
    // Both tables are watched, so a change to a member contact triggers a new emission even when
    // the group row is unchanged.
    return __db.getInvalidationTracker().createLiveData(new String[]{"t_group_contact","t_group"}, true, new Callable<GroupVO>() {
      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public GroupVO call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtils.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtils.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfMqNumber = CursorUtils.getColumnIndexOrThrow(_cursor, "mq_number");
            final int _cursorIndexOfOwnerMqNumber = CursorUtils.getColumnIndexOrThrow(_cursor, "owner_mq_number");
            final int _cursorIndexOfType = CursorUtils.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfValid = CursorUtils.getColumnIndexOrThrow(_cursor, "valid");
            final ArrayMap<String, GroupContactPO> _collectionGroupContactPO = new ArrayMap<String, GroupContactPO>();
            final ArrayMap<String, ArrayList<GroupContactPO>> _collectionGroupContactPO_1 = new ArrayMap<String, ArrayList<GroupContactPO>>();
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfOwnerMqNumber)) {
                final String _tmpKey;
                _tmpKey = _cursor.getString(_cursorIndexOfOwnerMqNumber);
                _collectionGroupContactPO.put(_tmpKey, null);
              }
              if (!_cursor.isNull(_cursorIndexOfMqNumber)) {
                final String _tmpKey_1;
                _tmpKey_1 = _cursor.getString(_cursorIndexOfMqNumber);
                ArrayList<GroupContactPO> _tmpGroupContactPOList = _collectionGroupContactPO_1.get(_tmpKey_1);
                if (_tmpGroupContactPOList == null) {
                  _tmpGroupContactPOList = new ArrayList<GroupContactPO>();
                  _collectionGroupContactPO_1.put(_tmpKey_1, _tmpGroupContactPOList);
                }
              }
            }
            _cursor.moveToPosition(-1);
            __fetchRelationshiptGroupContactAscomBribenixBribenixSdkAndroidModelPoGroupContactPO(_collectionGroupContactPO);
            __fetchRelationshiptGroupContactAscomBribenixBribenixSdkAndroidModelPoGroupContactPO_1(_collectionGroupContactPO_1);
            final GroupVO _result;
            // The result is rebuilt from scratch on each rerun, so observers receive a new
            // `GroupVO` object each time.
            if (_cursor.moveToFirst()) {
              _result = new GroupVO();
              final GroupPO _tmpGroupPO;
              if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfMqNumber) && _cursor.isNull(_cursorIndexOfOwnerMqNumber) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfValid)) {
                _tmpGroupPO = null;
              } else {
                _tmpGroupPO = new GroupPO();
                _tmpGroupPO.id = _cursor.getLong(_cursorIndexOfId);
                _tmpGroupPO.name = _cursor.getString(_cursorIndexOfName);
                _tmpGroupPO.mqNumber = _cursor.getString(_cursorIndexOfMqNumber);
                _tmpGroupPO.ownerMqNumber = _cursor.getString(_cursorIndexOfOwnerMqNumber);
                _tmpGroupPO.type = _cursor.getInt(_cursorIndexOfType);
                _tmpGroupPO.valid = _cursor.getInt(_cursorIndexOfValid);
              }
              _result.groupPo = _tmpGroupPO;
              final GroupContactPO _tmpOwnerPO;
              if (!_cursor.isNull(_cursorIndexOfOwnerMqNumber)) {
                final String _tmpKey_2;
                _tmpKey_2 = _cursor.getString(_cursorIndexOfOwnerMqNumber);
                _tmpOwnerPO = _collectionGroupContactPO.get(_tmpKey_2);
              } else {
                _tmpOwnerPO = null;
              }
              _result.ownerPo = _tmpOwnerPO;
              final ArrayList<GroupContactPO> _tmpItemKey;
              if (!_cursor.isNull(_cursorIndexOfMqNumber)) {
                final String _tmpKey_3;
                _tmpKey_3 = _cursor.getString(_cursorIndexOfMqNumber);
                _tmpItemKey = _collectionGroupContactPO_1.get(_tmpKey_3);
              } else {
                _tmpItemKey = null;
              }
              final ArrayList<GroupContactPO> _tmpMemberPOList;
              if(_tmpItemKey != null) {
                _tmpMemberPOList = _tmpItemKey;
              } else {
                _tmpMemberPOList = new ArrayList<GroupContactPO>();
              }
              _result.memberPoList = _tmpMemberPOList;
            } else {
              _result = null;
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  // Looks up one group by number without a `valid` filter and attaches its owner and members; its
  // SQL and result match `queryGroupAndOwnerAndMemberIncludeInvalid`.
  @Override
  public GroupVO queryVo(final String groupMqNumber) {
    final String _sql = "SELECT * FROM t_group WHERE mq_number=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (groupMqNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupMqNumber);
    }
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfId = CursorUtils.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfName = CursorUtils.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfMqNumber = CursorUtils.getColumnIndexOrThrow(_cursor, "mq_number");
        final int _cursorIndexOfOwnerMqNumber = CursorUtils.getColumnIndexOrThrow(_cursor, "owner_mq_number");
        final int _cursorIndexOfType = CursorUtils.getColumnIndexOrThrow(_cursor, "type");
        final int _cursorIndexOfValid = CursorUtils.getColumnIndexOrThrow(_cursor, "valid");
        final ArrayMap<String, GroupContactPO> _collectionGroupContactPO = new ArrayMap<String, GroupContactPO>();
        final ArrayMap<String, ArrayList<GroupContactPO>> _collectionGroupContactPO_1 = new ArrayMap<String, ArrayList<GroupContactPO>>();
        while (_cursor.moveToNext()) {
          if (!_cursor.isNull(_cursorIndexOfOwnerMqNumber)) {
            final String _tmpKey;
            _tmpKey = _cursor.getString(_cursorIndexOfOwnerMqNumber);
            _collectionGroupContactPO.put(_tmpKey, null);
          }
          if (!_cursor.isNull(_cursorIndexOfMqNumber)) {
            final String _tmpKey_1;
            _tmpKey_1 = _cursor.getString(_cursorIndexOfMqNumber);
            ArrayList<GroupContactPO> _tmpGroupContactPOList = _collectionGroupContactPO_1.get(_tmpKey_1);
            if (_tmpGroupContactPOList == null) {
              _tmpGroupContactPOList = new ArrayList<GroupContactPO>();
              _collectionGroupContactPO_1.put(_tmpKey_1, _tmpGroupContactPOList);
            }
          }
        }
        _cursor.moveToPosition(-1);
        __fetchRelationshiptGroupContactAscomBribenixBribenixSdkAndroidModelPoGroupContactPO(_collectionGroupContactPO);
        __fetchRelationshiptGroupContactAscomBribenixBribenixSdkAndroidModelPoGroupContactPO_1(_collectionGroupContactPO_1);
        final GroupVO _result;
        // With no row the result is null; otherwise only the first row is used.
        if (_cursor.moveToFirst()) {
          _result = new GroupVO();
          final GroupPO _tmpGroupPO;
          if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfMqNumber) && _cursor.isNull(_cursorIndexOfOwnerMqNumber) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfValid)) {
            _tmpGroupPO = null;
          } else {
            _tmpGroupPO = new GroupPO();
            _tmpGroupPO.id = _cursor.getLong(_cursorIndexOfId);
            _tmpGroupPO.name = _cursor.getString(_cursorIndexOfName);
            _tmpGroupPO.mqNumber = _cursor.getString(_cursorIndexOfMqNumber);
            _tmpGroupPO.ownerMqNumber = _cursor.getString(_cursorIndexOfOwnerMqNumber);
            _tmpGroupPO.type = _cursor.getInt(_cursorIndexOfType);
            _tmpGroupPO.valid = _cursor.getInt(_cursorIndexOfValid);
          }
          _result.groupPo = _tmpGroupPO;
          final GroupContactPO _tmpOwnerPO;
          if (!_cursor.isNull(_cursorIndexOfOwnerMqNumber)) {
            final String _tmpKey_2;
            _tmpKey_2 = _cursor.getString(_cursorIndexOfOwnerMqNumber);
            _tmpOwnerPO = _collectionGroupContactPO.get(_tmpKey_2);
          } else {
            _tmpOwnerPO = null;
          }
          _result.ownerPo = _tmpOwnerPO;
          final ArrayList<GroupContactPO> _tmpItemKey;
          if (!_cursor.isNull(_cursorIndexOfMqNumber)) {
            final String _tmpKey_3;
            _tmpKey_3 = _cursor.getString(_cursorIndexOfMqNumber);
            _tmpItemKey = _collectionGroupContactPO_1.get(_tmpKey_3);
          } else {
            _tmpItemKey = null;
          }
          final ArrayList<GroupContactPO> _tmpMemberPOList;
          if(_tmpItemKey != null) {
            _tmpMemberPOList = _tmpItemKey;
          } else {
            _tmpMemberPOList = new ArrayList<GroupContactPO>();
          }
          _result.memberPoList = _tmpMemberPOList;
        } else {
          _result = null;
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts or replaces one group row inside a transaction; on a key conflict the old row is
  // removed and the new one written.
  @Override
  public void replace(final GroupPO group) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      __insertionAdapterOfGroupPO.insert(group);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Renames the group with the given number in a single transaction.
  @Override
  public void updateGroupName(final String groupMqNumber, final String groupName) {
    __db.assertNotMainThread();
    // Acquires the shared compiled statement, which must be handed back through `release` once it
    // has run.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateGroupName.acquire();
    int _argIndex = 1;
    // The new name fills placeholder 1 and the group number placeholder 2, matching `SET name=?
    // WHERE mq_number=?`.
    if (groupName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupName);
    }
    _argIndex = 2;
    // A null group number binds NULL, so the WHERE clause matches nothing and no row changes.
    if (groupMqNumber == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupMqNumber);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after `endTransaction` in `finally`, so the statement returns to the shared
      // slot even when the update throws.
      __preparedStmtOfUpdateGroupName.release(_stmt);
    }
  }

  // Changes the recorded owner number of a group. Afterwards, reads that attach owners look up the
  // new number in `t_group_contact`.
  @Override
  public void updateOwnerMqNumber(final String groupMqNumber, final String ownerMqNumber) {
    __db.assertNotMainThread();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateOwnerMqNumber.acquire();
    int _argIndex = 1;
    // The owner number fills placeholder 1 and a null owner stores NULL. Readers then leave
    // `ownerPo` null for that group.
    if (ownerMqNumber == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ownerMqNumber);
    }
    _argIndex = 2;
    if (groupMqNumber == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupMqNumber);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateOwnerMqNumber.release(_stmt);
    }
  }

  // Writes a new `valid` value. This decides whether the group appears in the methods that filter
  // on `valid` equal to 0.
  @Override
  public void updateValid(final String groupMqNumber, final int valid) {
    __db.assertNotMainThread();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateValid.acquire();
    int _argIndex = 1;
    // `valid` is bound as a long at position 1 ahead of the group number, matching the
    // SET-then-WHERE order of the statement.
    _stmt.bindLong(_argIndex, valid);
    _argIndex = 2;
    if (groupMqNumber == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupMqNumber);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateValid.release(_stmt);
    }
  }

  // Inserts or replaces all given groups in one transaction. If any single insert throws, every
  // row of the batch is rolled back.
  @Override
  public void replace(final List<GroupPO> groupPOList) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      __insertionAdapterOfGroupPO.insert(groupPOList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Empties `t_group` in one transaction; contact rows are not touched.
  @Override
  public void delete() {
    __db.assertNotMainThread();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      // Runs the delete; the number of rows removed is not returned to the caller.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  // Deletes the group rows with the given number regardless of `valid`; a null number binds NULL
  // and deletes nothing.
  @Override
  public void delete(final String groupMqNumber) {
    __db.assertNotMainThread();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete_1.acquire();
    int _argIndex = 1;
    if (groupMqNumber == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupMqNumber);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returns the shared statement after the transaction ends so the next caller can reuse it.
      __preparedStmtOfDelete_1.release(_stmt);
    }
  }
}
