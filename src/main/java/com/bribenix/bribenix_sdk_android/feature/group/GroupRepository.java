/*
 * Joins the group REST service with the local store. Each mutating method builds an anonymous
 * RetrofitDefaultResource, and asLiveData exposes that request's Resource to the caller. Its
 * createCall issues the request, and its saveCallResult, where overridden, mirrors the change into
 * GroupLocal. The read methods never touch the network; they observe or page the database through
 * GroupLocal.
 */
package com.bribenix.bribenix_sdk_android.feature.group;

import androidx.lifecycle.LiveData;
import androidx.paging.LivePagedListBuilder;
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
import com.bribenix.bribenix_sdk_android.resource.retrofit.RetrofitDefaultResource;
import com.bribenix.bribenix_sdk_android.retrofit.RetrofitManager;

import java.util.List;

import retrofit2.Call;

public class GroupRepository implements GroupContract.Repository {

    private final GroupLocal local;
    private final GroupRemote remote;

    /**
     * Each repository builds its own GroupLocal and Retrofit service, and GroupLocal in turn uses
     * the AppDatabase singleton.
     */
    public GroupRepository() {
        local = new GroupLocal();
        remote = RetrofitManager.create(GroupRemote.class);
    }

    /**
     * The created group's number arrives in the response DTO, so the local insert can only happen
     * in saveCallResult, after the request.
     */
    @Override
    public LiveData<Resource<MqCreateDTO>> insertLD(final GroupCreateQuery query) {
        return new RetrofitDefaultResource<MqCreateDTO>() {

            @Override
            public Call<MqCreateDTO> createCall() {
                return remote.insert(query);
            }

            @Override
            public void saveCallResult(MqCreateDTO dto) {
                local.insert(query, dto);
            }
        }.asLiveData();
    }

    /**
     * Destroying a group only marks it invalid locally through setInvalid; its group and
     * membership rows stay.
     */
    @Override
    public LiveData<Resource<BaseDTO>> deleteLD(final GroupQuery query) {
        return new RetrofitDefaultResource<BaseDTO>() {

            @Override
            public Call<BaseDTO> createCall() {
                return remote.delete(query);
            }

            @Override
            public void saveCallResult(BaseDTO dto) {
                local.setInvalid(query);
            }
        }.asLiveData();
    }

    /**
     * Quitting stores the same invalid mark as destroying, so the local store does not distinguish
     * the two.
     */
    @Override
    public LiveData<Resource<BaseDTO>> quitLD(final GroupQuery query) {
        return new RetrofitDefaultResource<BaseDTO>() {

            @Override
            public Call<BaseDTO> createCall() {
                return remote.quit(query);
            }

            @Override
            public void saveCallResult(BaseDTO dto) {
                local.setInvalid(query);
            }
        }.asLiveData();
    }

    @Override
    public LiveData<Resource<BaseDTO>> changeManagerLD(final ManagerQuery query) {
        return new RetrofitDefaultResource<BaseDTO>() {

            @Override
            public Call<BaseDTO> createCall() {
                return remote.changeManager(query);
            }

            @Override
            public void saveCallResult(BaseDTO dto) {
                local.changeManager(query);
            }
        }.asLiveData();
    }

    @Override
    public LiveData<Resource<BaseDTO>> updateGroupNameLD(final GroupNameQuery groupNameQuery) {
        return new RetrofitDefaultResource<BaseDTO>() {

            @Override
            public Call<BaseDTO> createCall() {
                return remote.updateGroupName(groupNameQuery);
            }

            @Override
            public void saveCallResult(BaseDTO dto) {
                local.updateGroupName(groupNameQuery);
            }
        }.asLiveData();
    }

    @Override
    public LiveData<Resource<BaseDTO>> updateGroupNickNameLD(final GroupNickNameQuery groupMemberNameQuery) {
        return new RetrofitDefaultResource<BaseDTO>() {

            @Override
            public Call<BaseDTO> createCall() {
                return remote.updateMemberName(groupMemberNameQuery);
            }

            @Override
            public void saveCallResult(BaseDTO dto) {
                local.updateGroupNickName(groupMemberNameQuery);
            }
        }.asLiveData();
    }

