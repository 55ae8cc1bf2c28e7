/*
 * Exposes group operations as LiveData by pairing a remote API with a local cache. Each
 * network-backed method wraps one groupApi call in an anonymous NetworkResource and returns its
 * asLiveData() result. Methods that change group state also override saveCallResult to write into
 * groupCache, while read-only requests leave the cache untouched. The plain and paged getters read
 * straight from groupCache without any request. Both fields are created once per repository and
 * shared by every method, so all returned streams work against the same cache.
 */
package unnamed;

import androidx.lifecycle.LiveData;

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

import java.util.List;

public class GroupRepository implements GroupService {
    /**
     * Single cache instance shared by every method; what saveCallResult writes here is what the
     * cache-backed getters below later read.
     */
    public final GroupCacheStore groupCache = new GroupCacheStore();
    /**
     * Created once from ApiFactory for the GroupApi interface; every createCall delegates to it
     * with the caller's query unchanged.
     */
    public final GroupApi groupApi = ApiFactory.create(GroupApi.class);

    @Override
    public LiveData<Resource<BaseDTO>> queryManager(ManagerQuery query) {
        // With no saveCallResult override, the result only reaches the returned LiveData and
        // nothing is written to groupCache.
        return new NetworkResource<BaseDTO>() {
            @Override
            public Call2<BaseDTO> createCall() {
                return groupApi.queryManager(query);
            }
        }.asLiveData();
    }

    @Override
    public LiveData<Resource<BaseDTO>> loadMemberList(MemberQuery query) {
        return new NetworkResource<BaseDTO>() {
            @Override
            public Call2<BaseDTO> createCall() {
                return groupApi.fetchMemberList(query);
            }
        }.asLiveData();
    }

    @Override
    public LiveData<Resource<MqCreateDTO>> createGroup(GroupCreateQuery query) {
        return new NetworkResource<MqCreateDTO>() {
            @Override
            public Call2<MqCreateDTO> createCall() {
                return groupApi.createGroup(query);
            }

            @Override
            public void saveCallResult(MqCreateDTO data) {
                // Both the request query and the returned MqCreateDTO are passed, so the cache can
                // store values that are known only after the server responds alongside what the
                // caller sent.
                groupCache.saveCreatedGroup(query,data);
            }
        }.asLiveData();
    }

    @Override
    public LiveData<Resource<BaseDTO>> modifyGroup(GroupQuery query) {
        return new NetworkResource<BaseDTO>() {
            @Override
            public Call2<BaseDTO> createCall() {
                return groupApi.modifyGroup(query);
            }

            @Override
            public void saveCallResult(BaseDTO data) {
                // The cache is updated from the query the caller sent, and the returned BaseDTO is
                // ignored.
                groupCache.saveGroup(query);
            }
        }.asLiveData();
    }

    @Override
    public LiveData<Resource<BaseDTO>> fetchGroup(GroupQuery query) {
        return new NetworkResource<BaseDTO>() {
            @Override
            public Call2<BaseDTO> createCall() {
                return groupApi.fetchGroup(query);
            }

            @Override
            public void saveCallResult(BaseDTO data) {
                // As in modifyGroup, the cache is filled from the request query and the data
                // argument goes unused.
                groupCache.saveGroup(query);
            }
        }.asLiveData();
    }

    @Override
    public LiveData<Resource<BaseDTO>> fetchManagers(ManagerQuery query) {
        // This is a read-only request like queryManager, so nothing is cached.
        return new NetworkResource<BaseDTO>() {
            @Override
            public Call2<BaseDTO> createCall() {
                return groupApi.fetchManagers(query);
            }
        }.asLiveData();
    }
    @Override
    public LiveData<Resource<BaseDTO>> renameGroup(GroupNameQuery query) {
        return new NetworkResource<BaseDTO>() {
            @Override
            public Call2<BaseDTO> createCall() {
                return groupApi.renameGroup(query);
            }

            @Override
            public void saveCallResult(BaseDTO data) {
                // Only the name carried by the query is written to the cache.
                groupCache.saveGroupName(query);
            }
        }.asLiveData();
    }
    @Override
    public LiveData<Resource<BaseDTO>> changeNickName(GroupNickNameQuery query) {
        return new NetworkResource<BaseDTO>() {
            @Override
            public Call2<BaseDTO> createCall() {
                return groupApi.changeNickName(query);
            }

            @Override
            public void saveCallResult(BaseDTO data) {
                groupCache.saveNickName(query);
            }
        }.asLiveData();
    }

