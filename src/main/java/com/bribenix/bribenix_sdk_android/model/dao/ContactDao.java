/*
 * Reads and writes the contact table through Room, and in replace fills in the pinyin column that
 * the alphabetical lists sort on. The sorted queries rank a row by the first character of its
 * pinyin: a letter of either case ranks 1, a digit 2, anything else 3, with ties broken by pinyin
 * and then id. So "li" comes before "8a", which comes before "#x". Writes that can change the
 * shown name go through replace so the pinyin is recomputed, while replacePrivate and
 * updateRemarkPrivate write the columns as given. The search and paging queries bind LIKE patterns
 * directly, so callers supply any wildcards themselves.
 */
package com.bribenix.bribenix_sdk_android.model.dao;

import android.database.Cursor;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.model.vo.ContactVO;
import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;

import java.util.List;

/**
 * Access to t_contact rows keyed by mq_number. Contacts with relation 1 or 2 are the user's own
 * contacts, 3 marks pending ones and -1 the user's own row; the ContactVO reads attach the matching
 * t_basic and t_privacy rows.
 */
@Dao
public abstract class ContactDao {
  // 插入或更新
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  public abstract void replacePrivate(ContactPO po);

  // 更新
  @Query("UPDATE t_contact set remark=:remark WHERE mq_number=:mq")
  public abstract void updateRemarkPrivate(String mq, String remark);

  // 查询
  @Query("SELECT * FROM t_contact")
  public abstract LiveData<List<ContactPO>> allLD();

  // 查询
  @Query("SELECT * FROM t_contact")
  public abstract Cursor cursor();

  // 查询
  @Query("SELECT COUNT(*) FROM t_contact WHERE relation IN (1,2)")
  public abstract int getCount();

  // 查询
  @Query("SELECT * FROM t_contact WHERE relation IN (1,2) ORDER BY  CASE WHEN SUBSTR(pinyin,1,1) IN ('A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J','K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z') OR SUBSTR(pinyin,1,1) IN ('a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j','k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z') THEN 1 WHEN SUBSTR(pinyin,1,1) in ('0', '1', '2', '3', '4', '5', '6', '7', '8', '9') THEN 2  ELSE 3 END, pinyin, id ")
  public abstract LiveData<List<ContactPO>> listLD();

  // 查询
  @Query("SELECT * FROM t_contact WHERE relation IN (1,2) AND create_time >= :createTime ORDER BY create_time DESC LIMIT 3")
  public abstract LiveData<List<ContactPO>> listRecentLD(long createTime);

  // 查询
  @Transaction
  @Query("SELECT * FROM t_contact  WHERE (t_contact.mq_number LIKE :key OR t_contact.nickname LIKE :key OR t_contact.remark LIKE :key)  AND t_contact.relation IN (1,2) LIMIT :i")
  public abstract List<ContactVO> listSearch(String key, int i);

  // 查询
  @Query("SELECT * FROM t_contact WHERE relation IN (1,2) ORDER BY mq_number ")
  public abstract DataSource.Factory<Integer, ContactPO> page();

  // 查询
  @Query("SELECT DISTINCT * FROM t_contact WHERE mq_number NOT IN (SELECT member_mq_number FROM t_group_contact WHERE group_mq_number=:s2) AND mq_number !=:s1 AND mq_number NOT IN (:strings)  AND relation IN (:is) AND  (nickname LIKE :s OR remark LIKE :s OR mq_number LIKE :s)  ORDER BY  CASE WHEN SUBSTR(pinyin,1,1) IN ('A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J','K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z') OR SUBSTR(pinyin,1,1) IN ('a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j','k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z') THEN 1 WHEN SUBSTR(pinyin,1,1) in ('0', '1', '2', '3', '4', '5', '6', '7', '8', '9') THEN 2  ELSE 3 END, pinyin, id ")
  public abstract DataSource.Factory<Integer, ContactPO> pageGroup(String s, String s1, String s2,
      String[] strings, int... is);

  // 查询
  @Transaction
  @Query("SELECT * FROM t_contact WHERE relation IN (:relation) ORDER BY create_time")
  public abstract DataSource.Factory<Integer, ContactVO> pagePending(int... relation);

