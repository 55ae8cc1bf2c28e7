/*
 * Declares the contact feature's contract: string action keys and three interfaces that split the
 * work into layers. Repository pairs server calls with local storage and returns LiveData. Local
 * reads and writes the on-device store; a paged read returns a DataSource.Factory, and a void
 * overload with the same name stores a fetched PageDTO. ViewModel pairs do* triggers with LiveData
 * getters that callers observe for the outcome.
 */
package com.bribenix.bribenix_sdk_android.feature.contact;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.paging.PagedList;

import com.bribenix.bribenix_sdk_android.model.dto.BaseDTO;
import com.bribenix.bribenix_sdk_android.model.dto.PageDTO;
import com.bribenix.bribenix_sdk_android.model.dto.contact.ContactProfileDTO;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.model.query.contact.ContactQuery;
import com.bribenix.bribenix_sdk_android.model.query.contact.ContactRemarkQuery;
import com.bribenix.bribenix_sdk_android.model.vo.ContactMultipleVO;
import com.bribenix.bribenix_sdk_android.model.vo.ContactVO;
import com.bribenix.bribenix_sdk_android.resource.Resource;

public class ContactContract {

    /**
     * Action keys are plain strings, and each value equals the constant's name except
     * ACTION_CONTACT_VO, whose value is ACTION_ONE_AND_BASIC. Compare against the constant, not a
     * literal of its name.
     */
    public static final String ACTION_ONE = "ACTION_ONE";
    public static final String ACTION_CONTACT_VO = "ACTION_ONE_AND_BASIC";
    public static final String ACTION_INSERT = "ACTION_INSERT";
    public static final String ACTION_DELETE = "ACTION_DELETE";
    public static final String ACTION_UPDATE_REMARK = "ACTION_UPDATE_REMARK";
    public static final String ACTION_PAGE = "ACTION_PAGE";
    public static final String ACTION_PAGE_SEARCH = "ACTION_PAGE_SEARCH";
    public static final String ACTION_PAGE_PRIVACY_DYNAMIC = "ACTION_PAGE_PRIVACY_DYNAMIC";
    public static final String ACTION_PAGE_PRIVACY_BASIC = "ACTION_PAGE_PRIVACY_BASIC";
    public static final String ACTION_PAGE_PRIVACY_BLACKLIST = "ACTION_PAGE_PRIVACY_BLACKLIST";
    public static final String ACTION_MULTIPLE = "ACTION_MULTIPLE";
    public static final String ACTION_LIST_SEARCH = "ACTION_LIST_SEARCH";
    public static final String ACTION_PAGE_PENDING = "ACTION_PAGE_PENDING";
    public static final String ACTION_PAGE_GROUP_INSERT_PRIVATE = "ACTION_PAGE_GROUP_INSERT_PRIVATE";
    public static final String ACTION_PAGE_GROUP_INSERT_PUBLIC = "ACTION_PAGE_GROUP_INSERT_PUBLIC";
    public static final String ACTION_PAGE_GROUP_UPDATE_MEMBER_INSERT = "ACTION_PAGE_GROUP_UPDATE_MEMBER_INSERT";

    /**
     * In ContactRepository, methods returning Resource wrap a server call. Those returning plain
     * LiveData (search, privacy, group, multiple and one) read local data only.
     */
    interface Repository {
        LiveData<Resource<BaseDTO>> insertLD(final ContactQuery query, final ContactVO vo);
        LiveData<Resource<BaseDTO>> deleteLD(final ContactQuery query);
        LiveData<Resource<BaseDTO>> updateRemark(final ContactRemarkQuery query);
        LiveData<Resource<PagedList<ContactPO>>> pageLD(String mqNumber, int pageSize);
        LiveData<Resource<PagedList<ContactVO>>> pagePendingLD(String mqNumber, int pageSize);
        /**
         * Calling with no excludes passes an empty array, not null.
         */
        LiveData<PagedList<ContactPO>> pageSearchLD(String keyword, int pageSize, String... excludes);
        LiveData<PagedList<ContactPO>> pagePrivacyLD(String keyword, String category, int pageSize, int type);
        LiveData<ContactMultipleVO> multipleVoLD();
        LiveData<ContactPO> oneLD(String mqNumber);
        /**
         * excludes is a plain array here while relation is varargs, so callers must build the
         * excludes array themselves and may list several relation values.
         */
        LiveData<PagedList<ContactPO>> pageGroup(String keyword, String groupNumber, String category, int pageSize, String[] excludes, int... relation);
        LiveData<Resource<ContactVO>> contactVoLD(String mqNumber, String targetMqNumber);
    }

