/*
 * Exposes contact data to the UI as LiveData by pairing each getter with a request method through
 * a shared ACTION_ key string. Getters built with lazyTriggeredLD register a Function under a key.
 * The matching request or query method passes a value to dispatch under that same key, and the
 * Function's parameter type matches what that method passes. Methods that carry a query object
 * stamp the user's own number from getSelfMqNumber before dispatching. Pending and
 * multiple-contact data use lazyLD instead, which takes a LiveData built straight from the
 * repository.
 */
package unnamed;

import android.app.Application;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.paging.PagedList;

import com.bribenix.bribenix_sdk_android.feature.contact.ContactRepository;
import com.bribenix.bribenix_sdk_android.model.dto.BaseDTO;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.model.query.contact.ContactQuery;
import com.bribenix.bribenix_sdk_android.model.query.contact.ContactRemarkQuery;
import com.bribenix.bribenix_sdk_android.model.vo.ContactMultipleVO;
import com.bribenix.bribenix_sdk_android.model.vo.ContactVO;
import com.bribenix.bribenix_sdk_android.resource.Resource;

public class ContactViewModel extends BaseChatViewModel implements ContactActions {
    /**
     * Each key links a getter to its request method, for example ACTION_INSERT pairs insertContact
     * with insertContactQuery and ACTION_DELETE pairs deleteContact with deleteContactQuery, so
     * renaming one side breaks the pairing.
     */
    private static final String ACTION_INSERT = "ACTION_INSERT";
    private static final String ACTION_DELETE = "ACTION_DELETE";
    private static final String ACTION_ONE = "ACTION_ONE";
    private static final String ACTION_UPDATE_REMARK = "ACTION_UPDATE_REMARK";
    private static final String ACTION_ONE_AND_BASIC = "ACTION_ONE_AND_BASIC";
    private static final String ACTION_MULTIPLE = "ACTION_MULTIPLE";

    /**
     * Paging keys carry a String page flag or search key rather than a query object; the request*
     * methods further down dispatch those strings.
     */
    private static final String ACTION_PAGE_PENDING = "ACTION_PAGE_PENDING";
    private static final String ACTION_PAGE_SEARCH = "ACTION_PAGE_SEARCH";
    private static final String ACTION_PAGE_PRIVACY_BASIC = "ACTION_PAGE_PRIVACY_BASIC";
    private static final String ACTION_PAGE_PRIVACY_DYNAMIC = "ACTION_PAGE_PRIVACY_DYNAMIC";
    private static final String ACTION_PAGE_PRIVACY_BLACKLIST = "ACTION_PAGE_PRIVACY_BLACKLIST";
    private static final String ACTION_PAGE_GROUP_INSERT_PUBLIC = "ACTION_PAGE_GROUP_INSERT_PUBLIC";
    private static final String ACTION_PAGE_GROUP_INSERT_PRIVATE = "ACTION_PAGE_GROUP_INSERT_PRIVATE";

    /**
     * Created in the constructor and public, so callers can reach repository methods directly, as
     * cacheContact does with deleteContact.
     */
    public final ContactRepository repository;

    public ContactViewModel(Application application) {
        super(application);
        repository = new ContactRepository();
    }


    /**
     * Maps a dispatched ContactQuery to a delete call; deleteContactQuery fills in mqNumber before
     * dispatching, so queries arriving here already carry the user's own number.
     */
    public LiveData<Resource<BaseDTO>> deleteContact() {
        return lazyTriggeredLD(ACTION_DELETE, new Function<ContactQuery, LiveData<Resource<BaseDTO>>>() {
            @Override
            public LiveData<Resource<BaseDTO>> apply(ContactQuery contactQuery) {
                return repository.deleteLD(contactQuery);
            }
        });
    }

    public LiveData<Resource<PagedList<ContactVO>>> getPendingContacts() {
        // Java evaluates both arguments on every call, so pagePendingLD runs each time this getter
        // is invoked; the page size is fixed at 40.
        return lazyLD(ACTION_PAGE_PENDING, repository.pagePendingLD(getSelfMqNumber(), 40));
    }

