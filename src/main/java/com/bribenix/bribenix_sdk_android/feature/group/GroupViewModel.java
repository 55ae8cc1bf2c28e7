/*
 * Exposes group operations from GroupRepository as LiveData: create, delete, quit, rename,
 * nickname change, manager change, member insert and delete, and agree or reject of member and
 * manager inserts. Each write is a pair of methods. An xxxLD method registers a function under a
 * string action key, and that function turns a query into a repository call. The matching doXxx
 * method dispatches a query under the same key. Many doXxx methods first overwrite the query's
 * mqNumber with getSelfMqNumber(). Read streams for the group page, one group, members and member
 * search wrap repository LiveData, and a closing block of aliases forwards to these methods.
 */
package com.bribenix.bribenix_sdk_android.feature.group;

import android.app.Application;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.paging.PagedList;

import com.bribenix.bribenix_sdk_android.feature.base.BaseViewModel;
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

public class GroupViewModel extends BaseViewModel implements GroupContract.ViewModel {
    /**
     * Every LD method below routes through this one repository instance for the life of the view
     * model.
     */
    private final GroupRepository repository = new GroupRepository();

    public GroupViewModel(Application application) {
        super(application);
    }

    @Override
    public LiveData<Resource<MqCreateDTO>> insertLD() {
        // The function receives whatever GroupCreateQuery doInsert dispatches under ACTION_INSERT.
        // Each xxxLD key string and its doXxx key string are the only link between the two
        // methods, so they must stay identical.
        return lazyTriggeredLD("ACTION_INSERT", new Function<GroupCreateQuery, LiveData<Resource<MqCreateDTO>>>() {
            @Override
            public LiveData<Resource<MqCreateDTO>> apply(GroupCreateQuery query) {
                return repository.insertLD(query);
            }
        });
    }

    @Override
    public void doInsert(GroupCreateQuery query) {
        // The query is dispatched as given, and its mqNumber is not overwritten here, unlike in
        // doDelete.
        dispatch("ACTION_INSERT", query);
    }

    @Override
    public LiveData<Resource<BaseDTO>> deleteLD() {
        return lazyTriggeredLD("ACTION_DELETE", new Function<GroupQuery, LiveData<Resource<BaseDTO>>>() {
            @Override
            public LiveData<Resource<BaseDTO>> apply(GroupQuery query) {
                return repository.deleteLD(query);
            }
        });
    }

    @Override
    public void doDelete(GroupQuery query) {
        // Whatever mqNumber the caller set is replaced by getSelfMqNumber(). A null query throws
        // NullPointerException here, before anything is dispatched. The same stamping happens in
        // doQuit, doChangeManager and the member and manager update methods below.
        query.mqNumber = getSelfMqNumber();
        dispatch("ACTION_DELETE", query);
    }

    @Override
    public LiveData<Resource<BaseDTO>> quitLD() {
        return lazyTriggeredLD("ACTION_QUIT", new Function<GroupQuery, LiveData<Resource<BaseDTO>>>() {
            @Override
            public LiveData<Resource<BaseDTO>> apply(GroupQuery query) {
                return repository.quitLD(query);
            }
        });
    }

    @Override
    public void doQuit(GroupQuery query) {
        query.mqNumber = getSelfMqNumber();
        dispatch("ACTION_QUIT", query);
    }

    @Override
    public LiveData<Resource<BaseDTO>> changeManagerLD() {
        return lazyTriggeredLD("ACTION_CHANGE_MANAGER", new Function<ManagerQuery, LiveData<Resource<BaseDTO>>>() {
            @Override
            public LiveData<Resource<BaseDTO>> apply(ManagerQuery query) {
                return repository.changeManagerLD(query);
            }
        });
    }

    @Override
    public void doChangeManager(ManagerQuery query) {
        query.mqNumber = getSelfMqNumber();
        dispatch("ACTION_CHANGE_MANAGER", query);
    }

    @Override
    public LiveData<Resource<BaseDTO>> updateGroupNameLD() {
        return lazyTriggeredLD("ACTION_UPDATE_GROUP_NAME", new Function<GroupNameQuery, LiveData<Resource<BaseDTO>>>() {
            @Override
            public LiveData<Resource<BaseDTO>> apply(GroupNameQuery query) {
                return repository.updateGroupNameLD(query);
            }
        });
    }

    @Override
    public LiveData<Resource<BaseDTO>> updateGroupNickNameLD() {
        return lazyTriggeredLD("ACTION_UPDATE_GROUP_NICK_NAME", new Function<GroupNickNameQuery, LiveData<Resource<BaseDTO>>>() {
            @Override
            public LiveData<Resource<BaseDTO>> apply(GroupNickNameQuery query) {
                return repository.updateGroupNickNameLD(query);
            }
        });
    }

