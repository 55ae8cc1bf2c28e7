/*
 * Declares the layering of the group feature: a ViewModel surface for the UI, a Repository that
 * pairs network requests with the local store, and a Local store over the app database. It also
 * defines a string tag for each operation. Network-backed operations come back as LiveData of
 * Resource carrying a BaseDTO, or an MqCreateDTO when a group is created. Local writes are void
 * calls, while local reads return LiveData or a paging DataSource.Factory that the Repository
 * turns into PagedList LiveData. The three nested interfaces carry no access modifier, so only
 * classes in this package can implement or use them.
 */
package com.bribenix.bribenix_sdk_android.feature.group;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.paging.PagedList;

import com.bribenix.bribenix_sdk_android.model.dto.BaseDTO;
import com.bribenix.bribenix_sdk_android.model.dto.group.MqCreateDTO;
import com.bribenix.bribenix_sdk_android.model.po.GroupContactPO;
import com.bribenix.bribenix_sdk_android.model.query.group.GroupCreateQuery;
import com.bribenix.bribenix_sdk_android.model.query.group.GroupMemberQuery;
import com.bribenix.bribenix_sdk_android.model.query.group.GroupNameQuery;
import com.bribenix.bribenix_sdk_android.model.query.group.GroupNickNameQuery;
import com.bribenix.bribenix_sdk_android.model.query.group.GroupQuery;
import com.bribenix.bribenix_sdk_android.model.query.group.ManagerQuery;
import com.bribenix.bribenix_sdk_android.model.query.group.MemberQuery;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;
import com.bribenix.bribenix_sdk_android.resource.Resource;

import java.util.List;

public class GroupContract {

    /**
     * Operation tags whose values equal their own names, covering group changes, paging, lookups
     * and the member and manager invitation replies.
     */
    public static final String ACTION_INSERT = "ACTION_INSERT";
    public static final String ACTION_DELETE = "ACTION_DELETE";
    public static final String ACTION_QUIT = "ACTION_QUIT";
    public static final String ACTION_CHANGE_MANAGER = "ACTION_CHANGE_MANAGER";
    public static final String ACTION_UPDATE_GROUP_NAME = "ACTION_UPDATE_GROUP_NAME";
    public static final String ACTION_UPDATE_GROUP_NICK_NAME = "ACTION_UPDATE_GROUP_NICK_NAME";
    public static final String ACTION_PAGE = "ACTION_PAGE";
    public static final String ACTION_PAGE_SEARCH = "ACTION_PAGE_SEARCH";
    public static final String ACTION_GROUP = "ACTION_GROUP";
    public static final String ACTION_MEMBERS = "ACTION_MEMBERS";
    public static final String ACTION_UPDATE_MEMBER_INSERT = "ACTION_UPDATE_MEMBER_INSERT";
    public static final String ACTION_UPDATE_MEMBER_INSERT_AGREE = "ACTION_UPDATE_MEMBER_INSERT_AGREE";
    public static final String ACTION_UPDATE_MEMBER_INSERT_REJECT = "ACTION_UPDATE_MEMBER_INSERT_REJECT";
    public static final String ACTION_UPDATE_MEMBER_DELETE = "ACTION_UPDATE_MEMBER_DELETE";
    public static final String ACTION_UPDATE_MANAGER_INSERT_AGREE = "ACTION_UPDATE_MANAGER_INSERT_AGREE";
    public static final String ACTION_UPDATE_MANAGER_INSERT_REJECT = "ACTION_UPDATE_MANAGER_INSERT_REJECT";

    /**
     * UI-facing contract: each do* method starts an operation whose outcome is read from its LD
     * getter, such as doInsert with insertLD and doUpdateMemberInsert with memberInsertLD; pageLD,
     * groupLD and groupMemberLD have no trigger and only observe.
     */
    interface ViewModel {

        void doInsert(GroupCreateQuery createQuery);

        void doDelete(GroupQuery groupQuery);

        void doQuit(GroupQuery groupQuery);

        void doChangeManager(ManagerQuery managerQuery);

        void doUpdateGroupName(GroupNameQuery groupNameQuery);

        void doUpdateGroupNickName(GroupNickNameQuery groupNickNameQuery);

        /**
         * Takes only the search text; the group number and member numbers appear on pageSearchLD
         * instead.
         */
        void doPageSearch(String keyword);

        void doUpdateMemberInsert(GroupMemberQuery groupMemberQuery);

        void doUpdateMemberInsertAgree(MemberQuery memberQuery);

        void doUpdateMemberInsertReject(MemberQuery memberQuery);

        void doUpdateMemberDelete(GroupMemberQuery groupMemberQuery);

        void doUpdateManagerInsertAgree(ManagerQuery managerQuery);

        void doUpdateManagerInsertReject(ManagerQuery managerQuery);

        /**
         * The only result typed as MqCreateDTO; its mqNumber becomes the new group's number when
         * GroupLocal stores the group.
         */
        LiveData<Resource<MqCreateDTO>> insertLD();