    /**
     * keywords and hiddenUuids are captured by this Function instance; requestGroupInsertPublic
     * supplies only pageFlag, so changing the keywords means calling this getter again.
     */
    public LiveData<PagedList<ContactPO>> getPublicGroupContacts(final String keywords, final String ...hiddenUuids) {
        return lazyTriggeredLD(ACTION_PAGE_GROUP_INSERT_PUBLIC, new Function<String, LiveData<PagedList<ContactPO>>>() {
            @Override
            public LiveData<PagedList<ContactPO>> apply(String pageFlag) {
                // Differs from the private variant only by the extra trailing argument 2 passed
                // after 1.
                return repository.pageGroup(pageFlag, getSelfMqNumber(), keywords, 40, hiddenUuids,
                        1,
                        2);
            }
        });
    }

    public LiveData<PagedList<ContactPO>> getPrivateGroupContacts(final String keywords, final String ...hiddenUuids) {
        return lazyTriggeredLD(ACTION_PAGE_GROUP_INSERT_PRIVATE, new Function<String, LiveData<PagedList<ContactPO>>>() {
            @Override
            public LiveData<PagedList<ContactPO>> apply(String pageFlag) {
                return repository.pageGroup(pageFlag, getSelfMqNumber(), keywords, 40, hiddenUuids,
                        1);
            }
        });
    }

    /**
     * The three privacy getters differ only in key and in the last argument to pagePrivacyLD: 1
     * here, 2 for basic and 4 for blacklist.
     */
    public LiveData<PagedList<ContactPO>> getDynamicContacts(final String ...hiddenUuids) {
        return lazyTriggeredLD(ACTION_PAGE_PRIVACY_DYNAMIC, new Function<String, LiveData<PagedList<ContactPO>>>() {
            @Override
            public LiveData<PagedList<ContactPO>> apply(String cursor) {
                return repository.pagePrivacyLD(cursor, getSelfMqNumber(), 40, 1);
            }
        });
    }

    public LiveData<PagedList<ContactPO>> getBasicContacts(final String ...hiddenUuids) {
        return lazyTriggeredLD(ACTION_PAGE_PRIVACY_BASIC, new Function<String, LiveData<PagedList<ContactPO>>>() {
            @Override
            public LiveData<PagedList<ContactPO>> apply(String pageFlag) {
                return repository.pagePrivacyLD(pageFlag, getSelfMqNumber(), 40, 2);
            }
        });
    }

    public LiveData<PagedList<ContactPO>> getBlacklistContacts(final String ...hiddenUuids) {
        return lazyTriggeredLD(ACTION_PAGE_PRIVACY_BLACKLIST, new Function<String, LiveData<PagedList<ContactPO>>>() {
            @Override
            public LiveData<PagedList<ContactPO>> apply(String pageFlag) {
                return repository.pagePrivacyLD(pageFlag, getSelfMqNumber(), 40, 4);
            }
        });
    }

    /**
     * Overwrites mqNumber on the caller's own object before dispatching, replacing any value the
     * caller set; the result arrives through getRemarkUpdate, which shares ACTION_UPDATE_REMARK.
     */
    public void saveRemark(ContactRemarkQuery remarkQuery) {
        remarkQuery.mqNumber = getSelfMqNumber();
        dispatch(ACTION_UPDATE_REMARK, remarkQuery);
    }

    public LiveData<Resource<BaseDTO>> getRemarkUpdate() {
        return lazyTriggeredLD(ACTION_UPDATE_REMARK, new Function<ContactRemarkQuery, LiveData<Resource<BaseDTO>>>() {
            @Override
            public LiveData<Resource<BaseDTO>> apply(ContactRemarkQuery remarkQuery) {
                return repository.updateRemark(remarkQuery);
            }
        });
    }

    /**
     * As with getPendingContacts, multipleVoLD is called on every invocation because it is an
     * argument to lazyLD.
     */
    public LiveData<ContactMultipleVO> getMultipleContacts() {
        return lazyLD(ACTION_MULTIPLE, repository.multipleVoLD());
    }