    @Override
    public void doUpdateGroupNickName(GroupNickNameQuery query) {
        // No mqNumber stamping here or in doUpdateGroupName, so the caller's query fields go out
        // unchanged.
        dispatch("ACTION_UPDATE_GROUP_NICK_NAME", query);
    }

    @Override
    public void doUpdateGroupName(GroupNameQuery query) {
        dispatch("ACTION_UPDATE_GROUP_NAME", query);
    }

    @Override
    public LiveData<PagedList<GroupVO>> pageLD() {
        // Java evaluates the argument first, so repository.pageLD(getSelfMqNumber(), 10) runs on
        // every call to pageLD, before lazyLD sees the key. The page size is fixed at 10.
        return lazyLD("ACTION_PAGE", repository.pageLD(getSelfMqNumber(), 10));
    }

    @Override
    public LiveData<GroupVO> groupLD(String mqNumber) {
        // repository.groupLD(mqNumber) is likewise built on each call. The key is ACTION_GROUP
        // whatever mqNumber is passed.
        return lazyLD("ACTION_GROUP", repository.groupLD(mqNumber));
    }

    @Override
    public LiveData<List<GroupContactPO>> groupMemberLD(String number, String mqNumber) {
        // Arguments reach the repository in the same order: number first, then mqNumber.
        return lazyLD("ACTION_MEMBERS", repository.queryGroupMemberLD(number, mqNumber));
    }

    @Override
    public LiveData<PagedList<GroupContactPO>> pageSearchLD(final String mqNumber, final String... excludeMqNumbers) {
        // mqNumber and excludeMqNumbers are captured when pageSearchLD is called, and the keyword
        // comes later from doPageSearch. For example, pageSearchLD("g1", "a", "b") followed by
        // doPageSearch("li") calls repository.pageSearchLD("g1", "li", 10, ["a", "b"]).
        return lazyTriggeredLD("ACTION_PAGE_SEARCH", new Function<String, LiveData<PagedList<GroupContactPO>>>() {
            @Override
            public LiveData<PagedList<GroupContactPO>> apply(String keyword) {
                return repository.pageSearchLD(mqNumber, keyword, 10, excludeMqNumbers);
            }
        });
    }

    @Override
    public void doPageSearch(String keyword) {
        dispatch("ACTION_PAGE_SEARCH", keyword);
    }

    @Override
    public LiveData<Resource<BaseDTO>> memberInsertLD() {
        return lazyTriggeredLD("ACTION_UPDATE_MEMBER_INSERT", new Function<GroupMemberQuery, LiveData<Resource<BaseDTO>>>() {
            @Override
            public LiveData<Resource<BaseDTO>> apply(GroupMemberQuery query) {
                return repository.updateMemberInsertLD(query);
            }
        });
    }

    @Override
    public void doUpdateMemberInsert(GroupMemberQuery query) {
        // The stamped mqNumber replaces any value on the GroupMemberQuery. Other member fields
        // pass through untouched.
        query.mqNumber = getSelfMqNumber();
        dispatch("ACTION_UPDATE_MEMBER_INSERT", query);
    }

    @Override
    public LiveData<Resource<BaseDTO>> updateMemberInsertAgreeLD() {
        return lazyTriggeredLD("ACTION_UPDATE_MEMBER_INSERT_AGREE", new Function<MemberQuery, LiveData<Resource<BaseDTO>>>() {
            @Override
            public LiveData<Resource<BaseDTO>> apply(MemberQuery query) {
                return repository.updateMemberInsertAgreeLD(query);
            }
        });
    }

    @Override
    public void doUpdateMemberInsertAgree(MemberQuery query) {
        query.mqNumber = getSelfMqNumber();
        dispatch("ACTION_UPDATE_MEMBER_INSERT_AGREE", query);
    }

    @Override
    public LiveData<Resource<BaseDTO>> updateMemberInsertRejectLD() {
        return lazyTriggeredLD("ACTION_UPDATE_MEMBER_INSERT_REJECT", new Function<MemberQuery, LiveData<Resource<BaseDTO>>>() {
            @Override
            public LiveData<Resource<BaseDTO>> apply(MemberQuery query) {
                return repository.updateMemberInsertRejectLD(query);
            }
        });
    }

    @Override
    public void doUpdateMemberInsertReject(MemberQuery query) {
        query.mqNumber = getSelfMqNumber();
        dispatch("ACTION_UPDATE_MEMBER_INSERT_REJECT", query);
    }