  // 查询
  @Query("SELECT DISTINCT * FROM t_contact WHERE mq_number NOT IN (SELECT mq_number FROM t_privacy WHERE privacy_code&:i=:i) AND relation in (1,2) AND  (nickname LIKE :s OR remark LIKE :s OR mq_number LIKE :s)  ORDER BY  CASE WHEN SUBSTR(pinyin,1,1) IN ('A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J','K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z') OR SUBSTR(pinyin,1,1) IN ('a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j','k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z') THEN 1 WHEN SUBSTR(pinyin,1,1) in ('0', '1', '2', '3', '4', '5', '6', '7', '8', '9') THEN 2  ELSE 3 END, pinyin, id ")
  public abstract DataSource.Factory<Integer, ContactPO> pagePrivacy(String s, int i);

  // 查询
  @Query("SELECT * FROM t_contact  WHERE relation IN (1,2) AND  (nickname LIKE :key OR remark LIKE :key OR mq_number LIKE :key)  AND mq_number NOT IN (:strings) ORDER BY  CASE WHEN SUBSTR(pinyin,1,1) IN ('A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J','K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z') OR SUBSTR(pinyin,1,1) IN ('a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j','k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z') THEN 1 WHEN SUBSTR(pinyin,1,1) in ('0', '1', '2', '3', '4', '5', '6', '7', '8', '9') THEN 2  ELSE 3 END, pinyin, id ")
  public abstract DataSource.Factory<Integer, ContactPO> pageSearch(String key, String... strings);

  // 删除
  @Query("DELETE FROM t_contact WHERE mq_number=:mq")
  public abstract void deleteOne(String mq);

  // 删除
  @Query("DELETE FROM t_contact WHERE relation!=-1")
  public abstract void delete();

  // 查询
  @Transaction
  @Query("SELECT * FROM t_contact WHERE relation IN (:relation)  ORDER BY timestamp")
  public abstract DataSource.Factory<Integer, ContactVO> page(int... relation);

  // 查询
  @Transaction
  @Query("SELECT * FROM t_contact WHERE mq_number=:key")
  public abstract ContactVO oneAndBasic(String key);

  // 查询
  @Query("SELECT * FROM t_contact WHERE mq_number=:key")
  public abstract LiveData<ContactPO> oneLD(String key);

  // 查询
  @Transaction
  @Query("SELECT * FROM t_contact WHERE mq_number=:mq")
  public abstract LiveData<ContactVO> oneVoLD(String mq);

  // 查询
  @Query("SELECT * FROM t_contact WHERE mq_number=:key")
  public abstract ContactPO query(String key);

  // 查询
  @Query("SELECT * FROM t_contact")
  public abstract List<ContactPO> queryAll();

  // 删除
  @Query("DELETE FROM t_contact WHERE relation IN (:relation)")
  public abstract void delete(int... relation);

  // 插入或更新
  /**
   * Stores the row with its pinyin: the name the list shows (remark, nickname, else the number)
   * in toneless pinyin, which the list is sorted and indexed A-Z by.
   */
  public void replace(ContactPO po) {
    // TextUtils.isEmpty treats null and "" alike, so a remark of "" with the nickname "Tom" gives
    // "Tom".
    String name = !TextUtils.isEmpty(po.remark) ? po.remark
        : !TextUtils.isEmpty(po.nickname) ? po.nickname : po.mqNumber;
    try {
      // An empty separator joins the syllables into one word, so a name of two Chinese characters
      // becomes something like "zhangsan", and its first letter decides where the row sorts.
      po.pinyin = PinyinHelper.convertToPinyinString(name, "", PinyinFormat.WITHOUT_TONE);
    } catch (PinyinException e) {
      // If the conversion fails, the raw name is stored, so the row is still saved and sorted; a
      // Chinese first character then ranks 3, after letters and digits.
      po.pinyin = name;
    }
    // REPLACE on conflict swaps in the whole row, so every column of po is written, and a field
    // left unset overwrites the stored value.
    replacePrivate(po);
  }

  /**
   * Replaces the contacts one by one; ContactDao_Impl runs this inside one transaction.
   */
  @Transaction
  public void replace(List<ContactPO> po) {
    // Each contact goes through the single-row replace so it gets its pinyin; an empty list writes
    // nothing.
    for (ContactPO contact : po) {
      replace(contact);
    }
  }

  // 更新
  public void updateRemark(String mq, String remark) {
    // The UPDATE changes only the remark column, but the pinyin derives from the remark, so the
    // row is read back and saved again to recompute it. For example, clearing the remark makes the
    // pinyin follow the nickname.
    updateRemarkPrivate(mq, remark);
    // The row is read after the UPDATE, so po already carries the new remark, which replace turns
    // into pinyin.
    ContactPO po = query(mq);
    // Null means no row has that number: the UPDATE touched nothing and there is no pinyin to
    // redo.
    if (po != null) {
      replace(po);
    }
  }
}
