/*
 * Declares the access contract for GroupContactPO records: two deletes, single and batch replace,
 * a lookup by group id and uid, a paged search with a key and varargs excludes, and a LiveData
 * member query.
 */
package com.bribenix.bribenix_sdk_android.model.dao;

import androidx.lifecycle.LiveData;

import com.bribenix.bribenix_sdk_android.model.po.GroupContactPO;

import java.util.List;

import androidx.paging.DataSource;

public interface GroupContactDao {

    void delete(String groupId);

    void delete(GroupContactPO group);

    void replace(GroupContactPO groupContact);

    void replace(List<GroupContactPO> groupContact);

    GroupContactPO query(String groupId, String uid);

    DataSource.Factory<Integer, GroupContactPO> pageSearch(String groupId, String key, String... excludes);

    LiveData<List<GroupContactPO>> queryMembers(String groupId, String key);
}