    @Override
    public LiveData<qf<GroupVO>> getGroupPagedList(String search, int pageSize) {

        // The three values derive from pageSize. With pageSize 20 they are 40, 20 and 5. The int
        // cast truncates, so pageSize 3 gives 0 for the last one.
        qf.f config = new qf.f.a()
                .a(pageSize*2)
                .b(pageSize)
                .c((int)(pageSize*0.25))
                .a();

        // The source comes from groupCache filtered by search, and no groupApi call is made here.
        return new nf<>(groupCache.getGroupPagedSource(search),config).a();
    }
    @Override
    public LiveData<GroupVO> getGroup(String key){
        // Returned straight from the cache, so the LiveData reflects whatever the save methods
        // above have written for this key.
        return  groupCache.getGroup(key);
    }


    @Override
    public LiveData<List<GroupContactPO>> getGroupContacts(String key, String query) {
        return groupCache.getGroupContacts(key, query);
    }


    @Override
    public LiveData<qf<GroupContactPO>> getGroupContactsPaged(String key, String query, int pageSize, String... keyword) {

        // Same derivation as in getGroupPagedList: pageSize 10 gives 20, 10 and 2.
        qf.f config = new qf.f.a()
                .a(pageSize*2)
                .b(pageSize)
                .c((int)(pageSize*0.25))
                .a();

        // The keyword varargs array is passed through as is; when the method is called with no
        // keywords, it arrives as an empty array.
        return new nf<>(groupCache.getGroupContactsPagedSource(key, query, keyword),config).a();
    }

    @Override
    public LiveData<Resource<BaseDTO>> sendMemberQuery(MemberQuery query) {
        // Nothing is cached for this request.
        return new NetworkResource<BaseDTO>() {
            @Override
            public Call2<BaseDTO> createCall() {
                return groupApi.sendMemberQuery(query);
            }
        }.asLiveData();
    }

    @Override
    public LiveData<Resource<BaseDTO>> addGroupMember(GroupMemberQuery query) {
        return new NetworkResource<BaseDTO>() {
            @Override
            public Call2<BaseDTO> createCall() {
                return groupApi.addGroupMember(query);
            }

            @Override
            public void saveCallResult(BaseDTO data) {
                // The member change is written from the query alone.
                groupCache.saveGroupMember(query);
            }

        }.asLiveData();
    }

    @Override
    public LiveData<Resource<BaseDTO>> removeGroupMember(GroupMemberQuery query) {
        return new NetworkResource<BaseDTO>() {
            @Override
            public Call2<BaseDTO> createCall() {
                return groupApi.removeGroupMember(query);
            }

            @Override
            public void saveCallResult(BaseDTO data) {
                // The local delete only runs when the two numbers match ignoring case, for example
                // "ab12" and "AB12". Otherwise the server call still happens but the cache is left
                // as it was. mqNumber must be non-null, or equalsIgnoreCase throws.
                if (query.mqNumber.equalsIgnoreCase(query.ownerMqNumber)) {
                    groupCache.deleteGroupMember(query);
                }
            }
        }.asLiveData();
    }

    @Override
    public LiveData<Resource<BaseDTO>> updateManager(ManagerQuery query) {
        return new NetworkResource<BaseDTO>() {
            @Override
            public Call2<BaseDTO> createCall() {
                return groupApi.updateManager(query);
            }

            @Override
            public void saveCallResult(BaseDTO data) {
                // Manager changes are cached from the query, not from the response.
                groupCache.saveManager(query);

            }
        }.asLiveData();
    }
}
