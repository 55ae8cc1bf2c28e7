/*
 * Declares data access for groups: single or bulk upserts, lookups by group number returning the
 * raw GroupPO or the GroupVO view, lists and searches, LiveData and paging variants for observing,
 * deletes, and updates of name, owner and validity. Methods named IncludeInvalid sit beside ones
 * without that suffix as separate queries.
 */
package com.bribenix.bribenix_sdk_android.model.dao;

import androidx.lifecycle.LiveData;

import com.bribenix.bribenix_sdk_android.model.po.GroupContactPO;
import com.bribenix.bribenix_sdk_android.model.po.GroupPO;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;

import java.util.List;

import androidx.paging.DataSource;

public interface GroupDao {
  // 插入或更新
  void replace(GroupPO g);

  // 插入或更新
  void replace(List<GroupPO> gl);

  // 查询
  GroupPO query(String mq);

  GroupVO queryVo(String mq);

  List<GroupPO> queryAll();

  // 查询
  List<GroupVO> queryAllGroupAndOwnerAndMemberIncludeInvalid();

  // 查询
  LiveData<GroupVO> queryGroupAndOwnerAndMemberLD(String mq);

  // 查询
  GroupVO queryGroupAndOwnerAndMemberIncludeInvalid(String mq);

  // 查询
  GroupVO queryGroupAndOwnerAndMember(String mq);

  // 查询
  LiveData<List<GroupPO>> list();

  // 查询
  DataSource.Factory<Integer, GroupVO> page();

  // 查询
  List<GroupVO> listSearch(String query, int n);

  // 查询
  LiveData<List<GroupVO>> queryAllGroupAndOwnerAndMemberIncludeInvalidLD();

  // 查询
  List<GroupVO> queryAllGroupAndOwnerAndMember();

  // 查询
  List<GroupPO> queryAllIncludeInvalid();

  /**
   * Receives a group together with GroupContactPO rows, the row type stored in t_group_contact.
   */
  void delete(GroupPO group, List<GroupContactPO> contacts);

  void delete();

  void delete(String mq);

  void updateGroupName(String mq, String name);

  void updateOwnerMqNumber(String mq, String ownerMq);

  // 更新
  void updateValid(String mq, int valid);
}