    @Override
    public LiveData<Resource<BaseDTO>> updateManagerInsertAgreeLD() {
        return lazyTriggeredLD("ACTION_UPDATE_MANAGER_INSERT_AGREE", new Function<ManagerQuery, LiveData<Resource<BaseDTO>>>() {
            @Override
            public LiveData<Resource<BaseDTO>> apply(ManagerQuery query) {
                return repository.updateManagerInsertAgreeLD(query);
            }
        });
    }

    @Override
    public void doUpdateManagerInsertAgree(ManagerQuery query) {
        query.mqNumber = getSelfMqNumber();
        dispatch("ACTION_UPDATE_MANAGER_INSERT_AGREE", query);
    }

    @Override
    public LiveData<Resource<BaseDTO>> updateManagerInsertRejectLD() {
        return lazyTriggeredLD("ACTION_UPDATE_MANAGER_INSERT_REJECT", new Function<ManagerQuery, LiveData<Resource<BaseDTO>>>() {
            @Override
            public LiveData<Resource<BaseDTO>> apply(ManagerQuery query) {
                return repository.updateManagerInsertRejectLD(query);
            }
        });
    }

    @Override
    public void doUpdateManagerInsertReject(ManagerQuery query) {
        query.mqNumber = getSelfMqNumber();
        dispatch("ACTION_UPDATE_MANAGER_INSERT_REJECT", query);
    }

    @Override
    public LiveData<Resource<BaseDTO>> memberDeleteLD() {
        return lazyTriggeredLD("ACTION_UPDATE_MEMBER_DELETE", new Function<GroupMemberQuery, LiveData<Resource<BaseDTO>>>() {
            @Override
            public LiveData<Resource<BaseDTO>> apply(GroupMemberQuery query) {
                return repository.updateMemberDeleteLD(query);
            }
        });
    }

    @Override
    public void doUpdateMemberDelete(GroupMemberQuery query) {
        query.mqNumber = getSelfMqNumber();
        dispatch("ACTION_UPDATE_MEMBER_DELETE", query);
    }

    // ---- the names the group screens' delegates call ----

    public LiveData<GroupVO> getGroupLd(String groupMqNumber) {
        // Each alias in this block only forwards, so the same action keys and mqNumber stamping
        // apply whichever name a screen calls.
        return groupLD(groupMqNumber);
    }

    public LiveData<Resource<BaseDTO>> getDestroyGroupLd() {
        return deleteLD();
    }

    public void destroyGroup(GroupQuery query) {
        doDelete(query);
    }

    public LiveData<Resource<BaseDTO>> getQuitGroupLd() {
        return quitLD();
    }

    public void quitGroup(GroupQuery query) {
        doQuit(query);
    }

    public LiveData<Resource<BaseDTO>> getUpdateGroupNameLd() {
        return updateGroupNameLD();
    }

    public void updateGroupName(GroupNameQuery query) {
        doUpdateGroupName(query);
    }

    public LiveData<Resource<BaseDTO>> getUpdateGroupNickNameLd() {
        return updateGroupNickNameLD();
    }

    public void updateGroupNickName(GroupNickNameQuery query) {
        doUpdateGroupNickName(query);
    }

    public LiveData<List<GroupContactPO>> getMembers(String groupMqNumber, String ownerMqNumber) {
        // groupMqNumber becomes groupMemberLD's number argument and ownerMqNumber its mqNumber
        // argument.
        return groupMemberLD(groupMqNumber, ownerMqNumber);
    }

    public LiveData<PagedList<GroupContactPO>> getMemberPages(String groupMqNumber, String... excludeMqNumbers) {
        // A later searchMembers(keyword) call supplies the keyword for the search registered here.
        return pageSearchLD(groupMqNumber, excludeMqNumbers);
    }

    public void searchMembers(String keyword) {
        doPageSearch(keyword);
    }

    public LiveData<Resource<BaseDTO>> getChangeManagerResult() {
        return changeManagerLD();
    }

    public void changeManager(ManagerQuery query) {
        doChangeManager(query);
    }

    public LiveData<Resource<BaseDTO>> getDeleteResult() {
        // getDeleteResult and getDeleteMemberResult both return memberDeleteLD(), so both are
        // keyed on ACTION_UPDATE_MEMBER_DELETE.
        return memberDeleteLD();
    }

    public LiveData<Resource<BaseDTO>> getDeleteMemberResult() {
        return memberDeleteLD();
    }

    public void deleteMembers(GroupMemberQuery query) {
        doUpdateMemberDelete(query);
    }
}