    /**
     * hiddenUuids is fixed for this Function, while each requestSearch call supplies a new key
     * that arrives as randomKey.
     */
    public LiveData<PagedList<ContactPO>> searchPagedContacts(final String... hiddenUuids) {
        return lazyTriggeredLD(ACTION_PAGE_SEARCH, new Function<String, LiveData<PagedList<ContactPO>>>() {
            @Override
            public LiveData<PagedList<ContactPO>> apply(String randomKey) {
                return repository.pageSearchLD(randomKey, 40, hiddenUuids);
            }
        });
    }

    /**
     * Fed by requestOne with an encrypted uuid; unlike getOneAndBasicContact, it wraps the result
     * in no Resource and passes no self number.
     */
    public LiveData<ContactPO> getOneContact() {
        return lazyTriggeredLD(ACTION_ONE, new Function<String, LiveData<ContactPO>>() {
            @Override
            public LiveData<ContactPO> apply(String encryptedUuid) {
                return repository.oneLD(encryptedUuid);
            }
        });
    }

    /**
     * getSelfMqNumber is read inside apply, so the self number is taken when each dispatched uuid
     * is processed, not when the getter is built.
     */
    public LiveData<Resource<ContactVO>> getOneAndBasicContact() {
        return lazyTriggeredLD(ACTION_ONE_AND_BASIC, new Function<String, LiveData<Resource<ContactVO>>>() {
            @Override
            public LiveData<Resource<ContactVO>> apply(String encryptedUuid) {
                return repository.contactVoLD(getSelfMqNumber(), encryptedUuid);
            }
        });
    }

    public LiveData<Resource<BaseDTO>> insertContact() {
        return lazyTriggeredLD(ACTION_INSERT, new Function<ContactQuery, LiveData<Resource<BaseDTO>>>() {
            @Override
            public LiveData<Resource<BaseDTO>> apply(ContactQuery query) {
                // The query must carry vo, because query.vo is passed as the second argument; a
                // null vo reaches insertLD unchanged.
                return repository.insertLD(query, query.vo);
            }
        });
    }

    /**
     * The request* methods only pick the key; a String dispatched here reaches the getter whose
     * Function takes a String under ACTION_PAGE_SEARCH.
     */
    public void requestSearch(String key) {
        dispatch(ACTION_PAGE_SEARCH, key);
    }

    public void requestBlacklist(String key) {
        dispatch(ACTION_PAGE_PRIVACY_BLACKLIST, key);

    }

    public void requestPrivacyDynamic(String key) {
        dispatch(ACTION_PAGE_PRIVACY_DYNAMIC, key);
    }

    public void requestPrivacyBasic(String key) {
        dispatch(ACTION_PAGE_PRIVACY_BASIC, key);
    }

    public void requestGroupInsertPublic(String key){
        dispatch(ACTION_PAGE_GROUP_INSERT_PUBLIC,key);
    }

    public void requestGroupInsertPrivate(String key){
        dispatch(ACTION_PAGE_GROUP_INSERT_PRIVATE,key);
    }

    public void requestOne(String encryptedUuid) {
        dispatch(ACTION_ONE, encryptedUuid);
    }

    public void requestOneAndBasic(String encryptedUuid) {
        dispatch(ACTION_ONE_AND_BASIC, encryptedUuid);
    }

    /**
     * Sets mqNumber first, so the ContactQuery is complete when insertContact's Function receives
     * it.
     */
    public void insertContactQuery(ContactQuery query) {
        query.mqNumber = getSelfMqNumber();
        dispatch(ACTION_INSERT, query);
    }

    /**
     * Like insertContactQuery, it mutates the caller's query before dispatching, here under
     * ACTION_DELETE.
     */
    public void deleteContactQuery(ContactQuery query) {
        query.mqNumber = getSelfMqNumber();
        dispatch(ACTION_DELETE, query);
    }

    /**
     * Calls repository.deleteContact directly without dispatching ACTION_DELETE, so it bypasses
     * the deleteContact() LiveData path and returns nothing.
     */
    public void cacheContact(final ContactQuery query) {
        repository.deleteContact(query);
    }

}
