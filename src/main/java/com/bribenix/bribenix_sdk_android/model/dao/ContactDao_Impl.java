/*
 * Stores and reads contact rows of the t_contact table through a Room database, turning each row
 * into a ContactPO one column at a time. Writes go through one insert-or-replace adapter, three
 * reusable statements and one statement compiled per call, and each write runs inside a
 * transaction. Reads that return ContactVO make two passes over the cursor: the first collects the
 * mq_number values, fetchBasicPo and fetchPrivacyPo then load the matching t_basic and t_privacy
 * rows in batched IN queries, and the second builds one ContactVO per row. Results come back in
 * three forms: directly on the calling thread, as LiveData that is re-queried when the named
 * tables change, or as paging factories backed by LimitOffsetDataSource.
 */
package com.bribenix.bribenix_sdk_android.model.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import com.bribenix.bribenix_sdk_android.model.po.BasicPO;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.model.po.PrivacyPO;
import com.bribenix.bribenix_sdk_android.model.vo.ContactVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import androidx.collection.ArrayMap;
import androidx.sqlite.db.SupportSQLiteStatement;
import unnamed.CursorUtils;
import androidx.paging.DataSource;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.EntityInsertionAdapter;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.StringUtil;

/**
 * Subclass of ContactDao that supplies the SQL for its query and write methods. The one override
 * without SQL, replace(List), only adds a transaction around the parent's own replace logic. Every
 * member uses the single database handle held in __db. That handle must own t_contact, t_basic,
 * t_privacy and t_group_contact, because the queries below read all four tables.
 */
@SuppressWarnings("unchecked")
public final class ContactDao_Impl extends ContactDao {
  /**
   * Database that every statement, cursor, transaction and invalidation tracker in this class is
   * taken from. It is set once in the constructor and never replaced.
   */
  public final RoomDatabase __db;

  /**
   * Writes a ContactPO as one INSERT OR REPLACE row. The statement is compiled once and its ten
   * values are rebound for each object inserted.
   */
  public final EntityInsertionAdapter<ContactPO> __insertionAdapterOfContactPO;

  /**
   * Reusable statement that deletes the contact with a given mq_number. Each acquire must be
   * paired with a release so the next caller can take the statement again.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteOne;

  /**
   * Reusable statement with no arguments that clears every contact except those whose relation is
   * -1.
   */
  public final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * Reusable statement that sets remark on the contact matching an mq_number. The remark is bound
   * first and the key second, following the order of the placeholders.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateRemarkPrivate;

