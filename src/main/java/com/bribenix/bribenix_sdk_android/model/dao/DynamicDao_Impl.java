/*
 * Persists and reads DynamicPO rows in the t_dynamic table for the DynamicDao interface on top of
 * a RoomDatabase. Writes go through adapters and shared statements built once in the constructor;
 * each public write method wraps its call in a database transaction, so a failure rolls back
 * everything that call did. Reads come in two forms: page returns a factory of
 * LimitOffsetDataSource instances for one mq_number, and listSearch joins t_contact with t_dynamic
 * to build MultipleSearchVO.Dynamic results. Every method except page refuses to run on the main
 * thread.
 */
package com.bribenix.bribenix_sdk_android.model.dao;

import android.database.Cursor;

import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.model.po.DynamicPO;
import com.bribenix.bribenix_sdk_android.model.vo.MultipleSearchVO;

import java.util.ArrayList;
import java.util.List;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.paging.DataSource;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class DynamicDao_Impl implements DynamicDao {
  /**
   * Database shared by every adapter and statement below; it owns the transactions that each
   * public method opens and closes.
   */
  public final RoomDatabase __db;

  /**
   * Plain insert: with OR ABORT a primary-key or unique conflict throws, and the surrounding
   * transaction is rolled back instead of overwriting the existing row.
   */
  public final EntityInsertionAdapter<DynamicPO> __insertionAdapterOfDynamicPO;

  /**
   * Same column mapping as the plain insert, but OR REPLACE removes a conflicting row and inserts
   * the new one, so it serves as an overwrite.
   */
  public final EntityInsertionAdapter<DynamicPO> __insertionAdapterOfDynamicPO_1;

  /**
   * Updates a row matched by its id; a DynamicPO whose id has no row changes nothing and raises no
   * error.
   */
  public final EntityDeletionOrUpdateAdapter<DynamicPO> __updateAdapterOfDynamicPO;

  /**
   * One compiled statement reused across delete(long) calls; acquire and release must always be
   * paired.
   */
  public final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * Deletes every dynamic belonging to one mq_number, reused across delete(String) calls.
   */
  public final SharedSQLiteStatement __preparedStmtOfDelete_1;

  public DynamicDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDynamicPO = new EntityInsertionAdapter<DynamicPO>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `t_dynamic` (`id`,`title`,`content`,`html`,`image`,`image1`,`image2`,`image3`,`mq_number`,`top`,`url`,`updateTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds the twelve placeholders in the same column order as the INSERT text; nullable
      // strings become SQL NULL, while id, top and updateTime are bound with bindLong without a
      // null check.
      @Override
      public void bind(SupportSQLiteStatement stmt, DynamicPO value) {
        stmt.bindLong(1, value.id);
        if (value.title == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.title);
        }
        if (value.content == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.content);
        }
        if (value.html == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.html);
        }
        if (value.image == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.image);
        }
        if (value.image1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.image1);
        }
        if (value.image2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.image2);
        }
        if (value.image3 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.image3);
        }
        if (value.mqNumber == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.mqNumber);
        }
        stmt.bindLong(10, value.top);
        if (value.url == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.url);
        }
        stmt.bindLong(12, value.updateTime);
      }
    };
    // Bind logic must stay identical to the abort adapter, since both fill the same column list.
    this.__insertionAdapterOfDynamicPO_1 = new EntityInsertionAdapter<DynamicPO>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `t_dynamic` (`id`,`title`,`content`,`html`,`image`,`image1`,`image2`,`image3`,`mq_number`,`top`,`url`,`updateTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DynamicPO value) {
        stmt.bindLong(1, value.id);
        if (value.title == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.title);
        }
        if (value.content == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.content);
        }
        if (value.html == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.html);
        }
        if (value.image == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.image);
        }
        if (value.image1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.image1);
        }
        if (value.image2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.image2);
        }
        if (value.image3 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.image3);
        }
        if (value.mqNumber == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.mqNumber);
        }
        stmt.bindLong(10, value.top);
        if (value.url == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.url);
        }
        stmt.bindLong(12, value.updateTime);
      }
    };
    this.__updateAdapterOfDynamicPO = new EntityDeletionOrUpdateAdapter<DynamicPO>(__db) {
      @Override
      public String createQuery() {
        // The id appears twice: in SET, so all twelve columns are rewritten, and in WHERE to find
        // the row.
        return "UPDATE OR ABORT `t_dynamic` SET `id` = ?,`title` = ?,`content` = ?,`html` = ?,`image` = ?,`image1` = ?,`image2` = ?,`image3` = ?,`mq_number` = ?,`top` = ?,`url` = ?,`updateTime` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DynamicPO value) {
        stmt.bindLong(1, value.id);
        if (value.title == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.title);
        }
        if (value.content == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.content);
        }
        if (value.html == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.html);
        }
        if (value.image == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.image);
        }
        if (value.image1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.image1);
        }
        if (value.image2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.image2);
        }
        if (value.image3 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.image3);
        }
        if (value.mqNumber == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.mqNumber);
        }
        stmt.bindLong(10, value.top);
        if (value.url == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.url);
        }
        stmt.bindLong(12, value.updateTime);
        // Position 13 feeds the WHERE clause; it uses the same id as position 1, so the primary
        // key itself never changes.
        stmt.bindLong(13, value.id);
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM t_dynamic WHERE id=?";
      }
    };
    this.__preparedStmtOfDelete_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM t_dynamic WHERE mq_number=?";
      }
    };
  }

  @Override
  public void insert(DynamicPO dynamic) {
    // Throws when called on the main thread unless the database was built to allow main-thread
    // queries.
    __db.assertNotMainThread();
    // The transaction is committed only if setTransactionSuccessful runs; an exception from the
    // insert skips it and endTransaction rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDynamicPO.insert(dynamic);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The whole list shares one transaction: if, say, the third of five items conflicts, the abort
   * exception also undoes the first two.
   */
  @Override
  public void insert(List<DynamicPO> list) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDynamicPO.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Overwrite path for a single item; a row with the same id is replaced, otherwise a new row is
   * added.
   */
  @Override
  public void replace(DynamicPO dynamic) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDynamicPO_1.insert(dynamic);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * All items are replaced in one transaction, so a failure part-way leaves the table as it was
   * before the call.
   */
  @Override
  public void replace(List<DynamicPO> list) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDynamicPO_1.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The count of affected rows from handle is discarded, so callers cannot tell whether a row was
   * found.
   */
  @Override
  public void update(DynamicPO dynamic) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      __updateAdapterOfDynamicPO.handle(dynamic);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns how many rows the DELETE removed: 1 when the id existed, 0 otherwise.
   */
  @Override
  public int delete(long id) {
    __db.assertNotMainThread();
    SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // The count is captured before commit and returned after endTransaction runs in the finally
      // block.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Releasing after endTransaction returns the statement for reuse even when the delete threw.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  /**
   * Unlike delete(long), this variant returns nothing, so the number of removed rows is not
   * reported.
   */
  @Override
  public void delete(String mqNumber) {
    __db.assertNotMainThread();
    SupportSQLiteStatement _stmt = __preparedStmtOfDelete_1.acquire();
    int _argIndex = 1;
    // Binding NULL makes the condition mq_number=NULL, which is never true in SQL, so a null
    // argument deletes no rows.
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

  /**
   * Builds a paging factory; no query runs here, so this method does not check the thread.
   */
  @Override
  public DataSource.Factory<Integer, DynamicPO> page(String mqNumber) {
    // Higher top sorts first, then newer updateTime: rows (top 1, time 100), (top 0, time 300),
    // (top 0, time 200) come out in that order.
    final String _sql = "SELECT * FROM t_dynamic WHERE mq_number=? ORDER BY top DESC, updateTime DESC";
    // The query is acquired and bound once, and every data source the factory creates reuses this
    // same bound statement.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (mqNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mqNumber);
    }
    return new DataSource.Factory<Integer, DynamicPO>() {
      @Override
      public LimitOffsetDataSource<DynamicPO> create() {
        // Listing t_dynamic lets the data source be invalidated when that table changes, so the
        // paged list reloads; false means page loads are not wrapped in a transaction.
        return new LimitOffsetDataSource<DynamicPO>(__db, _statement, false, new String[]{"t_dynamic"}) {
          @Override
          public List<DynamicPO> convertRows(Cursor cursor) {
            // Column positions are looked up by name once per page, and a missing column throws
            // rather than reading the wrong field.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(cursor, "content");
            final int _cursorIndexOfHtml = CursorUtil.getColumnIndexOrThrow(cursor, "html");
            final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(cursor, "image");
            final int _cursorIndexOfImage1 = CursorUtil.getColumnIndexOrThrow(cursor, "image1");
            final int _cursorIndexOfImage2 = CursorUtil.getColumnIndexOrThrow(cursor, "image2");
            final int _cursorIndexOfImage3 = CursorUtil.getColumnIndexOrThrow(cursor, "image3");
            final int _cursorIndexOfMqNumber = CursorUtil.getColumnIndexOrThrow(cursor, "mq_number");
            final int _cursorIndexOfTop = CursorUtil.getColumnIndexOrThrow(cursor, "top");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(cursor, "url");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(cursor, "updateTime");
            // The list is sized from the cursor row count, the number of rows this page will hold.
            final List<DynamicPO> _result = new ArrayList<DynamicPO>(cursor.getCount());
            while (cursor.moveToNext()) {
              final DynamicPO _item;
              _item = new DynamicPO();
              _item.id = cursor.getLong(_cursorIndexOfId);
              _item.title = cursor.getString(_cursorIndexOfTitle);
              _item.content = cursor.getString(_cursorIndexOfContent);
              _item.html = cursor.getString(_cursorIndexOfHtml);
              _item.image = cursor.getString(_cursorIndexOfImage);
              _item.image1 = cursor.getString(_cursorIndexOfImage1);
              _item.image2 = cursor.getString(_cursorIndexOfImage2);
              _item.image3 = cursor.getString(_cursorIndexOfImage3);
              _item.mqNumber = cursor.getString(_cursorIndexOfMqNumber);
              _item.top = cursor.getInt(_cursorIndexOfTop);
              _item.url = cursor.getString(_cursorIndexOfUrl);
              _item.updateTime = cursor.getLong(_cursorIndexOfUpdateTime);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  /**
   * Searches dynamics whose title or content matches the key, paired with the contact that shares
   * the same mq_number, up to limit rows.
   */
  @Override
  public List<MultipleSearchVO.Dynamic> listSearch(String key, int limit) {
    // The key is used directly as the LIKE pattern with no wildcards added, so a caller wanting a
    // substring match must pass something like %word%; contacts whose relation is -1 are left out.
    final String _sql = "SELECT t_contact.*, t_dynamic.title as dynamic_title, t_dynamic.content as dynamic_content, t_dynamic.top as dynamic_top, t_dynamic.updateTime as dynamic_updateTime "
        + " FROM t_contact, t_dynamic "
        + " WHERE t_contact.mq_number=t_dynamic.mq_number AND (title LIKE ? "
        + " OR content LIKE ?) AND relation!=-1 "
        + " ORDER BY mq_number "
        + " LIMIT ?";
    // Three placeholders: the key twice, once for title and once for content, then the row limit.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    _argIndex = 2;
    // A null key binds NULL to both LIKE tests; LIKE NULL is never true, so the query returns no
    // rows.
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    _argIndex = 3;
    // The limit is bound as a long and caps how many joined rows the cursor returns.
    _statement.bindLong(_argIndex, limit);
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      // The read runs inside a transaction so the join sees one consistent state of both tables.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfMqNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "mq_number");
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
        final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
        final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
        final int _cursorIndexOfAvatarPath = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar_path");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
        final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
        final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
        final int _cursorIndexOfPinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "pinyin");
        // The dynamic columns are read through their aliases because the contact columns from
        // t_contact.* already occupy names like mq_number and id.
        final int _cursorIndexOfDynamicTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "dynamic_title");
        final int _cursorIndexOfDynamicContent = CursorUtil.getColumnIndexOrThrow(_cursor, "dynamic_content");
        final int _cursorIndexOfDynamicTop = CursorUtil.getColumnIndexOrThrow(_cursor, "dynamic_top");
        final int _cursorIndexOfDynamicUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dynamic_updateTime");
        final List<MultipleSearchVO.Dynamic> _result = new ArrayList<MultipleSearchVO.Dynamic>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final MultipleSearchVO.Dynamic _item;
          final ContactPO _tmpContact;
          // A contact object is built unless all ten of its columns are NULL; if even one is set,
          // the others keep whatever the cursor returns for NULL.
          if (_cursor.isNull(_cursorIndexOfMqNumber) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfRelation) && _cursor.isNull(_cursorIndexOfNickname) && _cursor.isNull(_cursorIndexOfRemark) && _cursor.isNull(_cursorIndexOfAvatarPath) && _cursor.isNull(_cursorIndexOfCreateTime) && _cursor.isNull(_cursorIndexOfTimestamp) && _cursor.isNull(_cursorIndexOfUid) && _cursor.isNull(_cursorIndexOfPinyin)) {
            _tmpContact = null;
          } else {
            _tmpContact = new ContactPO();
            _tmpContact.mqNumber = _cursor.getString(_cursorIndexOfMqNumber);
            _tmpContact.id = _cursor.getLong(_cursorIndexOfId);
            _tmpContact.relation = _cursor.getInt(_cursorIndexOfRelation);
            _tmpContact.nickname = _cursor.getString(_cursorIndexOfNickname);
            _tmpContact.remark = _cursor.getString(_cursorIndexOfRemark);
            _tmpContact.avatarPath = _cursor.getString(_cursorIndexOfAvatarPath);
            _tmpContact.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
            _tmpContact.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _tmpContact.uid = _cursor.getString(_cursorIndexOfUid);
            _tmpContact.pinyin = _cursor.getString(_cursorIndexOfPinyin);
          }
          final DynamicPO _tmpDynamic;
          // Only title, content, top and updateTime are selected from t_dynamic, so the DynamicPO
          // built here never has its id, mqNumber, images, html or url filled.
          if (_cursor.isNull(_cursorIndexOfDynamicTitle) && _cursor.isNull(_cursorIndexOfDynamicContent) && _cursor.isNull(_cursorIndexOfDynamicTop) && _cursor.isNull(_cursorIndexOfDynamicUpdateTime)) {
            _tmpDynamic = null;
          } else {
            _tmpDynamic = new DynamicPO();
            _tmpDynamic.title = _cursor.getString(_cursorIndexOfDynamicTitle);
            _tmpDynamic.content = _cursor.getString(_cursorIndexOfDynamicContent);
            _tmpDynamic.top = _cursor.getInt(_cursorIndexOfDynamicTop);
            _tmpDynamic.updateTime = _cursor.getLong(_cursorIndexOfDynamicUpdateTime);
          }
          _item = new MultipleSearchVO.Dynamic();
          _item.contact = _tmpContact;
          _item.dynamic = _tmpDynamic;
          _result.add(_item);
        }
        // Committing a read-only transaction changes no data; it only ends the transaction cleanly
        // before the result is returned.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // The cursor is closed and the query released before the outer finally ends the
        // transaction, even when reading a row throws.
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }
}