        LiveData<Resource<BaseDTO>> deleteLD();

        LiveData<Resource<BaseDTO>> quitLD();

        LiveData<Resource<BaseDTO>> changeManagerLD();

        LiveData<Resource<BaseDTO>> updateGroupNameLD();

        LiveData<Resource<BaseDTO>> updateGroupNickNameLD();

        LiveData<PagedList<GroupVO>> pageLD();

        LiveData<GroupVO> groupLD(String groupMqNumber);

        /**
         * Varargs, so a call with no member numbers is valid and arrives as an empty array.
         */
        LiveData<PagedList<GroupContactPO>> pageSearchLD(String groupMqNumber, String... mqNumbers);

        LiveData<Resource<BaseDTO>> updateMemberInsertAgreeLD();

        LiveData<Resource<BaseDTO>> updateMemberInsertRejectLD();

        LiveData<Resource<BaseDTO>> memberInsertLD();

        LiveData<Resource<BaseDTO>> updateManagerInsertAgreeLD();

        LiveData<Resource<BaseDTO>> updateManagerInsertRejectLD();

        LiveData<Resource<BaseDTO>> memberDeleteLD();

        LiveData<List<GroupContactPO>> groupMemberLD(String groupMqNumber, String mqNumber);
    }

    /**
     * In GroupRepository, mutating methods return the Resource LiveData of a network request,
     * while pageLD, groupLD, queryGroupMemberLD and pageSearchLD read only the local store.
     */
    interface Repository {

        LiveData<Resource<MqCreateDTO>> insertLD(GroupCreateQuery groupCreateQuery);

        LiveData<Resource<BaseDTO>> deleteLD(GroupQuery groupQuery);

        LiveData<Resource<BaseDTO>> quitLD(GroupQuery groupQuery);

        LiveData<Resource<BaseDTO>> changeManagerLD(ManagerQuery managerQuery);

        LiveData<Resource<BaseDTO>> updateGroupNameLD(GroupNameQuery groupNameQuery);

        LiveData<Resource<BaseDTO>> updateGroupNickNameLD(GroupNickNameQuery groupMemberNameQuery);

        LiveData<PagedList<GroupVO>> pageLD(String self, int size);

        LiveData<GroupVO> groupLD(String groupMqNumber);

        LiveData<List<GroupContactPO>> queryGroupMemberLD(String groupMqNumber, String mqNumber);

        /**
         * mqNumber is the group number here: GroupRepository passes it as groupMqNumber to
         * Local.pageSearch, along with the varargs member numbers.
         */
        LiveData<PagedList<GroupContactPO>> pageSearchLD(String mqNumber, String keyword, int size, String... mqNumbers);

        LiveData<Resource<BaseDTO>> updateMemberInsertLD(GroupMemberQuery groupMemberQuery);

        LiveData<Resource<BaseDTO>> updateMemberInsertAgreeLD(MemberQuery memberQuery);

        LiveData<Resource<BaseDTO>> updateMemberInsertRejectLD(MemberQuery memberQuery);

        LiveData<Resource<BaseDTO>> updateMemberDeleteLD(GroupMemberQuery groupMemberQuery);

        LiveData<Resource<BaseDTO>> updateManagerInsertAgreeLD(ManagerQuery managerQuery);

        LiveData<Resource<BaseDTO>> updateManagerInsertRejectLD(ManagerQuery managerQuery);
    }

    /**
     * Void methods write directly and return nothing; read methods hand back observable or
     * pageable sources rather than loaded rows.
     */
    interface Local {

        /**
         * Needs the server's MqCreateDTO because the new group's number comes from it, so it can
         * only follow a completed create request.
         */
        void insert(GroupCreateQuery groupCreateQuery, MqCreateDTO mqCreateDTO);

        void delete(GroupQuery groupQuery);

        /**
         * Keeps the group's rows; GroupRepository calls it after both the destroy and the quit
         * request.
         */
        void setInvalid(GroupQuery groupQuery);

        void changeManager(ManagerQuery managerQuery);

        void updateGroupName(GroupNameQuery groupNameQuery);

        void updateGroupNickName(GroupNickNameQuery groupNickNameQuery);

        /**
         * Returns a factory, not rows; the paging library builds data sources from it as pages are
         * needed.
         */
        DataSource.Factory<Integer, GroupVO> page();

        LiveData<GroupVO> groupLD(String groupMqNumber);

        LiveData<List<GroupContactPO>> queryGroupMemberLD(String groupMqNumber, String mqNumber);

        DataSource.Factory<Integer, GroupContactPO> pageSearch(String groupMqNumber, String keyword, String... mqNumbers);

        /**
         * Both return void and only write membership rows for the group named in the query.
         */
        void updateMemberInsertLD(GroupMemberQuery groupMemberQuery);

        void updateMemberDeleteLD(GroupMemberQuery groupMemberQuery);
    }
}