    interface Local {
        void insert(final ContactQuery query, final ContactVO vo);

        void delete(final ContactQuery query);

        void updateRemark(final ContactRemarkQuery query);

        DataSource.Factory<Integer, ContactPO> page();

        void page(final PageDTO<ContactPO> page);

        /**
         * Reads pending contacts as ContactVO, while its write overload takes a page of ContactPO
         * rows.
         */
        DataSource.Factory<Integer, ContactVO> pagePending();

        void pagePending(final PageDTO<ContactPO> page);

        LiveData<ContactMultipleVO> multipleVo();

        DataSource.Factory<Integer, ContactPO> pageSearch(String keyword, String... excludes);

        DataSource.Factory<Integer, ContactPO> pagePrivacy(String keyword, int type);

        DataSource.Factory<Integer, ContactPO> pageGroup(String keyword, String groupNumber, String category, String[] excludes, int... relation);

        /**
         * In ContactLocal this both builds the ContactVO and persists it.
         */
        ContactVO contactVo(ContactProfileDTO profileDTO);

        LiveData<ContactVO> contactVoLD(String mqNumber);
        LiveData<ContactPO> oneLD(String mqNumber);
    }

    /**
     * Each do* method starts an operation, and a paired getter exposes its result, for example
     * doInsert with insertLD.
     */
    interface ViewModel {
        void doOneVo(final String targetMqNumber);
        LiveData<Resource<ContactVO>> contactVoLD();
        void doOne(String mqNumber);
        LiveData<ContactPO> oneLD();
        void doInsert(final ContactQuery query);
        LiveData<Resource<BaseDTO>> insertLD();
        void doDelete(final ContactQuery query);
        LiveData<Resource<BaseDTO>> deleteLD();
        void doUpdateRemark(final ContactRemarkQuery query);
        LiveData<Resource<BaseDTO>> updateRemark();
        LiveData<Resource<PagedList<ContactPO>>> pageLD();
        void doPageSearch(final String keyword);
        /**
         * The three privacy triggers share a uid argument, and each pairs with the like-named
         * getter that takes excludes.
         */
        void doPagePrivacyDynamic(String uid);
        void doPagePrivacyBasic(String uid);
        void doPagePrivacyBlacklist(String uid);
        LiveData<PagedList<ContactPO>> pagePrivacyDynamicLD(String... excludes);
        LiveData<PagedList<ContactPO>> pagePrivacyBasicLD(String... excludes);
        LiveData<PagedList<ContactPO>> pagePrivacyBlacklistLD(String... excludes);
        LiveData<PagedList<ContactPO>> pageSearchLD(final String... excludes);
        LiveData<Resource<PagedList<ContactVO>>> pagePendingLD();
        LiveData<ContactMultipleVO> multipleVoLD();

        /**
         * Private and public group-insert lists are separate trigger and getter pairs keyed by
         * lobbyId.
         */
        void doPageGroupMemberInsertPrivate(final String lobbyId);
        void doPageGroupMemberInsertPublic(final String lobbyId);
        LiveData<PagedList<ContactPO>> pageGroupMemberInsertPrivate(String lobbyId, final String... excludes);
        LiveData<PagedList<ContactPO>> pageGroupMemberInsertPublic(String lobbyId, final String... excludes);

    }
}
