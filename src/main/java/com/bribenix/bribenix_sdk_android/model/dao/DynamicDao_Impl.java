package com.bribenix.bribenix_sdk_android.model.dao;

import android.database.Cursor;

import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.model.po.DynamicPO;
import com.bribenix.bribenix_sdk_android.model.vo.MultipleSearchVO;

import java.util.ArrayList;
import java.util.List;

import unnamed.eh;
import unnamed.fh;
import unnamed.li;
import unnamed.mf;
import unnamed.mh;
import unnamed.ph;
import unnamed.th;
import unnamed.wh;
import unnamed.yh;
import unnamed.zh;

/**
 * Database access for the t_dynamic table. Every write runs inside its own transaction, opened and
 * closed in the same method.
 */
public final class DynamicDao_Impl implements DynamicDao {
  public final mh __db;

  public final fh<DynamicPO> __insertionAdapterOfDynamicPO;

  public final fh<DynamicPO> __insertionAdapterOfDynamicPO_1;

  public final eh<DynamicPO> __updateAdapterOfDynamicPO;

  public final th __preparedStmtOfDelete;

  public final th __preparedStmtOfDelete_1;

  public DynamicDao_Impl(mh __db) {
    this.__db = __db;
    // Plain insert: because of OR ABORT, a row whose id already exists fails the statement and the
    // transaction rolls back.
    this.__insertionAdapterOfDynamicPO = new fh<DynamicPO>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `t_dynamic` (`id`,`title`,`content`,`html`,`image`,`image1`,`image2`,`image3`,`mq_number`,`top`,`url`,`updateTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(li stmt, DynamicPO value) {
        // Parameter indexes are 1-based and follow the column list in the query. A reordered
        // column list must be matched here.
        stmt.a(1, value.id);
        // A null reference field is bound as SQL NULL rather than passed through as a value.
        if (value.title == null) {
          stmt.a(2);
        } else {
          stmt.a(2, value.title);
        }
        if (value.content == null) {
          stmt.a(3);
        } else {
          stmt.a(3, value.content);
        }
        if (value.html == null) {
          stmt.a(4);
        } else {
          stmt.a(4, value.html);
        }
        if (value.image == null) {
          stmt.a(5);
        } else {
          stmt.a(5, value.image);
        }
        if (value.image1 == null) {
          stmt.a(6);
        } else {
          stmt.a(6, value.image1);
        }
        if (value.image2 == null) {
          stmt.a(7);
        } else {
          stmt.a(7, value.image2);
        }
        if (value.image3 == null) {
          stmt.a(8);
        } else {
          stmt.a(8, value.image3);
        }
        if (value.mqNumber == null) {
          stmt.a(9);
        } else {
          stmt.a(9, value.mqNumber);
        }
        stmt.a(10, value.top);
        if (value.url == null) {
          stmt.a(11);
        } else {
          stmt.a(11, value.url);
        }
        stmt.a(12, value.updateTime);
      }
    };
    // Same binding as the plain insert, but OR REPLACE overwrites an existing row with the same id
    // instead of failing.
    this.__insertionAdapterOfDynamicPO_1 = new fh<DynamicPO>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `t_dynamic` (`id`,`title`,`content`,`html`,`image`,`image1`,`image2`,`image3`,`mq_number`,`top`,`url`,`updateTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(li stmt, DynamicPO value) {
        stmt.a(1, value.id);
        if (value.title == null) {
          stmt.a(2);
        } else {
          stmt.a(2, value.title);
        }
        if (value.content == null) {
          stmt.a(3);
        } else {
          stmt.a(3, value.content);
        }
        if (value.html == null) {
          stmt.a(4);
        } else {
          stmt.a(4, value.html);
        }
        if (value.image == null) {
          stmt.a(5);
        } else {
          stmt.a(5, value.image);
        }
        if (value.image1 == null) {
          stmt.a(6);
        } else {
          stmt.a(6, value.image1);
        }
        if (value.image2 == null) {
          stmt.a(7);
        } else {
          stmt.a(7, value.image2);
        }
        if (value.image3 == null) {
          stmt.a(8);
        } else {
          stmt.a(8, value.image3);
        }
        if (value.mqNumber == null) {
          stmt.a(9);
        } else {
          stmt.a(9, value.mqNumber);
        }
        stmt.a(10, value.top);
        if (value.url == null) {
          stmt.a(11);
        } else {
          stmt.a(11, value.url);
        }
        stmt.a(12, value.updateTime);
      }
    };
    // Update matched on id. Parameters 1 to 12 are the SET values and parameter 13 is the WHERE
    // id.
    this.__updateAdapterOfDynamicPO = new eh<DynamicPO>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `t_dynamic` SET `id` = ?,`title` = ?,`content` = ?,`html` = ?,`image` = ?,`image1` = ?,`image2` = ?,`image3` = ?,`mq_number` = ?,`top` = ?,`url` = ?,`updateTime` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(li stmt, DynamicPO value) {
        stmt.a(1, value.id);
        if (value.title == null) {
          stmt.a(2);
        } else {
          stmt.a(2, value.title);
        }
        if (value.content == null) {
          stmt.a(3);
        } else {
          stmt.a(3, value.content);
        }
        if (value.html == null) {
          stmt.a(4);
        } else {
          stmt.a(4, value.html);
        }
        if (value.image == null) {
          stmt.a(5);
        } else {
          stmt.a(5, value.image);
        }
        if (value.image1 == null) {
          stmt.a(6);
        } else {
          stmt.a(6, value.image1);
        }
        if (value.image2 == null) {
          stmt.a(7);
        } else {
          stmt.a(7, value.image2);
        }
        if (value.image3 == null) {
          stmt.a(8);
        } else {
          stmt.a(8, value.image3);
        }
        if (value.mqNumber == null) {
          stmt.a(9);
        } else {
          stmt.a(9, value.mqNumber);
        }
        stmt.a(10, value.top);
        if (value.url == null) {
          stmt.a(11);
        } else {
          stmt.a(11, value.url);
        }
        stmt.a(12, value.updateTime);
        // The WHERE key is the current id. Because id is also in SET, a row can only be found by
        // the id it already has.
        stmt.a(13, value.id);
      }
    };
    this.__preparedStmtOfDelete = new th(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM t_dynamic WHERE id=?";
      }
    };
    this.__preparedStmtOfDelete_1 = new th(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM t_dynamic WHERE mq_number=?";
      }
    };
  }

  @Override
  public void insert(DynamicPO dynamic) {
    // Called before opening the transaction, which is the order every method in this class keeps.
    __db.b();
    __db.c();
    try {
      __insertionAdapterOfDynamicPO.insert(dynamic);
      // Marks the transaction successful. If insert throws, this is skipped and the finally block
      // ends the transaction as a rollback.
      __db.m();
    } finally {
      __db.e();
    }
  }

  @Override
  public void insert(List<DynamicPO> list) {
    __db.b();
    __db.c();
    try {
      __insertionAdapterOfDynamicPO.insert(list);
      __db.m();
    } finally {
      __db.e();
    }
  }

  @Override
  public void replace(DynamicPO dynamic) {
    __db.b();
    __db.c();
    try {
      __insertionAdapterOfDynamicPO_1.insert(dynamic);
      __db.m();
    } finally {
      __db.e();
    }
  }

  @Override
  public void replace(List<DynamicPO> list) {
    __db.b();
    __db.c();
    try {
      __insertionAdapterOfDynamicPO_1.insert(list);
      __db.m();
    } finally {
      __db.e();
    }
  }

  @Override
  public void update(DynamicPO dynamic) {
    __db.b();
    __db.c();
    try {
      __updateAdapterOfDynamicPO.handle(dynamic);
      __db.m();
    } finally {
      __db.e();
    }
  }

  /**
   * Deletes the row with this id and returns the affected row count, which is 0 when no row
   * matches.
   */
  @Override
  public int delete(long id) {
    __db.b();
    // The statement is acquired for this call and must be released in the finally block so it can
    // be reused.
    li _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    _stmt.a(_argIndex, id);
    __db.c();
    try {
      final int _result = _stmt.b();
      __db.m();
      return _result;
    } finally {
      __db.e();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  /**
   * Deletes every row of this mq_number. A null mqNumber binds NULL, and "mq_number=NULL" matches
   * no row.
   */
  @Override
  public void delete(String mqNumber) {
    __db.b();
    li _stmt = __preparedStmtOfDelete_1.acquire();
    int _argIndex = 1;
    if (mqNumber == null) {
      _stmt.a(_argIndex);
    } else {
      _stmt.a(_argIndex, mqNumber);
    }
    __db.c();
    try {
      _stmt.b();
      __db.m();
    } finally {
      __db.e();
      __preparedStmtOfDelete_1.release(_stmt);
    }
  }

  /**
   * Paged source for one mq_number. Rows flagged top come first, and the newest updateTime comes
   * first within each group.
   */
  @Override
  public mf.b<Integer, DynamicPO> page(String mqNumber) {
    final String _sql = "SELECT * FROM t_dynamic WHERE mq_number=? ORDER BY top DESC, updateTime DESC";
    // The statement is bound once here and shared by every source the factory creates.
    final ph _statement = ph.b(_sql, 1);
    int _argIndex = 1;
    if (mqNumber == null) {
      _statement.a(_argIndex);
    } else {
      _statement.a(_argIndex, mqNumber);
    }
    return new mf.b<Integer, DynamicPO>() {
      @Override
      public wh<DynamicPO> create() {
        // The t_dynamic name is passed as the table this source watches for changes.
        return new wh<DynamicPO>(__db, _statement, false, new String[]{"t_dynamic"}) {
          @Override
          public List<DynamicPO> convertRows(Cursor cursor) {
            final int _cursorIndexOfId = yh.b(cursor, "id");
            final int _cursorIndexOfTitle = yh.b(cursor, "title");
            final int _cursorIndexOfContent = yh.b(cursor, "content");
            final int _cursorIndexOfHtml = yh.b(cursor, "html");
            final int _cursorIndexOfImage = yh.b(cursor, "image");
            final int _cursorIndexOfImage1 = yh.b(cursor, "image1");
            final int _cursorIndexOfImage2 = yh.b(cursor, "image2");
            final int _cursorIndexOfImage3 = yh.b(cursor, "image3");
            final int _cursorIndexOfMqNumber = yh.b(cursor, "mq_number");
            final int _cursorIndexOfTop = yh.b(cursor, "top");
            final int _cursorIndexOfUrl = yh.b(cursor, "url");
            final int _cursorIndexOfUpdateTime = yh.b(cursor, "updateTime");
            // The list is sized to the row count up front, so an empty page returns an empty list
            // rather than null.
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
   * Joins contacts to their dynamics by mq_number and matches title or content with LIKE. Contacts
   * with relation -1 are excluded.
   */
  @Override
  public List<MultipleSearchVO.Dynamic> listSearch(String key, int limit) {
    // Only title, content, top and updateTime are read from t_dynamic, so the search results carry
    // no dynamic id, url or images.
    final String _sql = "SELECT t_contact.*, t_dynamic.title as dynamic_title, t_dynamic.content as dynamic_content, t_dynamic.top as dynamic_top, t_dynamic.updateTime as dynamic_updateTime "
        + " FROM t_contact, t_dynamic "
        + " WHERE t_contact.mq_number=t_dynamic.mq_number AND (title LIKE ? "
        + " OR content LIKE ?) AND relation!=-1 "
        + " ORDER BY mq_number "
        + " LIMIT ?";
    // Three parameters: the same key twice for the two LIKE clauses, then the row limit.
    final ph _statement = ph.b(_sql, 3);
    int _argIndex = 1;
    if (key == null) {
      _statement.a(_argIndex);
    } else {
      // The key is bound as given, with no wildcards added. A caller wanting a substring match has
      // to include them, for example "%abc%".
      _statement.a(_argIndex, key);
    }
    _argIndex = 2;
    if (key == null) {
      _statement.a(_argIndex);
    } else {
      _statement.a(_argIndex, key);
    }
    _argIndex = 3;
    _statement.a(_argIndex, limit);
    __db.b();
    // The read runs in a transaction, so the cursor sees one consistent snapshot of both tables.
    __db.c();
    try {
      final Cursor _cursor = zh.a(__db, _statement, false, null);
      try {
        final int _cursorIndexOfMqNumber = yh.b(_cursor, "mq_number");
        final int _cursorIndexOfId = yh.b(_cursor, "id");
        final int _cursorIndexOfRelation = yh.b(_cursor, "relation");
        final int _cursorIndexOfNickname = yh.b(_cursor, "nickname");
        final int _cursorIndexOfRemark = yh.b(_cursor, "remark");
        final int _cursorIndexOfAvatarPath = yh.b(_cursor, "avatar_path");
        final int _cursorIndexOfCreateTime = yh.b(_cursor, "create_time");
        final int _cursorIndexOfTimestamp = yh.b(_cursor, "timestamp");
        final int _cursorIndexOfUid = yh.b(_cursor, "uid");
        final int _cursorIndexOfPinyin = yh.b(_cursor, "pinyin");
        final int _cursorIndexOfDynamicTitle = yh.b(_cursor, "dynamic_title");
        final int _cursorIndexOfDynamicContent = yh.b(_cursor, "dynamic_content");
        final int _cursorIndexOfDynamicTop = yh.b(_cursor, "dynamic_top");
        final int _cursorIndexOfDynamicUpdateTime = yh.b(_cursor, "dynamic_updateTime");
        final List<MultipleSearchVO.Dynamic> _result = new ArrayList<MultipleSearchVO.Dynamic>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final MultipleSearchVO.Dynamic _item;
          final ContactPO _tmpContact;
          // The contact is left null only when every contact column is NULL.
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
          // The dynamic is likewise null only when all four aliased columns are NULL.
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
        __db.m();
        return _result;
      } finally {
        _cursor.close();
        // The statement is released after the cursor is closed, whether or not reading succeeded.
        _statement.e();
      }
    } finally {
      __db.e();
    }
  }
}
