/*
 * Exposes contact operations to the UI as LiveData streams keyed by action strings, each backed by
 * a ContactRepository call. Triggered streams pair a getter that registers a function under an
 * action key with a do-method that dispatches an input under the same key, and that function turns
 * the input into the repository's LiveData. Inserts, deletes and remark updates sent through their
 * do-methods put the current user's number from getSelfMqNumber on the query before dispatch. The
 * contact, pending-contact and multiple-contact streams instead hand lazyLD a repository LiveData
 * built at once, and every paged call asks for pages of 40.
 */
package com.bribenix.bribenix_sdk_android.feature.contact;

import android.app.Application;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.paging.PagedList;

import com.bribenix.bribenix_sdk_android.feature.base.BaseViewModel;
import com.bribenix.bribenix_sdk_android.model.dto.BaseDTO;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.model.query.contact.ContactQuery;
import com.bribenix.bribenix_sdk_android.model.query.contact.ContactRemarkQuery;
import com.bribenix.bribenix_sdk_android.model.vo.ContactMultipleVO;
import com.bribenix.bribenix_sdk_android.model.vo.ContactVO;
import com.bribenix.bribenix_sdk_android.resource.Resource;

public class ContactViewModel extends BaseViewModel implements ContactContract.ViewModel {

    /**
     * One repository per view model; every stream here, and deleteContact, goes through it.
     */
    private final ContactRepository repository = new ContactRepository();

    public ContactViewModel(Application application) {
        super(application);
    }

    @Override
    public LiveData<Resource<BaseDTO>> insertLD() {
        // The action key must match the one doInsert dispatches to. The query's vo field is passed
        // to the repository as a second argument next to the query itself.
        return lazyTriggeredLD("ACTION_INSERT", new Function<ContactQuery, LiveData<Resource<BaseDTO>>>() {
            @Override
            public LiveData<Resource<BaseDTO>> apply(ContactQuery input) {
                return repository.insertLD(input, input.vo);
            }
        });
    }

    @Override
    public void doInsert(ContactQuery query) {
        // Any number the caller set is overwritten, so the insert is always made as the current
        // user.
        query.mqNumber = getSelfMqNumber();
        dispatch("ACTION_INSERT", query);
    }

    @Override
    public LiveData<Resource<BaseDTO>> deleteLD() {
        return lazyTriggeredLD("ACTION_DELETE", new Function<ContactQuery, LiveData<Resource<BaseDTO>>>() {
            @Override
            public LiveData<Resource<BaseDTO>> apply(ContactQuery input) {
                return repository.deleteLD(input);
            }
        });
    }

    @Override
    public void doDelete(ContactQuery query) {
        query.mqNumber = getSelfMqNumber();
        dispatch("ACTION_DELETE", query);
    }

    /**
     * Calls the repository directly instead of dispatching, so no stream observer sees a result,
     * and the query's mqNumber stays as the caller set it.
     */
    public void deleteContact(ContactQuery query) {
        repository.deleteContact(query);
    }

    @Override
    public LiveData<Resource<BaseDTO>> updateRemark() {
        return lazyTriggeredLD("ACTION_UPDATE_REMARK", new Function<ContactRemarkQuery, LiveData<Resource<BaseDTO>>>() {
            @Override
            public LiveData<Resource<BaseDTO>> apply(ContactRemarkQuery input) {
                return repository.updateRemark(input);
            }
        });
    }

    @Override
    public void doUpdateRemark(ContactRemarkQuery query) {
        query.mqNumber = getSelfMqNumber();
        dispatch("ACTION_UPDATE_REMARK", query);
    }

    @Override
    public LiveData<Resource<PagedList<ContactPO>>> pageLD() {
        // Java evaluates repository.pageLD(...) as the argument each time this getter runs,
        // whatever lazyLD then does with the key. The list is for the current user, in pages of
        // 40.
        return lazyLD("ACTION_PAGE", repository.pageLD(getSelfMqNumber(), 40));
    }

    @Override
    public LiveData<Resource<PagedList<ContactVO>>> pagePendingLD() {
        return lazyLD("ACTION_PAGE_PENDING", repository.pagePendingLD(getSelfMqNumber(), 40));
    }

    @Override
    public LiveData<ContactMultipleVO> multipleVoLD() {
        return lazyLD("ACTION_MULTIPLE", repository.multipleVoLD());
    }

    @Override
    public LiveData<PagedList<ContactPO>> pageSearchLD(String... excludeMqs) {
        // The keyword arrives through doPageSearch. excludeMqs is captured by the function built
        // in this call and passed with every keyword. Unlike the privacy and group lists, no self
        // number is sent.
        return lazyTriggeredLD("ACTION_PAGE_SEARCH", new Function<String, LiveData<PagedList<ContactPO>>>() {
            @Override
            public LiveData<PagedList<ContactPO>> apply(String input) {
                return repository.pageSearchLD(input, 40, excludeMqs);
            }
        });
    }