  /**
   * Only stores the database and builds the statement holders. None of them touches the database
   * until a method first acquires or inserts with it.
   */
  public ContactDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfContactPO = new EntityInsertionAdapter<ContactPO>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a new row that clashes with an existing row on a unique or primary key
        // removes the old row and takes its place instead of failing. Inserting the same contact
        // twice therefore leaves one row holding the latest values.
        return "INSERT OR REPLACE INTO `t_contact` (`mq_number`,`id`,`relation`,`nickname`,`remark`,`avatar_path`,`create_time`,`timestamp`,`uid`,`pinyin`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ContactPO value) {
        // Placeholders are 1-based and follow the column order listed in the INSERT. Each nullable
        // String is bound as SQL NULL rather than passed to bindString.
        if (value.mqNumber == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.mqNumber);
        }
        // id and relation are primitives, so they are never null and are always bound as integers.
        // relation is widened from int to long for bindLong.
        stmt.bindLong(2, value.id);
        stmt.bindLong(3, value.relation);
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
        if (value.avatarPath == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.avatarPath);
        }
        // createTime and timestamp are bound as plain long values with no conversion. Whatever
        // unit the caller stores is what the later ORDER BY create_time and ORDER BY timestamp
        // clauses sort on.
        stmt.bindLong(7, value.createTime);
        stmt.bindLong(8, value.timestamp);
        if (value.uid == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.uid);
        }
        if (value.pinyin == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.pinyin);
        }
      }
    };
    this.__preparedStmtOfDeleteOne = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A null mq bound here makes the test mq_number=NULL, which SQL never treats as true, so
        // no row is deleted.
        final String _query = "DELETE FROM t_contact WHERE mq_number=?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Rows whose relation is exactly -1 survive. A row with a NULL relation would also
        // survive, because NULL != -1 is not true in SQL.
        final String _query = "DELETE FROM t_contact WHERE relation!=-1";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateRemarkPrivate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only the remark column changes. Every other column of the matched row, including
        // timestamp, keeps its stored value.
        final String _query = "UPDATE t_contact set remark=? WHERE mq_number=?";
        return _query;
      }
    };
  }

  /**
   * Fills the values of _map in place. On entry every key is an mq_number mapped to null. On
   * return, each key with a t_basic row is mapped to a BasicPO built from that row, and keys
   * without a row stay mapped to null. Callers read the map afterwards with get, so a missing
   * t_basic row shows up as a null basicPo rather than as an error.
   */
  private void fetchBasicPo(final ArrayMap<String, BasicPO> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // With no keys there is nothing to look up. Returning here also avoids building a query with
    // an empty IN list.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Too many keys for one query: fetch in chunks of 999 and merge the results back.
    if (_map.size() > 999) {
      // Each chunk holds at most 999 keys, so every recursive call takes the single-query path
      // below. Worked example: 2500 keys give two chunks of 999 inside the loop and a final chunk
      // of 502 that is flushed after it.
      ArrayMap<String, BasicPO> _tmpInnerMap = new ArrayMap<String, BasicPO>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // keyAt walks _map by index. The values are left null because the recursive call only
        // needs the keys and fills in the values itself.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        // A full chunk is looked up at once and then replaced by a fresh map, so the next 999 keys
        // start from an empty chunk.
        if (_tmpIndex == 999) {
          fetchBasicPo(_tmpInnerMap);
          // Every key in the chunk already exists in _map, so putAll only overwrites values and
          // never changes _map's size. That keeps _limit and the keyAt indexes valid for the rest
          // of the loop.
          _map.putAll((Map<? extends String, ? extends BasicPO>) _tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, BasicPO>(999);
          _tmpIndex = 0;
        }
      }
      // Handles the last partial chunk. When the key count is an exact multiple of 999, such as
      // 1998, _tmpIndex is back to 0 here and no empty query is run.
      if(_tmpIndex > 0) {
        fetchBasicPo(_tmpInnerMap);
        _map.putAll((Map<? extends String, ? extends BasicPO>) _tmpInnerMap);
      }
      return;
    }
    // The IN list gets one ? per key. For 3 keys the query ends in IN (?,?,?) and expects exactly
    // 3 bindings.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // This fixed column list decides which BasicPO fields can be filled. The OrNegative lookups
    // below skip any column that the list leaves out.
    _stringBuilder.append("SELECT `mq_number`,`address`,`age`,`avatar_path`,`birthday`,`company`,`enabled`,`gender`,`nickname`,`mobile`,`position` FROM `t_basic` WHERE `mq_number` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // There are no placeholders besides the IN list, so the argument count equals the key count.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in the key set's iteration order, starting at index 1. The order does not
    // matter for IN; only the count has to match the placeholders.
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex = _argIndex + 1;
    }
    // Every caller in this class invokes this helper either inside an open transaction or from a
    // data source that loads in a transaction, so this lookup sees the same database state as the
    // contact query. The null argument passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // If the result has no mq_number column, rows cannot be matched back to keys, so the method
      // returns with every value still null.
      final int _itemKeyIndex = CursorUtils.getColumnIndexOrNegative(_cursor, "mq_number");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfMqNumber = CursorUtils.getColumnIndexOrNegative(_cursor, "mq_number");
      final int _cursorIndexOfAddress = CursorUtils.getColumnIndexOrNegative(_cursor, "address");
      final int _cursorIndexOfAge = CursorUtils.getColumnIndexOrNegative(_cursor, "age");
      final int _cursorIndexOfAvatarPath = CursorUtils.getColumnIndexOrNegative(_cursor, "avatar_path");
      final int _cursorIndexOfBirthday = CursorUtils.getColumnIndexOrNegative(_cursor, "birthday");
      final int _cursorIndexOfCompany = CursorUtils.getColumnIndexOrNegative(_cursor, "company");
      final int _cursorIndexOfEnabled = CursorUtils.getColumnIndexOrNegative(_cursor, "enabled");
      final int _cursorIndexOfGender = CursorUtils.getColumnIndexOrNegative(_cursor, "gender");
      final int _cursorIndexOfNickname = CursorUtils.getColumnIndexOrNegative(_cursor, "nickname");
      final int _cursorIndexOfMobile = CursorUtils.getColumnIndexOrNegative(_cursor, "mobile");
      final int _cursorIndexOfPosition = CursorUtils.getColumnIndexOrNegative(_cursor, "position");
      while(_cursor.moveToNext()) {
        // A row with a NULL mq_number cannot be one of the keys the callers asked for, so it is
        // skipped.
        if (!_cursor.isNull(_itemKeyIndex)) {
          final String _tmpKey;
          _tmpKey = _cursor.getString(_itemKeyIndex);
          // Only requested keys receive a BasicPO. Any other row the query returns is ignored, so
          // the map never gains new keys here.
          if (_map.containsKey(_tmpKey)) {
            final BasicPO _item_1;
            _item_1 = new BasicPO();
            // Each column is read only when the result contains it. A missing column leaves that
            // BasicPO field at the value its constructor gives it.
            if (_cursorIndexOfMqNumber != -1) {
              _item_1.mqNumber = _cursor.getString(_cursorIndexOfMqNumber);
            }
            if (_cursorIndexOfAddress != -1) {
              _item_1.address = _cursor.getString(_cursorIndexOfAddress);
            }
            if (_cursorIndexOfAge != -1) {
              _item_1.age = _cursor.getInt(_cursorIndexOfAge);
            }
            if (_cursorIndexOfAvatarPath != -1) {
              _item_1.avatarPath = _cursor.getString(_cursorIndexOfAvatarPath);
            }
            if (_cursorIndexOfBirthday != -1) {
              _item_1.birthday = _cursor.getLong(_cursorIndexOfBirthday);
            }
            if (_cursorIndexOfCompany != -1) {
              _item_1.company = _cursor.getString(_cursorIndexOfCompany);
            }
            if (_cursorIndexOfEnabled != -1) {
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfEnabled);
              // enabled is stored as an integer. Any non-zero value reads as true and 0 reads as
              // false, so a stored 2 also becomes true.
              _item_1.enabled = _tmp != 0;
            }
            if (_cursorIndexOfGender != -1) {
              _item_1.gender = _cursor.getString(_cursorIndexOfGender);
            }
            if (_cursorIndexOfNickname != -1) {
              _item_1.nickname = _cursor.getString(_cursorIndexOfNickname);
            }
            if (_cursorIndexOfMobile != -1) {
              _item_1.mobile = _cursor.getString(_cursorIndexOfMobile);
            }
            if (_cursorIndexOfPosition != -1) {
              _item_1.position = _cursor.getString(_cursorIndexOfPosition);
            }
            // If several t_basic rows share one mq_number, each put replaces the previous value,
            // so the row read last is the one kept.
            _map.put(_tmpKey, _item_1);
          }
        }
      }
    } finally {
      // The cursor is closed even when reading a row throws.
      _cursor.close();
    }
  }

  /**
   * Same contract as fetchBasicPo, but against t_privacy. Every key of _map starts mapped to null.
   * It ends mapped to the PrivacyPO read for it, or stays null when t_privacy has no row with that
   * mq_number.
   */
  private void fetchPrivacyPo(final ArrayMap<String, PrivacyPO> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Too many keys for one query: fetch in chunks of 999 and merge the results back.
    if (_map.size() > 999) {
      // Same 999-key chunking as in fetchBasicPo, with each chunk's results copied back into _map
      // through putAll. For example, 1000 keys run as one chunk of 999 and a tail chunk of 1.
      ArrayMap<String, PrivacyPO> _tmpInnerMap = new ArrayMap<String, PrivacyPO>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          fetchPrivacyPo(_tmpInnerMap);
          _map.putAll((Map<? extends String, ? extends PrivacyPO>) _tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, PrivacyPO>(999);
          _tmpIndex = 0;
        }
      }
      if(_tmpIndex > 0) {
        fetchPrivacyPo(_tmpInnerMap);
        _map.putAll((Map<? extends String, ? extends PrivacyPO>) _tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The selected columns are the only ones the mapping below can see. A column added to
    // t_privacy reaches PrivacyPO only if it is listed here and also gets a lookup and an
    // assignment below.
    _stringBuilder.append("SELECT `mq_number`,`id`,`nickname`,`remark`,`avatar_path`,`privacy_code` FROM `t_privacy` WHERE `mq_number` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      // A null key is bound as NULL, which IN never matches, so such a key simply keeps its null
      // value.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex = _argIndex + 1;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtils.getColumnIndexOrNegative(_cursor, "mq_number");
      // Without an mq_number column nothing can be keyed, so the map is left unchanged.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfMqNumber = CursorUtils.getColumnIndexOrNegative(_cursor, "mq_number");
      final int _cursorIndexOfId = CursorUtils.getColumnIndexOrNegative(_cursor, "id");
      final int _cursorIndexOfNickname = CursorUtils.getColumnIndexOrNegative(_cursor, "nickname");
      final int _cursorIndexOfRemark = CursorUtils.getColumnIndexOrNegative(_cursor, "remark");
      final int _cursorIndexOfAvatarPath = CursorUtils.getColumnIndexOrNegative(_cursor, "avatar_path");
      final int _cursorIndexOfPrivacyCode = CursorUtils.getColumnIndexOrNegative(_cursor, "privacy_code");
      while(_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final String _tmpKey;
          _tmpKey = _cursor.getString(_itemKeyIndex);
          // Rows are accepted only for requested keys. A repeated mq_number overwrites the earlier
          // PrivacyPO, so the last row read wins.
          if (_map.containsKey(_tmpKey)) {
            final PrivacyPO _item_1;
            _item_1 = new PrivacyPO();
            if (_cursorIndexOfMqNumber != -1) {
              _item_1.mqNumber = _cursor.getString(_cursorIndexOfMqNumber);
            }
            if (_cursorIndexOfId != -1) {
              _item_1.id = _cursor.getLong(_cursorIndexOfId);
            }
            if (_cursorIndexOfNickname != -1) {
              _item_1.nickname = _cursor.getString(_cursorIndexOfNickname);
            }
            if (_cursorIndexOfRemark != -1) {
              _item_1.remark = _cursor.getString(_cursorIndexOfRemark);
            }
            if (_cursorIndexOfAvatarPath != -1) {
              _item_1.avatarPath = _cursor.getString(_cursorIndexOfAvatarPath);
            }
            if (_cursorIndexOfPrivacyCode != -1) {
              // privacy_code is read as an int. It is the same column that pagePrivacy tests with
              // a bitwise AND.
              _item_1.privacyCode = _cursor.getInt(_cursorIndexOfPrivacyCode);
            }
            _map.put(_tmpKey, _item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  @Override
  public void replacePrivate(ContactPO po) {
    this.__db.assertNotSuspendingTransaction();
    // If the caller already holds a transaction, this one nests inside it and commits only when
    // the outer one does.
    this.__db.beginTransaction();
    try {
      this.__insertionAdapterOfContactPO.insert(po);
      // Marking success before endTransaction is what makes the write commit. An exception from
      // insert skips this line, and the finally then ends the transaction without it, which rolls
      // the write back.
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void updateRemarkPrivate(String mq, String remark) {
    this.__db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement, or a new one if another thread is already
    // using it. The bindings set here therefore belong to this call only.
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateRemarkPrivate.acquire();
    int _argIndex = 1;
    if (remark == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, remark);
    }
    // The second placeholder is the WHERE key. Swapping the two bindings would write the key into
    // remark on the row whose mq_number equals the remark.
    _argIndex = 2;
    if (mq == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, mq);
    }
    // Binding happens before the transaction starts, so only executeUpdateDelete runs inside it.
    this.__db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of changed rows. This method discards that number,
      // so callers cannot tell whether the contact existed.
      _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
      // Released after endTransaction, and even on failure, so a failed update still returns the
      // statement for reuse.
      this.__preparedStmtOfUpdateRemarkPrivate.release(_stmt);
    }
  }

  @Override
  public LiveData<List<ContactPO>> allLD() {
    final String _sql = "SELECT * FROM t_contact";
    // The statement is acquired once and reused for every refresh of this LiveData. It is released
    // only by finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Callable<List<ContactPO>> _callable = new Callable<List<ContactPO>>() {
      @Override
      public List<ContactPO> call() throws Exception {
        // Runs on Room's query executor on each refresh, not on the caller's thread, and builds a
        // fresh list each time.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The OrThrow lookups fail at once if the table lacks a column. The OrNegative lookups
          // in the fetch helpers tolerate missing columns instead.
          final int _cursorIndexOfMqNumber = CursorUtils.getColumnIndexOrThrow(_cursor, "mq_number");
          final int _cursorIndexOfId = CursorUtils.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfRelation = CursorUtils.getColumnIndexOrThrow(_cursor, "relation");
          final int _cursorIndexOfNickname = CursorUtils.getColumnIndexOrThrow(_cursor, "nickname");
          final int _cursorIndexOfRemark = CursorUtils.getColumnIndexOrThrow(_cursor, "remark");
          final int _cursorIndexOfAvatarPath = CursorUtils.getColumnIndexOrThrow(_cursor, "avatar_path");
          final int _cursorIndexOfCreateTime = CursorUtils.getColumnIndexOrThrow(_cursor, "create_time");
          final int _cursorIndexOfTimestamp = CursorUtils.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfUid = CursorUtils.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfPinyin = CursorUtils.getColumnIndexOrThrow(_cursor, "pinyin");
          // getCount sizes the list up front. An empty table yields an empty list, never null.
          final List<ContactPO> _result = new ArrayList<ContactPO>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ContactPO _item;
            _item = new ContactPO();
            final String _tmpMqNumber;
            // getString returns null for a NULL column, so nullable text fields arrive as null in
            // the ContactPO.
            _tmpMqNumber = _cursor.getString(_cursorIndexOfMqNumber);
            _item.mqNumber = _tmpMqNumber;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.id = _tmpId;
            final int _tmpRelation;
            _tmpRelation = _cursor.getInt(_cursorIndexOfRelation);
            _item.relation = _tmpRelation;
            final String _tmpNickname;
            _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
            _item.nickname = _tmpNickname;
            final String _tmpRemark;
            _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
            _item.remark = _tmpRemark;
            final String _tmpAvatarPath;
            _tmpAvatarPath = _cursor.getString(_cursorIndexOfAvatarPath);
            _item.avatarPath = _tmpAvatarPath;
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            _item.createTime = _tmpCreateTime;
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item.timestamp = _tmpTimestamp;
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            _item.uid = _tmpUid;
            final String _tmpPinyin;
            _tmpPinyin = _cursor.getString(_cursorIndexOfPinyin);
            _item.pinyin = _tmpPinyin;
            _result.add(_item);
          }
          // The list goes to the LiveData's observers. Each refresh hands out a new list rather
          // than changing the old one.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    };
    // false means the callable runs without a surrounding transaction. Any write to t_contact
    // marks the LiveData stale and triggers another call while it has active observers.
    return __db.getInvalidationTracker().createLiveData(new String[]{"t_contact"}, false, _callable);
  }

  @Override
  public Cursor cursor() {
    final String _sql = "SELECT * FROM t_contact";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.query(_statement);
  }

  @Override
  public int getCount() {
    final String _sql = "SELECT COUNT(*) FROM t_contact WHERE relation IN (1,2)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always produces one row, so the 0 branch only guards against an empty cursor.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // Both steps sit in finally, so a failed read still closes the cursor and returns the
      // statement to the pool.
      _statement.release();
    }
  }

  @Override
  public LiveData<List<ContactPO>> listLD() {
    // The CASE puts a pinyin starting with an ASCII letter in group 1, one starting with a digit
    // in group 2, and anything else in group 3, including an empty or NULL pinyin. Example: "li",
    // "7z" and "#x" sort as "li", "7z", "#x", although their byte order would be "#x", "7z", "li".
    // Within a group, pinyin and then id break ties.
    final String _sql = "SELECT * FROM t_contact WHERE relation IN (1,2) ORDER BY  CASE WHEN SUBSTR(pinyin,1,1) IN ('A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J','K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z') OR SUBSTR(pinyin,1,1) IN ('a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j','k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z') THEN 1 WHEN SUBSTR(pinyin,1,1) in ('0', '1', '2', '3', '4', '5', '6', '7', '8', '9') THEN 2  ELSE 3 END, pinyin, id ";
    // There are no arguments, so the acquired statement needs no binding and the same SQL runs on
    // every refresh.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Callable<List<ContactPO>> _callable = new Callable<List<ContactPO>>() {
      @Override
      public List<ContactPO> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMqNumber = CursorUtils.getColumnIndexOrThrow(_cursor, "mq_number");
          final int _cursorIndexOfId = CursorUtils.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfRelation = CursorUtils.getColumnIndexOrThrow(_cursor, "relation");
          final int _cursorIndexOfNickname = CursorUtils.getColumnIndexOrThrow(_cursor, "nickname");
          final int _cursorIndexOfRemark = CursorUtils.getColumnIndexOrThrow(_cursor, "remark");
          final int _cursorIndexOfAvatarPath = CursorUtils.getColumnIndexOrThrow(_cursor, "avatar_path");
          final int _cursorIndexOfCreateTime = CursorUtils.getColumnIndexOrThrow(_cursor, "create_time");
          final int _cursorIndexOfTimestamp = CursorUtils.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfUid = CursorUtils.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfPinyin = CursorUtils.getColumnIndexOrThrow(_cursor, "pinyin");
          final List<ContactPO> _result = new ArrayList<ContactPO>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ContactPO _item;
            _item = new ContactPO();
            final String _tmpMqNumber;
            _tmpMqNumber = _cursor.getString(_cursorIndexOfMqNumber);
            _item.mqNumber = _tmpMqNumber;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.id = _tmpId;
            final int _tmpRelation;
            _tmpRelation = _cursor.getInt(_cursorIndexOfRelation);
            _item.relation = _tmpRelation;
            final String _tmpNickname;
            _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
            _item.nickname = _tmpNickname;
            final String _tmpRemark;
            _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
            _item.remark = _tmpRemark;
            final String _tmpAvatarPath;
            _tmpAvatarPath = _cursor.getString(_cursorIndexOfAvatarPath);
            _item.avatarPath = _tmpAvatarPath;
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            _item.createTime = _tmpCreateTime;
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item.timestamp = _tmpTimestamp;
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            _item.uid = _tmpUid;
            final String _tmpPinyin;
            _tmpPinyin = _cursor.getString(_cursorIndexOfPinyin);
            _item.pinyin = _tmpPinyin;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    };
    // Only t_contact is observed, and it is the only table the query reads.
    return __db.getInvalidationTracker().createLiveData(new String[]{"t_contact"}, false, _callable);
  }

  @Override
  public LiveData<List<ContactPO>> listRecentLD(long createTime) {
    // Example: with rows whose create_time is 10, 20, 30 and 40 and a createTime of 15, the result
    // is the rows for 40, 30 and 20. With a createTime of 35 it is only the row for 40.
    final String _sql = "SELECT * FROM t_contact WHERE relation IN (1,2) AND create_time >= ? ORDER BY create_time DESC LIMIT 3";
    // One argument slot, for the create_time placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // createTime is bound once here, so the LiveData keeps filtering on this value for its whole
    // life. A different cut-off needs a new call.
    _statement.bindLong(_argIndex, createTime);
    final Callable<List<ContactPO>> _callable = new Callable<List<ContactPO>>() {
      @Override
      public List<ContactPO> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMqNumber = CursorUtils.getColumnIndexOrThrow(_cursor, "mq_number");
          final int _cursorIndexOfId = CursorUtils.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfRelation = CursorUtils.getColumnIndexOrThrow(_cursor, "relation");
          final int _cursorIndexOfNickname = CursorUtils.getColumnIndexOrThrow(_cursor, "nickname");
          final int _cursorIndexOfRemark = CursorUtils.getColumnIndexOrThrow(_cursor, "remark");
          final int _cursorIndexOfAvatarPath = CursorUtils.getColumnIndexOrThrow(_cursor, "avatar_path");
          final int _cursorIndexOfCreateTime = CursorUtils.getColumnIndexOrThrow(_cursor, "create_time");
          final int _cursorIndexOfTimestamp = CursorUtils.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfUid = CursorUtils.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfPinyin = CursorUtils.getColumnIndexOrThrow(_cursor, "pinyin");
          final List<ContactPO> _result = new ArrayList<ContactPO>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ContactPO _item;
            _item = new ContactPO();
            final String _tmpMqNumber;
            _tmpMqNumber = _cursor.getString(_cursorIndexOfMqNumber);
            _item.mqNumber = _tmpMqNumber;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.id = _tmpId;
            final int _tmpRelation;
            _tmpRelation = _cursor.getInt(_cursorIndexOfRelation);
            _item.relation = _tmpRelation;
            final String _tmpNickname;
            _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
            _item.nickname = _tmpNickname;
            final String _tmpRemark;
            _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
            _item.remark = _tmpRemark;
            final String _tmpAvatarPath;
            _tmpAvatarPath = _cursor.getString(_cursorIndexOfAvatarPath);
            _item.avatarPath = _tmpAvatarPath;
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            _item.createTime = _tmpCreateTime;
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item.timestamp = _tmpTimestamp;
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            _item.uid = _tmpUid;
            final String _tmpPinyin;
            _tmpPinyin = _cursor.getString(_cursorIndexOfPinyin);
            _item.pinyin = _tmpPinyin;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    };
    return __db.getInvalidationTracker().createLiveData(new String[]{"t_contact"}, false, _callable);
  }

  @Override
  public List<ContactVO> listSearch(String key, int i) {
    // key is bound unchanged into all three LIKE tests, so the caller must add any % or _
    // wildcards. Without them a row matches only when a column equals key, ignoring ASCII case.
    // There is no ORDER BY, so which rows fill the limit is not fixed.
    final String _sql = "SELECT * FROM t_contact  WHERE (t_contact.mq_number LIKE ? OR t_contact.nickname LIKE ? OR t_contact.remark LIKE ?)  AND t_contact.relation IN (1,2) LIMIT ?";
    // Four slots: the same key for the three LIKE tests, and i for LIMIT.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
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
    // i goes into LIMIT. In SQLite a negative limit means no upper bound, and 0 returns no rows.
    _statement.bindLong(_argIndex, i);
    this.__db.assertNotSuspendingTransaction();
    // The contact query and the two lookup queries run in one transaction. The t_basic and
    // t_privacy rows are therefore read from the same database state as the contacts.
    this.__db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        // These indexes serve both cursor passes below, so they are resolved once, before the
        // first pass.
        final int _cursorIndexOfMqNumber = CursorUtils.getColumnIndexOrThrow(_cursor, "mq_number");
        final int _cursorIndexOfId = CursorUtils.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfRelation = CursorUtils.getColumnIndexOrThrow(_cursor, "relation");
        final int _cursorIndexOfNickname = CursorUtils.getColumnIndexOrThrow(_cursor, "nickname");
        final int _cursorIndexOfRemark = CursorUtils.getColumnIndexOrThrow(_cursor, "remark");
        final int _cursorIndexOfAvatarPath = CursorUtils.getColumnIndexOrThrow(_cursor, "avatar_path");
        final int _cursorIndexOfCreateTime = CursorUtils.getColumnIndexOrThrow(_cursor, "create_time");
        final int _cursorIndexOfTimestamp = CursorUtils.getColumnIndexOrThrow(_cursor, "timestamp");
        final int _cursorIndexOfUid = CursorUtils.getColumnIndexOrThrow(_cursor, "uid");
        final int _cursorIndexOfPinyin = CursorUtils.getColumnIndexOrThrow(_cursor, "pinyin");
        // Both maps are keyed by mq_number with null values. fetchBasicPo and fetchPrivacyPo fill
        // them after the first pass, and a key seen on several rows is stored once.
        final ArrayMap<String, BasicPO> _collectionBasicPO = new ArrayMap<String, BasicPO>();
        final ArrayMap<String, PrivacyPO> _collectionPrivacyPO = new ArrayMap<String, PrivacyPO>();
        // The first pass only collects keys; no objects are built yet. Rows with a NULL mq_number
        // add no key.
        while (_cursor.moveToNext()) {
          if (!_cursor.isNull(_cursorIndexOfMqNumber)) {
            final String _tmpKey = _cursor.getString(_cursorIndexOfMqNumber);
            _collectionBasicPO.put(_tmpKey, null);
          }
          if (!_cursor.isNull(_cursorIndexOfMqNumber)) {
            final String _tmpKey_1 = _cursor.getString(_cursorIndexOfMqNumber);
            _collectionPrivacyPO.put(_tmpKey_1, null);
          }
        }
        // Rewinds to before the first row, so the second moveToNext loop starts again at row 0.
        _cursor.moveToPosition(-1);
        // Must run after the key pass and before the build pass. Calling it earlier would find
        // empty maps and leave every basicPo and privacyPo null.
        fetchBasicPo(_collectionBasicPO);
        fetchPrivacyPo(_collectionPrivacyPO);
        // Sized from the cursor's row count, which is the same for both passes.
        final List<ContactVO> _result = new ArrayList<ContactVO>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final ContactVO _item;
          final ContactPO _tmpContactPO;
          // contactPo is null only when all ten columns of the row are null. Any non-null column
          // builds a ContactPO.
          if (! (_cursor.isNull(_cursorIndexOfMqNumber) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfRelation) && _cursor.isNull(_cursorIndexOfNickname) && _cursor.isNull(_cursorIndexOfRemark) && _cursor.isNull(_cursorIndexOfAvatarPath) && _cursor.isNull(_cursorIndexOfCreateTime) && _cursor.isNull(_cursorIndexOfTimestamp) && _cursor.isNull(_cursorIndexOfUid) && _cursor.isNull(_cursorIndexOfPinyin))) {
            _tmpContactPO = new ContactPO();
            final String _tmpMqNumber;
            _tmpMqNumber = _cursor.getString(_cursorIndexOfMqNumber);
            _tmpContactPO.mqNumber = _tmpMqNumber;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _tmpContactPO.id = _tmpId;
            final int _tmpRelation;
            _tmpRelation = _cursor.getInt(_cursorIndexOfRelation);
            _tmpContactPO.relation = _tmpRelation;
            final String _tmpNickname;
            _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
            _tmpContactPO.nickname = _tmpNickname;
            final String _tmpRemark;
            _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
            _tmpContactPO.remark = _tmpRemark;
            final String _tmpAvatarPath;
            _tmpAvatarPath = _cursor.getString(_cursorIndexOfAvatarPath);
            _tmpContactPO.avatarPath = _tmpAvatarPath;
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            _tmpContactPO.createTime = _tmpCreateTime;
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _tmpContactPO.timestamp = _tmpTimestamp;
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            _tmpContactPO.uid = _tmpUid;
            final String _tmpPinyin;
            _tmpPinyin = _cursor.getString(_cursorIndexOfPinyin);
            _tmpContactPO.pinyin = _tmpPinyin;
          } else {
            _tmpContactPO = null;
          }
          final BasicPO _tmpBasicPO;
          if (!_cursor.isNull(_cursorIndexOfMqNumber)) {
            final String _tmpKey_2 = _cursor.getString(_cursorIndexOfMqNumber);
            // get returns null when fetchBasicPo found no t_basic row for this key, so basicPo can
            // be null even for a real contact.
            _tmpBasicPO = _collectionBasicPO.get(_tmpKey_2);
          } else {
            _tmpBasicPO = null;
          }
          final PrivacyPO _tmpPrivacyPO;
          if (!_cursor.isNull(_cursorIndexOfMqNumber)) {
            final String _tmpKey_3 = _cursor.getString(_cursorIndexOfMqNumber);
            _tmpPrivacyPO = _collectionPrivacyPO.get(_tmpKey_3);
          } else {
            _tmpPrivacyPO = null;
          }
          // Every row yields a ContactVO even when all three parts are null, so the list length
          // always equals the row count.
          _item = new ContactVO();
          _item.contactPo = _tmpContactPO;
          _item.basicPo = _tmpBasicPO;
          _item.privacyPo = _tmpPrivacyPO;
          _result.add(_item);
        }
        // Success is marked only after the whole list is built. If any step throws, endTransaction
        // in the outer finally ends the transaction without it.
        this.__db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void replace(List<ContactPO> po) {
    __db.beginTransaction();
    try {
      // Any transaction that the parent's replace opens through this DAO nests inside this one, so
      // nothing commits before the outer endTransaction.
      super.replace(po);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public DataSource.Factory<Integer, ContactPO> page() {
    final String _sql = "SELECT * FROM t_contact WHERE relation IN (1,2) ORDER BY mq_number ";
    // One statement is built here and shared by every data source the factory creates.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The factory captures _statement, so every data source it creates reads the same SQL.
    return new DataSource.Factory<Integer, ContactPO>() {
      @Override
      public LimitOffsetDataSource<ContactPO> create() {
        // LimitOffsetDataSource counts the query's rows and loads windows of them with LIMIT and
        // OFFSET. It invalidates itself when t_contact changes, and the paging library then calls
        // create again for a fresh source over the same statement.
        return new LimitOffsetDataSource<ContactPO>(__db, _statement, false, new String[]{"t_contact"}) {
          @Override
          public List<ContactPO> convertRows(Cursor cursor) {
            // Called once per loaded window. The column lookup is repeated each time because each
            // window arrives as its own cursor.
            final int _cursorIndexOfMqNumber = CursorUtils.getColumnIndexOrThrow(cursor, "mq_number");
            final int _cursorIndexOfId = CursorUtils.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfRelation = CursorUtils.getColumnIndexOrThrow(cursor, "relation");
            final int _cursorIndexOfNickname = CursorUtils.getColumnIndexOrThrow(cursor, "nickname");
            final int _cursorIndexOfRemark = CursorUtils.getColumnIndexOrThrow(cursor, "remark");
            final int _cursorIndexOfAvatarPath = CursorUtils.getColumnIndexOrThrow(cursor, "avatar_path");
            final int _cursorIndexOfCreateTime = CursorUtils.getColumnIndexOrThrow(cursor, "create_time");
            final int _cursorIndexOfTimestamp = CursorUtils.getColumnIndexOrThrow(cursor, "timestamp");
            final int _cursorIndexOfUid = CursorUtils.getColumnIndexOrThrow(cursor, "uid");
            final int _cursorIndexOfPinyin = CursorUtils.getColumnIndexOrThrow(cursor, "pinyin");
            // The cursor holds only the rows of the current window, so the list size equals that
            // window's row count.
            final List<ContactPO> _result = new ArrayList<ContactPO>(cursor.getCount());
            while(cursor.moveToNext()) {
              final ContactPO _item;
              _item = new ContactPO();
              final String _tmpMqNumber;
              _tmpMqNumber = cursor.getString(_cursorIndexOfMqNumber);
              _item.mqNumber = _tmpMqNumber;
              final long _tmpId;
              _tmpId = cursor.getLong(_cursorIndexOfId);
              _item.id = _tmpId;
              final int _tmpRelation;
              _tmpRelation = cursor.getInt(_cursorIndexOfRelation);
              _item.relation = _tmpRelation;
              final String _tmpNickname;
              _tmpNickname = cursor.getString(_cursorIndexOfNickname);
              _item.nickname = _tmpNickname;
              final String _tmpRemark;
              _tmpRemark = cursor.getString(_cursorIndexOfRemark);
              _item.remark = _tmpRemark;
              final String _tmpAvatarPath;
              _tmpAvatarPath = cursor.getString(_cursorIndexOfAvatarPath);
              _item.avatarPath = _tmpAvatarPath;
              final long _tmpCreateTime;
              _tmpCreateTime = cursor.getLong(_cursorIndexOfCreateTime);
              _item.createTime = _tmpCreateTime;
              final long _tmpTimestamp;
              _tmpTimestamp = cursor.getLong(_cursorIndexOfTimestamp);
              _item.timestamp = _tmpTimestamp;
              final String _tmpUid;
              _tmpUid = cursor.getString(_cursorIndexOfUid);
              _item.uid = _tmpUid;
              final String _tmpPinyin;
              _tmpPinyin = cursor.getString(_cursorIndexOfPinyin);
              _item.pinyin = _tmpPinyin;
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public DataSource.Factory<Integer, ContactPO> pageGroup(String s, String s1, String s2,
      String[] strings, int... is) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT DISTINCT ");
    _stringBuilder.append("*");
    // This subquery reads t_group_contact, which is why the data source below observes that table
    // as well.
    _stringBuilder.append(" FROM t_contact WHERE mq_number NOT IN (SELECT member_mq_number FROM t_group_contact WHERE group_mq_number=");
    _stringBuilder.append("?");
    _stringBuilder.append(") AND mq_number !=");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND mq_number NOT IN (");
    // strings must not be null, because its length sizes the placeholder list. A null element
    // inside it is bound as NULL.
    final int _inputSize = strings.length;
    // Appends one placeholder per element of strings. For strings of length 2 this appends ?,? and
    // the argument count grows by 2.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")  AND relation IN (");
    final int _inputSize_1 = is.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(") AND ");
    _stringBuilder.append(" (nickname LIKE ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR remark LIKE ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR mq_number LIKE ");
    _stringBuilder.append("?");
    _stringBuilder.append(") ");
    _stringBuilder.append(" ORDER BY  CASE WHEN SUBSTR(pinyin,1,1) IN ('A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J','K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z') OR SUBSTR(pinyin,1,1) IN ('a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j','k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z') THEN 1 WHEN SUBSTR(pinyin,1,1) in ('0', '1', '2', '3', '4', '5', '6', '7', '8', '9') THEN 2  ELSE 3 END, pinyin, id ");
    final String _sql = _stringBuilder.toString();
    // Five fixed placeholders plus both lists. Example: strings of length 2 and is of length 3
    // give 10 arguments, with s2 at 1, s1 at 2, strings at 3 to 4, is at 5 to 7, and s at 8, 9 and
    // 10.
    final int _argCount = 5 + _inputSize + _inputSize_1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Bindings follow the order of the ? marks in the SQL text, not the parameter order. s2 goes
    // first because the group subquery comes first.
    if (s2 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, s2);
    }
    _argIndex = 2;
    if (s1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, s1);
    }
    _argIndex = 3;
    // Each excluded value takes one slot, starting at index 3 right after s2 and s1.
    for (String _item : strings) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex = _argIndex + 1;
    }
    // After the strings loop the index already equals 3 plus its length. It is set explicitly here
    // so the is values start at that slot.
    _argIndex = 3 + _inputSize;
    // Relation values follow the excluded list. With strings of length 2 the first value lands at
    // index 5.
    for (int _item_1 : is) {
      _statement.bindLong(_argIndex, _item_1);
      _argIndex = _argIndex + 1;
    }
    // s fills the last three placeholders, the three LIKE patterns, so nickname, remark and
    // mq_number are all tested with the same pattern.
    _argIndex = 3 + _inputSize + _inputSize_1;
    if (s == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, s);
    }
    _argIndex = 4 + _inputSize + _inputSize_1;
    if (s == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, s);
    }
    _argIndex = 5 + _inputSize + _inputSize_1;
    if (s == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, s);
    }
    return new DataSource.Factory<Integer, ContactPO>() {
      @Override
      public LimitOffsetDataSource<ContactPO> create() {
        // Both tables the SQL reads are observed, so adding or removing a group member also
        // refreshes the pages.
        return new LimitOffsetDataSource<ContactPO>(__db, _statement, false, new String[]{"t_contact", "t_group_contact"}) {
          @Override
          public List<ContactPO> convertRows(Cursor cursor) {
            // Uses the same column mapping as page(). DISTINCT * adds no columns, so the ten names
            // still resolve.
            final int _cursorIndexOfMqNumber = CursorUtils.getColumnIndexOrThrow(cursor, "mq_number");
            final int _cursorIndexOfId = CursorUtils.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfRelation = CursorUtils.getColumnIndexOrThrow(cursor, "relation");
            final int _cursorIndexOfNickname = CursorUtils.getColumnIndexOrThrow(cursor, "nickname");
            final int _cursorIndexOfRemark = CursorUtils.getColumnIndexOrThrow(cursor, "remark");
            final int _cursorIndexOfAvatarPath = CursorUtils.getColumnIndexOrThrow(cursor, "avatar_path");
            final int _cursorIndexOfCreateTime = CursorUtils.getColumnIndexOrThrow(cursor, "create_time");
            final int _cursorIndexOfTimestamp = CursorUtils.getColumnIndexOrThrow(cursor, "timestamp");
            final int _cursorIndexOfUid = CursorUtils.getColumnIndexOrThrow(cursor, "uid");
            final int _cursorIndexOfPinyin = CursorUtils.getColumnIndexOrThrow(cursor, "pinyin");
            final List<ContactPO> _result = new ArrayList<ContactPO>(cursor.getCount());
            while(cursor.moveToNext()) {
              final ContactPO _item;
              _item = new ContactPO();
              final String _tmpMqNumber;
              _tmpMqNumber = cursor.getString(_cursorIndexOfMqNumber);
              _item.mqNumber = _tmpMqNumber;
              final long _tmpId;
              _tmpId = cursor.getLong(_cursorIndexOfId);
              _item.id = _tmpId;
              final int _tmpRelation;
              _tmpRelation = cursor.getInt(_cursorIndexOfRelation);
              _item.relation = _tmpRelation;
              final String _tmpNickname;
              _tmpNickname = cursor.getString(_cursorIndexOfNickname);
              _item.nickname = _tmpNickname;
              final String _tmpRemark;
              _tmpRemark = cursor.getString(_cursorIndexOfRemark);
              _item.remark = _tmpRemark;
              final String _tmpAvatarPath;
              _tmpAvatarPath = cursor.getString(_cursorIndexOfAvatarPath);
              _item.avatarPath = _tmpAvatarPath;
              final long _tmpCreateTime;
              _tmpCreateTime = cursor.getLong(_cursorIndexOfCreateTime);
              _item.createTime = _tmpCreateTime;
              final long _tmpTimestamp;
              _tmpTimestamp = cursor.getLong(_cursorIndexOfTimestamp);
              _item.timestamp = _tmpTimestamp;
              final String _tmpUid;
              _tmpUid = cursor.getString(_cursorIndexOfUid);
              _item.uid = _tmpUid;
              final String _tmpPinyin;
              _tmpPinyin = cursor.getString(_cursorIndexOfPinyin);
              _item.pinyin = _tmpPinyin;
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public DataSource.Factory<Integer, ContactVO> pagePending(int... relation) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM t_contact WHERE relation IN (");
    final int _inputSize = relation.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // Ascending create_time, so the oldest matching contacts come first.
    _stringBuilder.append(") ORDER BY create_time");
    final String _sql = _stringBuilder.toString();
    // Only the relation list is bound, so the argument count equals the number of values passed.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Each relation value is bound as an integer in argument order. Passing 1 and 3 gives relation
    // IN (1,3) with 1 at slot 1 and 3 at slot 2.
    for (int _item : relation) {
      _statement.bindLong(_argIndex, _item);
      _argIndex = _argIndex + 1;
    }
    return new DataSource.Factory<Integer, ContactVO>() {
      @Override
      public LimitOffsetDataSource<ContactVO> create() {
        // true makes each window load inside a transaction, so the extra lookups in convertRows
        // see the same state. t_basic and t_privacy are observed because those lookups read them.
        return new LimitOffsetDataSource<ContactVO>(__db, _statement, true, new String[]{"t_basic", "t_privacy", "t_contact"}) {
          @Override
          public List<ContactVO> convertRows(Cursor cursor) {
            // Column indexes are looked up on each window's cursor before its key pass.
            final int _cursorIndexOfMqNumber = CursorUtils.getColumnIndexOrThrow(cursor, "mq_number");
            final int _cursorIndexOfId = CursorUtils.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfRelation = CursorUtils.getColumnIndexOrThrow(cursor, "relation");
            final int _cursorIndexOfNickname = CursorUtils.getColumnIndexOrThrow(cursor, "nickname");
            final int _cursorIndexOfRemark = CursorUtils.getColumnIndexOrThrow(cursor, "remark");
            final int _cursorIndexOfAvatarPath = CursorUtils.getColumnIndexOrThrow(cursor, "avatar_path");
            final int _cursorIndexOfCreateTime = CursorUtils.getColumnIndexOrThrow(cursor, "create_time");
            final int _cursorIndexOfTimestamp = CursorUtils.getColumnIndexOrThrow(cursor, "timestamp");
            final int _cursorIndexOfUid = CursorUtils.getColumnIndexOrThrow(cursor, "uid");
            final int _cursorIndexOfPinyin = CursorUtils.getColumnIndexOrThrow(cursor, "pinyin");
            final ArrayMap<String, BasicPO> _collectionBasicPO = new ArrayMap<String, BasicPO>();
            final ArrayMap<String, PrivacyPO> _collectionPrivacyPO = new ArrayMap<String, PrivacyPO>();
            // The key pass covers only this window, so the extra lookups are bounded by the page
            // size rather than the table size.
            while (cursor.moveToNext()) {
              if (!cursor.isNull(_cursorIndexOfMqNumber)) {
                final String _tmpKey = cursor.getString(_cursorIndexOfMqNumber);
                _collectionBasicPO.put(_tmpKey, null);
              }
              if (!cursor.isNull(_cursorIndexOfMqNumber)) {
                final String _tmpKey_1 = cursor.getString(_cursorIndexOfMqNumber);
                _collectionPrivacyPO.put(_tmpKey_1, null);
              }
            }
            // The rewind is needed because the key pass has already consumed the cursor.
            cursor.moveToPosition(-1);
            fetchBasicPo(_collectionBasicPO);
            fetchPrivacyPo(_collectionPrivacyPO);
            // The build pass walks the rows of this window in the same order, producing one
            // ContactVO per row.
            final List<ContactVO> _result = new ArrayList<ContactVO>(cursor.getCount());
            while(cursor.moveToNext()) {
              final ContactVO _item_1;
              final ContactPO _tmpContactPO;
              if (! (cursor.isNull(_cursorIndexOfMqNumber) && cursor.isNull(_cursorIndexOfId) && cursor.isNull(_cursorIndexOfRelation) && cursor.isNull(_cursorIndexOfNickname) && cursor.isNull(_cursorIndexOfRemark) && cursor.isNull(_cursorIndexOfAvatarPath) && cursor.isNull(_cursorIndexOfCreateTime) && cursor.isNull(_cursorIndexOfTimestamp) && cursor.isNull(_cursorIndexOfUid) && cursor.isNull(_cursorIndexOfPinyin))) {
                _tmpContactPO = new ContactPO();
                final String _tmpMqNumber;
                _tmpMqNumber = cursor.getString(_cursorIndexOfMqNumber);
                _tmpContactPO.mqNumber = _tmpMqNumber;
                final long _tmpId;
                _tmpId = cursor.getLong(_cursorIndexOfId);
                _tmpContactPO.id = _tmpId;
                final int _tmpRelation;
                _tmpRelation = cursor.getInt(_cursorIndexOfRelation);
                _tmpContactPO.relation = _tmpRelation;
                final String _tmpNickname;
                _tmpNickname = cursor.getString(_cursorIndexOfNickname);
                _tmpContactPO.nickname = _tmpNickname;
                final String _tmpRemark;
                _tmpRemark = cursor.getString(_cursorIndexOfRemark);
                _tmpContactPO.remark = _tmpRemark;
                final String _tmpAvatarPath;
                _tmpAvatarPath = cursor.getString(_cursorIndexOfAvatarPath);
                _tmpContactPO.avatarPath = _tmpAvatarPath;
                final long _tmpCreateTime;
                _tmpCreateTime = cursor.getLong(_cursorIndexOfCreateTime);
                _tmpContactPO.createTime = _tmpCreateTime;
                final long _tmpTimestamp;
                _tmpTimestamp = cursor.getLong(_cursorIndexOfTimestamp);
                _tmpContactPO.timestamp = _tmpTimestamp;
                final String _tmpUid;
                _tmpUid = cursor.getString(_cursorIndexOfUid);
                _tmpContactPO.uid = _tmpUid;
                final String _tmpPinyin;
                _tmpPinyin = cursor.getString(_cursorIndexOfPinyin);
                _tmpContactPO.pinyin = _tmpPinyin;
              } else {
                _tmpContactPO = null;
              }
              final BasicPO _tmpBasicPO;
              if (!cursor.isNull(_cursorIndexOfMqNumber)) {
                final String _tmpKey_2 = cursor.getString(_cursorIndexOfMqNumber);
                _tmpBasicPO = _collectionBasicPO.get(_tmpKey_2);
              } else {
                _tmpBasicPO = null;
              }
              final PrivacyPO _tmpPrivacyPO;
              if (!cursor.isNull(_cursorIndexOfMqNumber)) {
                final String _tmpKey_3 = cursor.getString(_cursorIndexOfMqNumber);
                _tmpPrivacyPO = _collectionPrivacyPO.get(_tmpKey_3);
              } else {
                _tmpPrivacyPO = null;
              }
              // A ContactVO is added for every row, so each page holds as many items as its window
              // has rows, even when basic or privacy data is missing.
              _item_1 = new ContactVO();
              _item_1.contactPo = _tmpContactPO;
              _item_1.basicPo = _tmpBasicPO;
              _item_1.privacyPo = _tmpPrivacyPO;
              _result.add(_item_1);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public DataSource.Factory<Integer, ContactPO> pagePrivacy(String s, int i) {
    // privacy_code&?=? excludes a contact when its privacy_code has every bit of i set. Example
    // with i=4: privacy_code 6 gives 6&4=4, so the contact is left out, while privacy_code 3 gives
    // 0, so it stays. With i=0 every code passes the test, so any contact present in t_privacy is
    // left out.
    final String _sql = "SELECT DISTINCT * FROM t_contact WHERE mq_number NOT IN (SELECT mq_number FROM t_privacy WHERE privacy_code&?=?) AND relation in (1,2) AND  (nickname LIKE ? OR remark LIKE ? OR mq_number LIKE ?)  ORDER BY  CASE WHEN SUBSTR(pinyin,1,1) IN ('A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J','K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z') OR SUBSTR(pinyin,1,1) IN ('a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j','k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z') THEN 1 WHEN SUBSTR(pinyin,1,1) in ('0', '1', '2', '3', '4', '5', '6', '7', '8', '9') THEN 2  ELSE 3 END, pinyin, id ";
    // Five slots: i twice for the bitmask test and s three times for the LIKE tests.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    // i fills both the mask and the value it is compared to. That is what makes the test mean that
    // all bits of i are present.
    _statement.bindLong(_argIndex, i);
    _argIndex = 2;
    _statement.bindLong(_argIndex, i);
    _argIndex = 3;
    if (s == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, s);
    }
    _argIndex = 4;
    if (s == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, s);
    }
    _argIndex = 5;
    if (s == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, s);
    }
    return new DataSource.Factory<Integer, ContactPO>() {
      @Override
      public LimitOffsetDataSource<ContactPO> create() {
        // t_privacy is observed as well, so changing a privacy_code refreshes the pages.
        return new LimitOffsetDataSource<ContactPO>(__db, _statement, false, new String[]{"t_contact", "t_privacy"}) {
          @Override
          public List<ContactPO> convertRows(Cursor cursor) {
            // Same ten-column mapping as the other ContactPO pages. Nothing from t_privacy is
            // copied into the result.
            final int _cursorIndexOfMqNumber = CursorUtils.getColumnIndexOrThrow(cursor, "mq_number");
            final int _cursorIndexOfId = CursorUtils.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfRelation = CursorUtils.getColumnIndexOrThrow(cursor, "relation");
            final int _cursorIndexOfNickname = CursorUtils.getColumnIndexOrThrow(cursor, "nickname");
            final int _cursorIndexOfRemark = CursorUtils.getColumnIndexOrThrow(cursor, "remark");
            final int _cursorIndexOfAvatarPath = CursorUtils.getColumnIndexOrThrow(cursor, "avatar_path");
            final int _cursorIndexOfCreateTime = CursorUtils.getColumnIndexOrThrow(cursor, "create_time");
            final int _cursorIndexOfTimestamp = CursorUtils.getColumnIndexOrThrow(cursor, "timestamp");
            final int _cursorIndexOfUid = CursorUtils.getColumnIndexOrThrow(cursor, "uid");
            final int _cursorIndexOfPinyin = CursorUtils.getColumnIndexOrThrow(cursor, "pinyin");
            final List<ContactPO> _result = new ArrayList<ContactPO>(cursor.getCount());
            while(cursor.moveToNext()) {
              final ContactPO _item;
              _item = new ContactPO();
              final String _tmpMqNumber;
              _tmpMqNumber = cursor.getString(_cursorIndexOfMqNumber);
              _item.mqNumber = _tmpMqNumber;
              final long _tmpId;
              _tmpId = cursor.getLong(_cursorIndexOfId);
              _item.id = _tmpId;
              final int _tmpRelation;
              _tmpRelation = cursor.getInt(_cursorIndexOfRelation);
              _item.relation = _tmpRelation;
              final String _tmpNickname;
              _tmpNickname = cursor.getString(_cursorIndexOfNickname);
              _item.nickname = _tmpNickname;
              final String _tmpRemark;
              _tmpRemark = cursor.getString(_cursorIndexOfRemark);
              _item.remark = _tmpRemark;
              final String _tmpAvatarPath;
              _tmpAvatarPath = cursor.getString(_cursorIndexOfAvatarPath);
              _item.avatarPath = _tmpAvatarPath;
              final long _tmpCreateTime;
              _tmpCreateTime = cursor.getLong(_cursorIndexOfCreateTime);
              _item.createTime = _tmpCreateTime;
              final long _tmpTimestamp;
              _tmpTimestamp = cursor.getLong(_cursorIndexOfTimestamp);
              _item.timestamp = _tmpTimestamp;
              final String _tmpUid;
              _tmpUid = cursor.getString(_cursorIndexOfUid);
              _item.uid = _tmpUid;
              final String _tmpPinyin;
              _tmpPinyin = cursor.getString(_cursorIndexOfPinyin);
              _item.pinyin = _tmpPinyin;
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public DataSource.Factory<Integer, ContactPO> pageSearch(String key, String... strings) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM t_contact  WHERE relation IN (1,2) AND ");
    _stringBuilder.append(" (nickname LIKE ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR remark LIKE ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR mq_number LIKE ");
    _stringBuilder.append("?");
    _stringBuilder.append(") ");
    _stringBuilder.append(" AND mq_number NOT IN (");
    // strings sizes the exclusion list. Each element takes one placeholder, and a null element is
    // bound as NULL.
    final int _inputSize = strings.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append(" ORDER BY  CASE WHEN SUBSTR(pinyin,1,1) IN ('A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J','K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z') OR SUBSTR(pinyin,1,1) IN ('a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j','k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z') THEN 1 WHEN SUBSTR(pinyin,1,1) in ('0', '1', '2', '3', '4', '5', '6', '7', '8', '9') THEN 2  ELSE 3 END, pinyin, id ");
    final String _sql = _stringBuilder.toString();
    // Three LIKE arguments plus one per excluded value. Example: two values in strings give 5
    // arguments, with key at 1 to 3 and the two values at 4 and 5.
    final int _argCount = 3 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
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
    // The exclusion list comes after the LIKE tests in the SQL, so its bindings start at 4.
    _argIndex = 4;
    for (String _item : strings) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex = _argIndex + 1;
    }
    // The bound statement is captured by the factory, so searching with a different key needs a
    // new call to pageSearch.
    return new DataSource.Factory<Integer, ContactPO>() {
      @Override
      public LimitOffsetDataSource<ContactPO> create() {
        return new LimitOffsetDataSource<ContactPO>(__db, _statement, false, new String[]{"t_contact"}) {
          @Override
          public List<ContactPO> convertRows(Cursor cursor) {
            final int _cursorIndexOfMqNumber = CursorUtils.getColumnIndexOrThrow(cursor, "mq_number");
            final int _cursorIndexOfId = CursorUtils.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfRelation = CursorUtils.getColumnIndexOrThrow(cursor, "relation");
            final int _cursorIndexOfNickname = CursorUtils.getColumnIndexOrThrow(cursor, "nickname");
            final int _cursorIndexOfRemark = CursorUtils.getColumnIndexOrThrow(cursor, "remark");
            final int _cursorIndexOfAvatarPath = CursorUtils.getColumnIndexOrThrow(cursor, "avatar_path");
            final int _cursorIndexOfCreateTime = CursorUtils.getColumnIndexOrThrow(cursor, "create_time");
            final int _cursorIndexOfTimestamp = CursorUtils.getColumnIndexOrThrow(cursor, "timestamp");
            final int _cursorIndexOfUid = CursorUtils.getColumnIndexOrThrow(cursor, "uid");
            final int _cursorIndexOfPinyin = CursorUtils.getColumnIndexOrThrow(cursor, "pinyin");
            final List<ContactPO> _result = new ArrayList<ContactPO>(cursor.getCount());
            while(cursor.moveToNext()) {
              final ContactPO _item_1;
              _item_1 = new ContactPO();
              final String _tmpMqNumber;
              _tmpMqNumber = cursor.getString(_cursorIndexOfMqNumber);
              _item_1.mqNumber = _tmpMqNumber;
              final long _tmpId;
              _tmpId = cursor.getLong(_cursorIndexOfId);
              _item_1.id = _tmpId;
              final int _tmpRelation;
              _tmpRelation = cursor.getInt(_cursorIndexOfRelation);
              _item_1.relation = _tmpRelation;
              final String _tmpNickname;
              _tmpNickname = cursor.getString(_cursorIndexOfNickname);
              _item_1.nickname = _tmpNickname;
              final String _tmpRemark;
              _tmpRemark = cursor.getString(_cursorIndexOfRemark);
              _item_1.remark = _tmpRemark;
              final String _tmpAvatarPath;
              _tmpAvatarPath = cursor.getString(_cursorIndexOfAvatarPath);
              _item_1.avatarPath = _tmpAvatarPath;
              final long _tmpCreateTime;
              _tmpCreateTime = cursor.getLong(_cursorIndexOfCreateTime);
              _item_1.createTime = _tmpCreateTime;
              final long _tmpTimestamp;
              _tmpTimestamp = cursor.getLong(_cursorIndexOfTimestamp);
              _item_1.timestamp = _tmpTimestamp;
              final String _tmpUid;
              _tmpUid = cursor.getString(_cursorIndexOfUid);
              _item_1.uid = _tmpUid;
              final String _tmpPinyin;
              _tmpPinyin = cursor.getString(_cursorIndexOfPinyin);
              _item_1.pinyin = _tmpPinyin;
              _result.add(_item_1);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public void deleteOne(String mq) {
    this.__db.assertNotSuspendingTransaction();
    // If another thread holds the shared statement, acquire returns a separate one, so concurrent
    // deletes do not share bindings.
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteOne.acquire();
    int _argIndex = 1;
    if (mq == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, mq);
    }
    this.__db.beginTransaction();
    try {
      // If the delete throws, success is never marked and the finally ends the transaction without
      // committing.
      _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
      this.__preparedStmtOfDeleteOne.release(_stmt);
    }
  }

  @Override
  public void delete() {
    this.__db.assertNotSuspendingTransaction();
    // No binding is needed, so the statement is acquired and run as it is.
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfDelete.acquire();
    this.__db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
      this.__preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public DataSource.Factory<Integer, ContactVO> page(int... relation) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM t_contact WHERE relation IN (");
    final int _inputSize = relation.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // Ascending timestamp, so rows with the smallest timestamp load first.
    _stringBuilder.append(")  ORDER BY timestamp");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int _item : relation) {
      _statement.bindLong(_argIndex, _item);
      _argIndex = _argIndex + 1;
    }
    return new DataSource.Factory<Integer, ContactVO>() {
      @Override
      public LimitOffsetDataSource<ContactVO> create() {
        // Runs each window in a transaction and observes t_basic, t_privacy and t_contact, because
        // convertRows reads all three.
        return new LimitOffsetDataSource<ContactVO>(__db, _statement, true, new String[]{"t_basic", "t_privacy", "t_contact"}) {
          @Override
          public List<ContactVO> convertRows(Cursor cursor) {
            final int _cursorIndexOfMqNumber = CursorUtils.getColumnIndexOrThrow(cursor, "mq_number");
            final int _cursorIndexOfId = CursorUtils.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfRelation = CursorUtils.getColumnIndexOrThrow(cursor, "relation");
            final int _cursorIndexOfNickname = CursorUtils.getColumnIndexOrThrow(cursor, "nickname");
            final int _cursorIndexOfRemark = CursorUtils.getColumnIndexOrThrow(cursor, "remark");
            final int _cursorIndexOfAvatarPath = CursorUtils.getColumnIndexOrThrow(cursor, "avatar_path");
            final int _cursorIndexOfCreateTime = CursorUtils.getColumnIndexOrThrow(cursor, "create_time");
            final int _cursorIndexOfTimestamp = CursorUtils.getColumnIndexOrThrow(cursor, "timestamp");
            final int _cursorIndexOfUid = CursorUtils.getColumnIndexOrThrow(cursor, "uid");
            final int _cursorIndexOfPinyin = CursorUtils.getColumnIndexOrThrow(cursor, "pinyin");
            final ArrayMap<String, BasicPO> _collectionBasicPO = new ArrayMap<String, BasicPO>();
            final ArrayMap<String, PrivacyPO> _collectionPrivacyPO = new ArrayMap<String, PrivacyPO>();
            // The key pass covers this window only. An mq_number that appears on several rows of
            // the page is stored once.
            while (cursor.moveToNext()) {
              if (!cursor.isNull(_cursorIndexOfMqNumber)) {
                final String _tmpKey = cursor.getString(_cursorIndexOfMqNumber);
                _collectionBasicPO.put(_tmpKey, null);
              }
              if (!cursor.isNull(_cursorIndexOfMqNumber)) {
                final String _tmpKey_1 = cursor.getString(_cursorIndexOfMqNumber);
                _collectionPrivacyPO.put(_tmpKey_1, null);
              }
            }
            // Rewinds the window cursor so the build pass sees the same rows again.
            cursor.moveToPosition(-1);
            fetchBasicPo(_collectionBasicPO);
            fetchPrivacyPo(_collectionPrivacyPO);
            final List<ContactVO> _result = new ArrayList<ContactVO>(cursor.getCount());
            while(cursor.moveToNext()) {
              final ContactVO _item_1;
              final ContactPO _tmpContactPO;
              if (! (cursor.isNull(_cursorIndexOfMqNumber) && cursor.isNull(_cursorIndexOfId) && cursor.isNull(_cursorIndexOfRelation) && cursor.isNull(_cursorIndexOfNickname) && cursor.isNull(_cursorIndexOfRemark) && cursor.isNull(_cursorIndexOfAvatarPath) && cursor.isNull(_cursorIndexOfCreateTime) && cursor.isNull(_cursorIndexOfTimestamp) && cursor.isNull(_cursorIndexOfUid) && cursor.isNull(_cursorIndexOfPinyin))) {
                _tmpContactPO = new ContactPO();
                final String _tmpMqNumber;
                _tmpMqNumber = cursor.getString(_cursorIndexOfMqNumber);
                _tmpContactPO.mqNumber = _tmpMqNumber;
                final long _tmpId;
                _tmpId = cursor.getLong(_cursorIndexOfId);
                _tmpContactPO.id = _tmpId;
                final int _tmpRelation;
                _tmpRelation = cursor.getInt(_cursorIndexOfRelation);
                _tmpContactPO.relation = _tmpRelation;
                final String _tmpNickname;
                _tmpNickname = cursor.getString(_cursorIndexOfNickname);
                _tmpContactPO.nickname = _tmpNickname;
                final String _tmpRemark;
                _tmpRemark = cursor.getString(_cursorIndexOfRemark);
                _tmpContactPO.remark = _tmpRemark;
                final String _tmpAvatarPath;
                _tmpAvatarPath = cursor.getString(_cursorIndexOfAvatarPath);
                _tmpContactPO.avatarPath = _tmpAvatarPath;
                final long _tmpCreateTime;
                _tmpCreateTime = cursor.getLong(_cursorIndexOfCreateTime);
                _tmpContactPO.createTime = _tmpCreateTime;
                final long _tmpTimestamp;
                _tmpTimestamp = cursor.getLong(_cursorIndexOfTimestamp);
                _tmpContactPO.timestamp = _tmpTimestamp;
                final String _tmpUid;
                _tmpUid = cursor.getString(_cursorIndexOfUid);
                _tmpContactPO.uid = _tmpUid;
                final String _tmpPinyin;
                _tmpPinyin = cursor.getString(_cursorIndexOfPinyin);
                _tmpContactPO.pinyin = _tmpPinyin;
              } else {
                _tmpContactPO = null;
              }
              final BasicPO _tmpBasicPO;
              if (!cursor.isNull(_cursorIndexOfMqNumber)) {
                final String _tmpKey_2 = cursor.getString(_cursorIndexOfMqNumber);
                _tmpBasicPO = _collectionBasicPO.get(_tmpKey_2);
              } else {
                _tmpBasicPO = null;
              }
              final PrivacyPO _tmpPrivacyPO;
              if (!cursor.isNull(_cursorIndexOfMqNumber)) {
                final String _tmpKey_3 = cursor.getString(_cursorIndexOfMqNumber);
                _tmpPrivacyPO = _collectionPrivacyPO.get(_tmpKey_3);
              } else {
                _tmpPrivacyPO = null;
              }
              _item_1 = new ContactVO();
              _item_1.contactPo = _tmpContactPO;
              _item_1.basicPo = _tmpBasicPO;
              _item_1.privacyPo = _tmpPrivacyPO;
              _result.add(_item_1);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public ContactVO oneAndBasic(String key) {
    final String _sql = "SELECT * FROM t_contact WHERE mq_number=?";
    // One slot, for the mq_number key.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // The lookups happen inside the transaction started above, so all three tables are read from
      // one state.
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfMqNumber = CursorUtils.getColumnIndexOrThrow(_cursor, "mq_number");
        final int _cursorIndexOfId = CursorUtils.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfRelation = CursorUtils.getColumnIndexOrThrow(_cursor, "relation");
        final int _cursorIndexOfNickname = CursorUtils.getColumnIndexOrThrow(_cursor, "nickname");
        final int _cursorIndexOfRemark = CursorUtils.getColumnIndexOrThrow(_cursor, "remark");
        final int _cursorIndexOfAvatarPath = CursorUtils.getColumnIndexOrThrow(_cursor, "avatar_path");
        final int _cursorIndexOfCreateTime = CursorUtils.getColumnIndexOrThrow(_cursor, "create_time");
        final int _cursorIndexOfTimestamp = CursorUtils.getColumnIndexOrThrow(_cursor, "timestamp");
        final int _cursorIndexOfUid = CursorUtils.getColumnIndexOrThrow(_cursor, "uid");
        final int _cursorIndexOfPinyin = CursorUtils.getColumnIndexOrThrow(_cursor, "pinyin");
        // Even though one row is expected, the lookup maps are filled the same way as for lists,
        // through a full key pass.
        final ArrayMap<String, BasicPO> _collectionBasicPO = new ArrayMap<String, BasicPO>();
        final ArrayMap<String, PrivacyPO> _collectionPrivacyPO = new ArrayMap<String, PrivacyPO>();
        while (_cursor.moveToNext()) {
          if (!_cursor.isNull(_cursorIndexOfMqNumber)) {
            final String _tmpKey = _cursor.getString(_cursorIndexOfMqNumber);
            _collectionBasicPO.put(_tmpKey, null);
          }
          if (!_cursor.isNull(_cursorIndexOfMqNumber)) {
            final String _tmpKey_1 = _cursor.getString(_cursorIndexOfMqNumber);
            _collectionPrivacyPO.put(_tmpKey_1, null);
          }
        }
        // Rewinds before fetching so that moveToFirst below reads the first row again.
        _cursor.moveToPosition(-1);
        fetchBasicPo(_collectionBasicPO);
        fetchPrivacyPo(_collectionPrivacyPO);
        final ContactVO _result;
        // Only the first row becomes the result. Any further rows with the same key still take
        // part in the key pass but are ignored here.
        if(_cursor.moveToFirst()) {
          final ContactPO _tmpContactPO;
          if (! (_cursor.isNull(_cursorIndexOfMqNumber) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfRelation) && _cursor.isNull(_cursorIndexOfNickname) && _cursor.isNull(_cursorIndexOfRemark) && _cursor.isNull(_cursorIndexOfAvatarPath) && _cursor.isNull(_cursorIndexOfCreateTime) && _cursor.isNull(_cursorIndexOfTimestamp) && _cursor.isNull(_cursorIndexOfUid) && _cursor.isNull(_cursorIndexOfPinyin))) {
            _tmpContactPO = new ContactPO();
            final String _tmpMqNumber;
            _tmpMqNumber = _cursor.getString(_cursorIndexOfMqNumber);
            _tmpContactPO.mqNumber = _tmpMqNumber;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _tmpContactPO.id = _tmpId;
            final int _tmpRelation;
            _tmpRelation = _cursor.getInt(_cursorIndexOfRelation);
            _tmpContactPO.relation = _tmpRelation;
            final String _tmpNickname;
            _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
            _tmpContactPO.nickname = _tmpNickname;
            final String _tmpRemark;
            _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
            _tmpContactPO.remark = _tmpRemark;
            final String _tmpAvatarPath;
            _tmpAvatarPath = _cursor.getString(_cursorIndexOfAvatarPath);
            _tmpContactPO.avatarPath = _tmpAvatarPath;
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            _tmpContactPO.createTime = _tmpCreateTime;
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _tmpContactPO.timestamp = _tmpTimestamp;
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            _tmpContactPO.uid = _tmpUid;
            final String _tmpPinyin;
            _tmpPinyin = _cursor.getString(_cursorIndexOfPinyin);
            _tmpContactPO.pinyin = _tmpPinyin;
          } else {
            _tmpContactPO = null;
          }
          final BasicPO _tmpBasicPO;
          if (!_cursor.isNull(_cursorIndexOfMqNumber)) {
            final String _tmpKey_2 = _cursor.getString(_cursorIndexOfMqNumber);
            _tmpBasicPO = _collectionBasicPO.get(_tmpKey_2);
          } else {
            _tmpBasicPO = null;
          }
          final PrivacyPO _tmpPrivacyPO;
          if (!_cursor.isNull(_cursorIndexOfMqNumber)) {
            final String _tmpKey_3 = _cursor.getString(_cursorIndexOfMqNumber);
            _tmpPrivacyPO = _collectionPrivacyPO.get(_tmpKey_3);
          } else {
            _tmpPrivacyPO = null;
          }
          // The ContactVO is built whenever the cursor has a row, even when contactPo is null.
          _result = new ContactVO();
          _result.contactPo = _tmpContactPO;
          _result.basicPo = _tmpBasicPO;
          _result.privacyPo = _tmpPrivacyPO;
        } else {
          // No matching contact gives a null result, not a ContactVO with empty parts. The
          // transaction is still marked successful.
          _result = null;
        }
        this.__db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public LiveData<ContactPO> oneLD(String key) {
    final String _sql = "SELECT * FROM t_contact WHERE mq_number=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    // The callable keeps the bound key, so every refresh runs the same lookup.
    final Callable<ContactPO> _callable = new Callable<ContactPO>() {
      @Override
      public ContactPO call() throws Exception {
        // No transaction is opened here, because the single query reads t_contact alone.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMqNumber = CursorUtils.getColumnIndexOrThrow(_cursor, "mq_number");
          final int _cursorIndexOfId = CursorUtils.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfRelation = CursorUtils.getColumnIndexOrThrow(_cursor, "relation");
          final int _cursorIndexOfNickname = CursorUtils.getColumnIndexOrThrow(_cursor, "nickname");
          final int _cursorIndexOfRemark = CursorUtils.getColumnIndexOrThrow(_cursor, "remark");
          final int _cursorIndexOfAvatarPath = CursorUtils.getColumnIndexOrThrow(_cursor, "avatar_path");
          final int _cursorIndexOfCreateTime = CursorUtils.getColumnIndexOrThrow(_cursor, "create_time");
          final int _cursorIndexOfTimestamp = CursorUtils.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfUid = CursorUtils.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfPinyin = CursorUtils.getColumnIndexOrThrow(_cursor, "pinyin");
          final ContactPO _result;
          // Only the first row is mapped; an empty cursor produces a null value.
          if(_cursor.moveToFirst()) {
            _result = new ContactPO();
            final String _tmpMqNumber;
            _tmpMqNumber = _cursor.getString(_cursorIndexOfMqNumber);
            _result.mqNumber = _tmpMqNumber;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _result.id = _tmpId;
            final int _tmpRelation;
            _tmpRelation = _cursor.getInt(_cursorIndexOfRelation);
            _result.relation = _tmpRelation;
            final String _tmpNickname;
            _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
            _result.nickname = _tmpNickname;
            final String _tmpRemark;
            _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
            _result.remark = _tmpRemark;
            final String _tmpAvatarPath;
            _tmpAvatarPath = _cursor.getString(_cursorIndexOfAvatarPath);
            _result.avatarPath = _tmpAvatarPath;
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            _result.createTime = _tmpCreateTime;
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _result.timestamp = _tmpTimestamp;
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            _result.uid = _tmpUid;
            final String _tmpPinyin;
            _tmpPinyin = _cursor.getString(_cursorIndexOfPinyin);
            _result.pinyin = _tmpPinyin;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    };
    // Only t_contact is watched, so changes to t_basic or t_privacy do not refresh this LiveData.
    return __db.getInvalidationTracker().createLiveData(new String[]{"t_contact"}, false, _callable);
  }

  @Override
  public LiveData<ContactVO> oneVoLD(String mq) {
    final String _sql = "SELECT * FROM t_contact WHERE mq_number=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (mq == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mq);
    }
    // The statement and its key binding are shared across refreshes and released in finalize.
    final Callable<ContactVO> _callable = new Callable<ContactVO>() {
      @Override
      public ContactVO call() throws Exception {
        // The callable starts its own transaction on the executor thread, so the three reads in
        // one refresh see one state.
        __db.beginTransaction();
        try {
          final ContactVO _result;
          Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfMqNumber = CursorUtils.getColumnIndexOrThrow(_cursor, "mq_number");
            final int _cursorIndexOfId = CursorUtils.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfRelation = CursorUtils.getColumnIndexOrThrow(_cursor, "relation");
            final int _cursorIndexOfNickname = CursorUtils.getColumnIndexOrThrow(_cursor, "nickname");
            final int _cursorIndexOfRemark = CursorUtils.getColumnIndexOrThrow(_cursor, "remark");
            final int _cursorIndexOfAvatarPath = CursorUtils.getColumnIndexOrThrow(_cursor, "avatar_path");
            final int _cursorIndexOfCreateTime = CursorUtils.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfTimestamp = CursorUtils.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfUid = CursorUtils.getColumnIndexOrThrow(_cursor, "uid");
            final int _cursorIndexOfPinyin = CursorUtils.getColumnIndexOrThrow(_cursor, "pinyin");
            final ArrayMap<String, BasicPO> _collectionBasicPO = new ArrayMap<String, BasicPO>();
            final ArrayMap<String, PrivacyPO> _collectionPrivacyPO = new ArrayMap<String, PrivacyPO>();
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfMqNumber)) {
                final String _tmpKey = _cursor.getString(_cursorIndexOfMqNumber);
                _collectionBasicPO.put(_tmpKey, null);
              }
              if (!_cursor.isNull(_cursorIndexOfMqNumber)) {
                final String _tmpKey_1 = _cursor.getString(_cursorIndexOfMqNumber);
                _collectionPrivacyPO.put(_tmpKey_1, null);
              }
            }
            // The rewind lets moveToFirst read the first row again after the key pass has walked
            // every row.
            _cursor.moveToPosition(-1);
            fetchBasicPo(_collectionBasicPO);
            fetchPrivacyPo(_collectionPrivacyPO);
            if(_cursor.moveToFirst()) {
              final ContactPO _tmpContactPO;
              if (! (_cursor.isNull(_cursorIndexOfMqNumber) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfRelation) && _cursor.isNull(_cursorIndexOfNickname) && _cursor.isNull(_cursorIndexOfRemark) && _cursor.isNull(_cursorIndexOfAvatarPath) && _cursor.isNull(_cursorIndexOfCreateTime) && _cursor.isNull(_cursorIndexOfTimestamp) && _cursor.isNull(_cursorIndexOfUid) && _cursor.isNull(_cursorIndexOfPinyin))) {
                _tmpContactPO = new ContactPO();
                final String _tmpMqNumber;
                _tmpMqNumber = _cursor.getString(_cursorIndexOfMqNumber);
                _tmpContactPO.mqNumber = _tmpMqNumber;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _tmpContactPO.id = _tmpId;
                final int _tmpRelation;
                _tmpRelation = _cursor.getInt(_cursorIndexOfRelation);
                _tmpContactPO.relation = _tmpRelation;
                final String _tmpNickname;
                _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
                _tmpContactPO.nickname = _tmpNickname;
                final String _tmpRemark;
                _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
                _tmpContactPO.remark = _tmpRemark;
                final String _tmpAvatarPath;
                _tmpAvatarPath = _cursor.getString(_cursorIndexOfAvatarPath);
                _tmpContactPO.avatarPath = _tmpAvatarPath;
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _tmpContactPO.createTime = _tmpCreateTime;
                final long _tmpTimestamp;
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                _tmpContactPO.timestamp = _tmpTimestamp;
                final String _tmpUid;
                _tmpUid = _cursor.getString(_cursorIndexOfUid);
                _tmpContactPO.uid = _tmpUid;
                final String _tmpPinyin;
                _tmpPinyin = _cursor.getString(_cursorIndexOfPinyin);
                _tmpContactPO.pinyin = _tmpPinyin;
              } else {
                _tmpContactPO = null;
              }
              final BasicPO _tmpBasicPO;
              if (!_cursor.isNull(_cursorIndexOfMqNumber)) {
                final String _tmpKey_2 = _cursor.getString(_cursorIndexOfMqNumber);
                _tmpBasicPO = _collectionBasicPO.get(_tmpKey_2);
              } else {
                _tmpBasicPO = null;
              }
              final PrivacyPO _tmpPrivacyPO;
              if (!_cursor.isNull(_cursorIndexOfMqNumber)) {
                final String _tmpKey_3 = _cursor.getString(_cursorIndexOfMqNumber);
                _tmpPrivacyPO = _collectionPrivacyPO.get(_tmpKey_3);
              } else {
                _tmpPrivacyPO = null;
              }
              _result = new ContactVO();
              _result.contactPo = _tmpContactPO;
              _result.basicPo = _tmpBasicPO;
              _result.privacyPo = _tmpPrivacyPO;
            } else {
              _result = null;
            }
            // Success is set only after the result is built. An exception skips it, and the
            // finally ends the transaction without committing.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    };
    // All three tables are observed, so a change to basic or privacy data also re-emits the
    // ContactVO. true makes Room run the callable on its transaction executor.
    return __db.getInvalidationTracker().createLiveData(new String[]{"t_basic","t_privacy","t_contact"}, true, _callable);
  }

  @Override
  public ContactPO query(String key) {
    final String _sql = "SELECT * FROM t_contact WHERE mq_number=?";
    // One slot, for the key. A null key binds NULL and finds no row.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    this.__db.assertNotSuspendingTransaction();
    // No transaction is opened, because only t_contact is read.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMqNumber = CursorUtils.getColumnIndexOrThrow(_cursor, "mq_number");
      final int _cursorIndexOfId = CursorUtils.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRelation = CursorUtils.getColumnIndexOrThrow(_cursor, "relation");
      final int _cursorIndexOfNickname = CursorUtils.getColumnIndexOrThrow(_cursor, "nickname");
      final int _cursorIndexOfRemark = CursorUtils.getColumnIndexOrThrow(_cursor, "remark");
      final int _cursorIndexOfAvatarPath = CursorUtils.getColumnIndexOrThrow(_cursor, "avatar_path");
      final int _cursorIndexOfCreateTime = CursorUtils.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfTimestamp = CursorUtils.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfUid = CursorUtils.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfPinyin = CursorUtils.getColumnIndexOrThrow(_cursor, "pinyin");
      final ContactPO _result;
      if(_cursor.moveToFirst()) {
        _result = new ContactPO();
        final String _tmpMqNumber;
        _tmpMqNumber = _cursor.getString(_cursorIndexOfMqNumber);
        _result.mqNumber = _tmpMqNumber;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.id = _tmpId;
        final int _tmpRelation;
        _tmpRelation = _cursor.getInt(_cursorIndexOfRelation);
        _result.relation = _tmpRelation;
        final String _tmpNickname;
        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        _result.nickname = _tmpNickname;
        final String _tmpRemark;
        _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        _result.remark = _tmpRemark;
        final String _tmpAvatarPath;
        _tmpAvatarPath = _cursor.getString(_cursorIndexOfAvatarPath);
        _result.avatarPath = _tmpAvatarPath;
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _result.createTime = _tmpCreateTime;
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _result.timestamp = _tmpTimestamp;
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        _result.uid = _tmpUid;
        final String _tmpPinyin;
        _tmpPinyin = _cursor.getString(_cursorIndexOfPinyin);
        _result.pinyin = _tmpPinyin;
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
  public List<ContactPO> queryAll() {
    final String _sql = "SELECT * FROM t_contact";
    // There are no arguments to bind.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMqNumber = CursorUtils.getColumnIndexOrThrow(_cursor, "mq_number");
      final int _cursorIndexOfId = CursorUtils.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRelation = CursorUtils.getColumnIndexOrThrow(_cursor, "relation");
      final int _cursorIndexOfNickname = CursorUtils.getColumnIndexOrThrow(_cursor, "nickname");
      final int _cursorIndexOfRemark = CursorUtils.getColumnIndexOrThrow(_cursor, "remark");
      final int _cursorIndexOfAvatarPath = CursorUtils.getColumnIndexOrThrow(_cursor, "avatar_path");
      final int _cursorIndexOfCreateTime = CursorUtils.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfTimestamp = CursorUtils.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfUid = CursorUtils.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfPinyin = CursorUtils.getColumnIndexOrThrow(_cursor, "pinyin");
      // Sized from the row count, so the list does not grow while rows are added.
      final List<ContactPO> _result = new ArrayList<ContactPO>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ContactPO _item;
        _item = new ContactPO();
        final String _tmpMqNumber;
        _tmpMqNumber = _cursor.getString(_cursorIndexOfMqNumber);
        _item.mqNumber = _tmpMqNumber;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.id = _tmpId;
        final int _tmpRelation;
        _tmpRelation = _cursor.getInt(_cursorIndexOfRelation);
        _item.relation = _tmpRelation;
        final String _tmpNickname;
        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        _item.nickname = _tmpNickname;
        final String _tmpRemark;
        _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        _item.remark = _tmpRemark;
        final String _tmpAvatarPath;
        _tmpAvatarPath = _cursor.getString(_cursorIndexOfAvatarPath);
        _item.avatarPath = _tmpAvatarPath;
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.createTime = _tmpCreateTime;
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.timestamp = _tmpTimestamp;
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        _item.uid = _tmpUid;
        final String _tmpPinyin;
        _tmpPinyin = _cursor.getString(_cursorIndexOfPinyin);
        _item.pinyin = _tmpPinyin;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void delete(int... relation) {
    this.__db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM t_contact WHERE relation IN (");
    // relation must not be null, because its length decides the number of ? marks in the IN list.
    final int _inputSize = relation.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The statement is compiled per call because its number of placeholders depends on how many
    // relation values are passed. A single shared statement cannot cover every length.
    final SupportSQLiteStatement _stmt = this.__db.compileStatement(_sql);
    int _argIndex = 1;
    // Values are bound as integers in the order given, starting at index 1.
    for (int _item : relation) {
      _stmt.bindLong(_argIndex, _item);
      _argIndex = _argIndex + 1;
    }
    this.__db.beginTransaction();
    try {
      // Runs as one transaction, so either every matching row is removed or, on failure, none is.
      _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }
}
