/*
 * Implements the group feature's local store on the AppDatabase singleton: group rows go through
 * GroupDao and membership rows through GroupContactDao. Writes that touch several rows, such as
 * creating a group, deleting it, or adding and removing members, run inside runInTransaction so
 * their rows commit or roll back together. Single-column updates call the DAO directly. Reads
 * return LiveData or DataSource.Factory objects straight from the DAOs for GroupRepository to
 * observe or page.
 */
package com.bribenix.bribenix_sdk_android.feature.group;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;

import com.bribenix.bribenix_sdk_android.AppDatabase;
import com.bribenix.bribenix_sdk_android.model.dao.GroupContactDao;
import com.bribenix.bribenix_sdk_android.model.dao.GroupDao;
import com.bribenix.bribenix_sdk_android.model.dto.group.MqCreateDTO;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.model.po.GroupContactPO;
import com.bribenix.bribenix_sdk_android.model.po.GroupPO;
import com.bribenix.bribenix_sdk_android.model.query.group.GroupCreateQuery;
import com.bribenix.bribenix_sdk_android.model.query.group.GroupMemberQuery;
import com.bribenix.bribenix_sdk_android.model.query.group.GroupNameQuery;
import com.bribenix.bribenix_sdk_android.model.query.group.GroupNickNameQuery;
import com.bribenix.bribenix_sdk_android.model.query.group.GroupQuery;
import com.bribenix.bribenix_sdk_android.model.query.group.ManagerQuery;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;

import java.util.List;
import java.util.concurrent.Callable;

public class GroupLocal implements GroupContract.Local {

    private final AppDatabase db;
    private final GroupDao dao;

    public GroupLocal() {
        db = AppDatabase.getInstance();
        dao = db.groupDao();
    }

    /**
     * One transaction stores the group, its creator's membership and any initial members together,
     * and an exception rolls all of them back. Example: a private group created with two contacts
     * gets three membership rows under mqCreateDTO.mqNumber: the creator, looked up by
     * query.mqNumber, and the two contacts. Any other group type gets only the creator's row.
     */
    @Override
    public void insert(final GroupCreateQuery query, final MqCreateDTO mqCreateDTO) {
        db.runInTransaction(new Runnable() {
            @Override
            public void run() {
                // group
                GroupPO groupPO = new GroupPO(query, mqCreateDTO.mqNumber);
                dao.replace(groupPO);
                // group contact
                ContactPO contactPO = db.contactDao().query(query.mqNumber);
                GroupContactPO groupContactPO = new GroupContactPO(mqCreateDTO.mqNumber, contactPO);
                db.groupContactDao().replace(groupContactPO);
                //group members
                if (query.groupType == GroupPO.TYPE_PRIVATE) {
                    for (ContactPO memberPO : query.contactPOList) {
                        GroupContactPO groupMemberPO = new GroupContactPO(mqCreateDTO.mqNumber, memberPO);
                        db.groupContactDao().replace(groupMemberPO);
                    }
                }
            }
        });
    }

    /**
     * Removes the group row and every membership row filed under the group number in one
     * transaction.
     */
    @Override
    public void delete(final GroupQuery query) {
        db.runInTransaction(new Runnable() {
            @Override
            public void run() {
                dao.delete(query.groupMqNumber);
                db.groupContactDao().delete(query.groupMqNumber);
            }
        });
    }

    @Override
    public void setInvalid(GroupQuery query) {
        // Passes 1 to updateValid for the group; no rows are removed.
        dao.updateValid(query.groupMqNumber, 1);
    }

    @Override
    public void changeManager(ManagerQuery query) {
        dao.updateOwnerMqNumber(query.groupMqNumber, query.targetMqNumber);
    }

    @Override
    public void updateGroupName(GroupNameQuery query) {
        dao.updateGroupName(query.groupMqNumber, query.groupName);
    }

    /**
     * Read-modify-write of one membership row: the loaded row is given the new nickname and
     * written back whole, so a row for this group and member must already exist.
     */
    @Override
    public void updateGroupNickName(GroupNickNameQuery query) {
        GroupContactDao dao = db.groupContactDao();
        GroupContactPO po = dao.query(query.groupMqNumber, query.mqNumber);
        po.groupNickName = query.groupNickname;
        dao.replace(po);
    }

    /**
     * Fetches the DAO's paging factory inside runInTransaction, and the Callable's return value
     * becomes the method's result.
     */
    @Override
    public DataSource.Factory<Integer, GroupVO> page() {
        return db.runInTransaction(new Callable<DataSource.Factory<Integer, GroupVO>>() {
            @Override
            public DataSource.Factory<Integer, GroupVO> call() {
                return dao.page();
            }
        });
    }

    @Override
    public DataSource.Factory<Integer, GroupContactPO> pageSearch(String groupMqNumber, String keyword, String... mqNumbers) {
        // Wraps the keyword in % on both sides for a pattern match, so "ann" becomes "%ann%"; a
        // null keyword becomes the literal "%null%".
        return db.groupContactDao().pageSearch(groupMqNumber, "%" + keyword + "%", mqNumbers);
    }

    @Override
    public LiveData<GroupVO> groupLD(final String groupMqNumber) {
        return dao.queryGroupAndOwnerAndMemberLD(groupMqNumber);
    }

    @Override
    public LiveData<List<GroupContactPO>> queryGroupMemberLD(String groupMqNumber, String mqNumber) {
        return db.groupContactDao().queryMembers(groupMqNumber,mqNumber);
    }

    /**
     * Adds rows only for private groups, one per contact in contactPOList under
     * query.groupMqNumber; for any other groupType the transaction writes nothing.
     */
    @Override
    public void updateMemberInsertLD(final GroupMemberQuery query) {
        db.runInTransaction(new Runnable() {
            @Override
            public void run() {
                if (query.groupType == GroupPO.TYPE_PRIVATE) {
                    for (ContactPO memberPO : query.contactPOList) {
                        GroupContactPO groupMemberPO = new GroupContactPO(query.groupMqNumber, memberPO);
                        db.groupContactDao().replace(groupMemberPO);
                    }
                }
            }
        });
    }

    /**
     * Each number in memberMqNumbers becomes a row holding just the group and member numbers,
     * which is handed to delete. All removals share one transaction, and an empty list deletes
     * nothing.
     */
    @Override
    public void updateMemberDeleteLD(final GroupMemberQuery query) {
        db.runInTransaction(new Runnable() {
            @Override
            public void run() {
                for (String mqNumber : query.memberMqNumbers) {
                    GroupContactPO po = new GroupContactPO(query.groupMqNumber, mqNumber);
                    db.groupContactDao().delete(po);
                }
            }
        });
    }
}