    @Override
    public void doPageSearch(String keyword) {
        dispatch("ACTION_PAGE_SEARCH", keyword);
    }

    @Override
    public LiveData<PagedList<ContactPO>> pagePrivacyBlacklistLD(String... excludeMqs) {
        // The three privacy lists share one shape and differ only in their action key and the last
        // argument to pagePrivacyLD: 4 here, 2 for the basic list and 1 for the dynamic list.
        return lazyTriggeredLD("ACTION_PAGE_PRIVACY_BLACKLIST", new Function<String, LiveData<PagedList<ContactPO>>>() {
            @Override
            public LiveData<PagedList<ContactPO>> apply(String input) {
                return repository.pagePrivacyLD(input, getSelfMqNumber(), 40, 4);
            }
        });
    }

    @Override
    public void doPagePrivacyBlacklist(String keyword) {
        dispatch("ACTION_PAGE_PRIVACY_BLACKLIST", keyword);
    }

    @Override
    public LiveData<PagedList<ContactPO>> pagePrivacyBasicLD(String... excludeMqs) {
        return lazyTriggeredLD("ACTION_PAGE_PRIVACY_BASIC", new Function<String, LiveData<PagedList<ContactPO>>>() {
            @Override
            public LiveData<PagedList<ContactPO>> apply(String input) {
                return repository.pagePrivacyLD(input, getSelfMqNumber(), 40, 2);
            }
        });
    }

    @Override
    public void doPagePrivacyBasic(String keyword) {
        dispatch("ACTION_PAGE_PRIVACY_BASIC", keyword);
    }

    @Override
    public LiveData<PagedList<ContactPO>> pagePrivacyDynamicLD(String... excludeMqs) {
        return lazyTriggeredLD("ACTION_PAGE_PRIVACY_DYNAMIC", new Function<String, LiveData<PagedList<ContactPO>>>() {
            @Override
            public LiveData<PagedList<ContactPO>> apply(String input) {
                return repository.pagePrivacyLD(input, getSelfMqNumber(), 40, 1);
            }
        });
    }

    @Override
    public void doPagePrivacyDynamic(String keyword) {
        dispatch("ACTION_PAGE_PRIVACY_DYNAMIC", keyword);
    }

    @Override
    public LiveData<PagedList<ContactPO>> pageGroupMemberInsertPublic(String groupMqNumber, String... excludeMqs) {
        // The public and private group lists call the same pageGroup with the group number
        // captured from this getter. This one passes the trailing values 1 and 2, and the private
        // one passes only 1.
        return lazyTriggeredLD("ACTION_PAGE_GROUP_INSERT_PUBLIC", new Function<String, LiveData<PagedList<ContactPO>>>() {
            @Override
            public LiveData<PagedList<ContactPO>> apply(String input) {
                return repository.pageGroup(input, getSelfMqNumber(), groupMqNumber, 40, excludeMqs, 1, 2);
            }
        });
    }

    @Override
    public void doPageGroupMemberInsertPublic(String keyword) {
        dispatch("ACTION_PAGE_GROUP_INSERT_PUBLIC", keyword);
    }

    @Override
    public LiveData<PagedList<ContactPO>> pageGroupMemberInsertPrivate(String groupMqNumber, String... excludeMqs) {
        return lazyTriggeredLD("ACTION_PAGE_GROUP_INSERT_PRIVATE", new Function<String, LiveData<PagedList<ContactPO>>>() {
            @Override
            public LiveData<PagedList<ContactPO>> apply(String input) {
                return repository.pageGroup(input, getSelfMqNumber(), groupMqNumber, 40, excludeMqs, 1);
            }
        });
    }

    @Override
    public void doPageGroupMemberInsertPrivate(String keyword) {
        dispatch("ACTION_PAGE_GROUP_INSERT_PRIVATE", keyword);
    }

    @Override
    public LiveData<Resource<ContactVO>> contactVoLD() {
        // doOneVo dispatches a target number, and the repository also gets the current user's
        // number, so the result depends on both.
        return lazyTriggeredLD("ACTION_ONE_AND_BASIC", new Function<String, LiveData<Resource<ContactVO>>>() {
            @Override
            public LiveData<Resource<ContactVO>> apply(String input) {
                return repository.contactVoLD(getSelfMqNumber(), input);
            }
        });
    }

    @Override
    public void doOneVo(String targetMqNumber) {
        dispatch("ACTION_ONE_AND_BASIC", targetMqNumber);
    }

    @Override
    public LiveData<ContactPO> oneLD() {
        // Unlike contactVoLD, this looks a contact up by its number alone and yields a bare
        // ContactPO with no Resource wrapper.
        return lazyTriggeredLD("ACTION_ONE", new Function<String, LiveData<ContactPO>>() {
            @Override
            public LiveData<ContactPO> apply(String input) {
                return repository.oneLD(input);
            }
        });
    }

    @Override
    public void doOne(String mqNumber) {
        dispatch("ACTION_ONE", mqNumber);
    }

}