    /**
     * Example: size 20 gives an initial load of 40, pages of 20 and a prefetch distance of (int)
     * 5.0 = 5; size 3 gives 6, 3 and (int) 0.75 = 0.
     */
    @Override
    public LiveData<PagedList<GroupVO>> pageLD(String mqNumber, int size) {
        PagedList.Config config = new PagedList.Config.Builder()
                .setInitialLoadSizeHint(size * 2)
                .setPageSize(size)
                .setPrefetchDistance((int) (size * 0.25))
                .build();
        // LivePagedListBuilder creates data sources from the factory and emits a new PagedList
        // each time the current source is invalidated.
        return new LivePagedListBuilder<>(local.page(), config).build();
    }

    @Override
    public LiveData<GroupVO> groupLD(String groupMqNumber) {
        return local.groupLD(groupMqNumber);
    }

    @Override
    public LiveData<List<GroupContactPO>> queryGroupMemberLD(String groupMqNumber, String mqNumber) {
        return local.queryGroupMemberLD(groupMqNumber, mqNumber);
    }

    /**
     * Uses the same sizing as pageLD; mqNumber is forwarded as the group number, and GroupLocal
     * wraps keyword in % wildcards.
     */
    @Override
    public LiveData<PagedList<GroupContactPO>> pageSearchLD(String mqNumber, String keyword, int size, String... mqNumbers) {
        PagedList.Config config = new PagedList.Config.Builder()
                .setInitialLoadSizeHint(size * 2)
                .setPageSize(size)
                .setPrefetchDistance((int) (size * 0.25))
                .build();
        return new LivePagedListBuilder<>(local.pageSearch(mqNumber, keyword, mqNumbers), config).build();
    }

    @Override
    public LiveData<Resource<BaseDTO>> updateMemberInsertLD(final GroupMemberQuery query) {
        return new RetrofitDefaultResource<BaseDTO>() {

            @Override
            public Call<BaseDTO> createCall() {
                return remote.updateMemberInsert(query);
            }

            @Override
            public void saveCallResult(BaseDTO dto) {
                // Local rows are added only when the requester is the owner, compared ignoring
                // case so "AB12" equals "ab12", and GroupLocal further limits this to private
                // groups. Other invitations leave the local member list as it is.
                if (query.mqNumber.equalsIgnoreCase(query.ownerMqNumber)) {
                    local.updateMemberInsertLD(query);
                }
            }
        }.asLiveData();
    }

    /**
     * No saveCallResult is defined, so this class writes nothing locally when an invitation is
     * accepted; the reject call below is built the same way.
     */
    @Override
    public LiveData<Resource<BaseDTO>> updateMemberInsertAgreeLD(final MemberQuery query) {
        return new RetrofitDefaultResource<BaseDTO>() {

            @Override
            public Call<BaseDTO> createCall() {
                return remote.updateMemberInsertAgree(query);
            }
        }.asLiveData();
    }

    @Override
    public LiveData<Resource<BaseDTO>> updateMemberInsertRejectLD(final MemberQuery query) {
        return new RetrofitDefaultResource<BaseDTO>() {

            @Override
            public Call<BaseDTO> createCall() {
                return remote.updateMemberInsertReject(query);
            }
        }.asLiveData();
    }

    /**
     * The manager invitation replies, accept here and reject below, likewise override only
     * createCall and store nothing locally.
     */
    @Override
    public LiveData<Resource<BaseDTO>> updateManagerInsertAgreeLD(final ManagerQuery query) {
        return new RetrofitDefaultResource<BaseDTO>() {

            @Override
            public Call<BaseDTO> createCall() {
                return remote.updateManagerInsertAgree(query);
            }
        }.asLiveData();
    }

    @Override
    public LiveData<Resource<BaseDTO>> updateManagerInsertRejectLD(final ManagerQuery query) {
        return new RetrofitDefaultResource<BaseDTO>() {

            @Override
            public Call<BaseDTO> createCall() {
                return remote.updateManagerInsertReject(query);
            }
        }.asLiveData();
    }

    /**
     * On save, each listed member's row is removed from the group locally, all in one transaction.
     */
    @Override
    public LiveData<Resource<BaseDTO>> updateMemberDeleteLD(final GroupMemberQuery query) {
        return new RetrofitDefaultResource<BaseDTO>() {

            @Override
            public Call<BaseDTO> createCall() {
                return remote.updateMemberDelete(query);
            }

            @Override
            public void saveCallResult(BaseDTO dto) {
                local.updateMemberDeleteLD(query);
            }
        }.asLiveData();
    }
}
