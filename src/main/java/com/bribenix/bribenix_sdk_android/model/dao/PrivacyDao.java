/*
 * Keeps per-contact privacy flags in PrivacyPO.privacyCode as three bits: 4 (blacklist), 2 (basic)
 * and 1 (dynamic). Subclasses supply the queries and the single-row upsert, and the concrete
 * helpers combine them. Each helper reads the stored row by mq number, sets or clears one bit on
 * top of the stored code, and writes the row back.
 */
package com.bribenix.bribenix_sdk_android.model.dao;

import androidx.lifecycle.LiveData;

import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.model.po.PrivacyPO;
import com.bribenix.bribenix_sdk_android.model.query.setting.PrivacySelfQuery;

import java.util.List;

import androidx.paging.DataSource;

public abstract class PrivacyDao {
  // 查询
  public abstract DataSource.Factory<Integer, PrivacyPO> blacklistPage();

  // 查询
  public abstract DataSource.Factory<Integer, PrivacyPO> basicPage();

  // 查询
  public abstract DataSource.Factory<Integer, PrivacyPO> dynamicPage();

  // 查询
  public abstract PrivacyPO one(String mq);

  // 查询
  public abstract LiveData<PrivacyPO> oneLD(String mq);

  // 查询
  public abstract List<PrivacyPO> blacklistList();

  // 查询
  public abstract List<PrivacyPO> basicList();

  // 查询
  public abstract List<PrivacyPO> dynamicList();

  // 查询
  public abstract PrivacyPO blacklist(String mq);

  public abstract void delete();

  // 删除
  public abstract void delete(String mq);

  // 替换
  public abstract void replaceInsert(PrivacyPO po);

  /**
   * Looks up the contact's stored row, or builds a new one from the contact, then writes the three
   * query flags into privacyCode and saves it. A query value of 0 sets the matching bit and any
   * other value clears it. For example, stored 2 with isBlack 0, allowBaseInfo 1 and
   * allowDynamicInfo 0 becomes 2|4=6, then 6&5=4, then 4|1=5.
   */
  public PrivacyPO replaceInsert(ContactPO contact, PrivacySelfQuery query) {
    PrivacyPO po = one(contact.mqNumber);
    if (po == null) {
      //noinspection NullableProblems
      po = new PrivacyPO(null, contact);
    }
    if (query.isBlack == 0) {
      po.privacyCode |= (1 << 2);
    } else {
      po.privacyCode &= ~(1 << 2) & 7; // 3
    }
    if (query.allowBaseInfo == 0) {
      po.privacyCode |= (1 << 1);
    } else {
      po.privacyCode &= ~(1 << 1) & 7; // 5
    }
    if (query.allowDynamicInfo == 0) {
      po.privacyCode |= (1 << 0);
    } else {
      po.privacyCode &= ~(1 << 0) & 7; // 6
    }
    replaceInsert(po);
    return po;
  }

  public void replaceBlacklistForInsert(List<PrivacyPO> poList) {
    replaceInsert(1 << 2, poList);
  }

  public void replaceBasicForInsert(List<PrivacyPO> poList) {
    replaceInsert(1 << 1, poList);
  }

  public void replaceDynamicForInsert(List<PrivacyPO> poList) {
    replaceInsert(1 << 0, poList);
  }

  /**
   * Adds one bit to every row of a list. The stored code, when a row exists, replaces the incoming
   * one before the bit is ORed in, so the other flags are kept. For example, stored 1 with states
   * 4 gives 5.
   */
  private void replaceInsert(int states, List<PrivacyPO> poList) {
    for (int i = 0; i < poList.size(); ++i) {
      // id 为 0 时取列表下标
      //noinspection ConstantConditions
      PrivacyPO po = poList.get(i);
      // Only an id of 0 is replaced, by the list index, so the first element keeps 0.
      if (po.id == 0) {
        po.id = i;
      }
      PrivacyPO po2 = one(po.mqNumber);
      if (po2 != null) {
        po.privacyCode = po2.privacyCode;
      }
      po.privacyCode |= states;
      replaceInsert(po);
    }
  }

  /**
   * Clears one bit on each row. states is a mask with only that bit off among the low three bits;
   * when no stored row exists, the incoming object's own code is masked instead.
   */
  private void replaceDelete(int states, PrivacyPO... poList) {
    for (PrivacyPO po : poList) {
      PrivacyPO po2 = one(po.mqNumber);
      if (po2 != null) {
        po.privacyCode = po2.privacyCode;
      }
      // The & 7 inside the masks also drops any bits above the low three; for example, stored 5
      // with the blacklist mask 3 gives 1.
      po.privacyCode &= states;
      replaceInsert(po);
    }
  }

  public void replaceBlacklistForDelete(PrivacyPO... poList) {
    replaceDelete(~(1 << 2) & 7, poList);
  }

  public void replaceBasicForDelete(PrivacyPO... poList) {
    replaceDelete(~(1 << 1) & 7, poList);
  }

  public void replaceDynamicForDelete(PrivacyPO... poList) {
    replaceDelete(~(1 << 0) & 7, poList);
  }
}
