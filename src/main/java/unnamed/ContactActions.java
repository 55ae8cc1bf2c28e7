package unnamed;

import androidx.lifecycle.LiveData;
import androidx.paging.PagedList;

import com.bribenix.bribenix_sdk_android.model.dto.BaseDTO;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.model.query.contact.ContactQuery;
import com.bribenix.bribenix_sdk_android.model.vo.ContactMultipleVO;
import com.bribenix.bribenix_sdk_android.model.vo.ContactVO;
import com.bribenix.bribenix_sdk_android.resource.Resource;

/**
 * What the screens ask of ContactViewModel: each request* or *Query method dispatches a value, and
 * the getter under the same action key delivers the result.
 */
public interface ContactActions {
    LiveData<Resource<BaseDTO>> deleteContact();

    LiveData<Resource<PagedList<ContactVO>>> getPendingContacts();

    LiveData<PagedList<ContactPO>> getPublicGroupContacts(String keywords, String... hiddenUuids);

    LiveData<PagedList<ContactPO>> getPrivateGroupContacts(String keywords, String... hiddenUuids);

    LiveData<PagedList<ContactPO>> getDynamicContacts(String... hiddenUuids);

    LiveData<PagedList<ContactPO>> getBasicContacts(String... hiddenUuids);

    LiveData<PagedList<ContactPO>> getBlacklistContacts(String... hiddenUuids);

    LiveData<ContactMultipleVO> getMultipleContacts();

    LiveData<PagedList<ContactPO>> searchPagedContacts(String... hiddenUuids);

    LiveData<Resource<ContactVO>> getOneAndBasicContact();

    LiveData<Resource<BaseDTO>> insertContact();

    void requestSearch(String key);

    void requestBlacklist(String key);

    void requestPrivacyDynamic(String key);

    void requestPrivacyBasic(String key);

    void requestGroupInsertPublic(String key);

    void requestGroupInsertPrivate(String key);

    void requestOneAndBasic(String encryptedUuid);

    void insertContactQuery(ContactQuery query);

    void deleteContactQuery(ContactQuery query);

    void cacheContact(ContactQuery query);
}
