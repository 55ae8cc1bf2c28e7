/*
 * Declares the privacy feature's string action keys and the contracts of its three layers. Local
 * does synchronous database work, Repository reports each operation through LiveData, and
 * ViewModel is the caller-facing side. The blacklist, basic and dynamic lists each get the same
 * replace, insert, delete and page operations across the layers, and a boolean insert flag chooses
 * between adding and removing entries. Repository replace and page calls take the mqNumber
 * explicitly, the ViewModel versions of those calls do not, and Local's write and page methods
 * never do.
 */
package com.bribenix.bribenix_sdk_android.feature.privacy;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.paging.PagedList;

import com.bribenix.bribenix_sdk_android.model.dto.BaseDTO;
import com.bribenix.bribenix_sdk_android.model.dto.PageDTO;
import com.bribenix.bribenix_sdk_android.model.dto.setting.PrivacyDTO;
import com.bribenix.bribenix_sdk_android.model.dto.setting.ProfileDTO;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.model.po.PrivacyPO;
import com.bribenix.bribenix_sdk_android.model.query.setting.PrivacySelfQuery;
import com.bribenix.bribenix_sdk_android.model.query.setting.ProfileQuery;
import com.bribenix.bribenix_sdk_android.resource.Resource;

public class PrivacyContract {
    /**
     * Each key's value is identical to its constant name, so the keys are distinct and can be
     * compared as plain strings.
     */
    public static final String ACTION_INSERT_BLACKLIST = "ACTION_INSERT_BLACKLIST";
    public static final String ACTION_DELETE_BLACKLIST = "ACTION_DELETE_BLACKLIST";
    public static final String ACTION_PAGE_BLACKLIST = "ACTION_PAGE_BLACKLIST";
    public static final String ACTION_UPDATE_BLACKLIST = "ACTION_UPDATE_BLACKLIST";

    public static final String ACTION_PAGE_BASIC = "ACTION_PAGE_BASIC";
    public static final String ACTION_UPDATE_BASIC = "ACTION_UPDATE_BASIC";
    public static final String ACTION_INSERT_BASIC = "ACTION_INSERT_BASIC";
    public static final String ACTION_DELETE_BASIC = "ACTION_DELETE_BASIC";

    /**
     * The basic and dynamic self settings have only an update key, with no insert, delete or page
     * counterpart.
     */
    public static final String ACTION_UPDATE_BASIC_SELF = "ACTION_UPDATE_BASIC_SELF";

    public static final String ACTION_PAGE_DYNAMIC = "ACTION_PAGE_DYNAMIC";
    public static final String ACTION_UPDATE_DYNAMIC = "ACTION_UPDATE_DYNAMIC";
    public static final String ACTION_INSERT_DYNAMIC = "ACTION_INSERT_DYNAMIC";
    public static final String ACTION_DELETE_DYNAMIC = "ACTION_DELETE_DYNAMIC";

    public static final String ACTION_UPDATE_DYNAMIC_SELF = "ACTION_UPDATE_DYNAMIC_SELF";

    public static final String ACTION_ONE_CONTACT = "ACTION_ONE_CONTACT";
    public static final String ACTION_ONE_CONTACT_PRIVACY = "ACTION_ONE_CONTACT_PRIVACY";
    public static final String ACTION_ONE_SELF = "ACTION_ONE_SELF";

    public static final String ACTION_GET_PROFILE = "ACTION_GET_PROFILE";
    public static final String ACTION_UPDATE_PROFILE = "ACTION_UPDATE_PROFILE";

    /**
     * Methods return plain values or paging factories rather than LiveData, except onePrivacy,
     * which is observable.
     */
    interface Local {
        /**
         * insert chooses between storing and removing the given entries, and the same flag
         * convention holds for replaceBasic and replaceDynamic.
         */
        void replaceBlacklist(boolean insert, PrivacyPO... privacyPO);

        void replaceBasic(boolean insert, PrivacyPO... privacyPO);

        void replaceDynamic(boolean insert, PrivacyPO... privacyPO);

        /**
         * Combines a contact with a fetched PrivacyDTO into a stored PrivacyPO and returns that
         * row.
         */
        PrivacyPO one(ContactPO po, PrivacyDTO privacy);

        /**
         * The no-argument page call yields the paging source, and the overload taking a PageDTO
         * writes one fetched page's content back through the local store; the same pairing exists
         * for basic and dynamic.
         */
        DataSource.Factory<Integer, PrivacyPO> pageBlacklist();

        void pageBlacklist(PageDTO<PrivacyPO> privacyPageDTO);

        DataSource.Factory<Integer, PrivacyPO> pageBasic();

        void pageBasic(PageDTO<PrivacyPO> privacyPageDTO);

        DataSource.Factory<Integer, PrivacyPO> pageDynamic();

        void pageDynamic(PageDTO<PrivacyPO> privacyPageDTO);

        LiveData<PrivacyPO> onePrivacy(String mqNumber);
    }

    /**
     * Every call except onePrivacy wraps its result in a Resource inside LiveData; onePrivacy
     * hands back the stored PrivacyPO directly.
     */
    interface Repository {
        LiveData<Resource<BaseDTO>> replaceBlacklist(String mqNumber, boolean insert, PrivacyPO... privacyPO);

        LiveData<Resource<BaseDTO>> replaceBasic(String mqNumber, boolean insert, PrivacyPO... privacyPO);

        LiveData<Resource<BaseDTO>> replaceDynamic(String mqNumber, boolean insert, PrivacyPO... privacyPO);

        /**
         * oneContact resolves to a PrivacyPO while oneSelf stays a PrivacyDTO, matching Local.one,
         * which turns a contact plus a PrivacyDTO into a PrivacyPO.
         */
        LiveData<Resource<PrivacyPO>> oneContact(String self, ContactPO po);

        LiveData<Resource<PrivacyDTO>> oneSelf(String self);

        LiveData<Resource<PrivacyDTO>> replaceBasicSelf(PrivacySelfQuery query);

        LiveData<Resource<PrivacyDTO>> replaceDynamicSelf(PrivacySelfQuery query);

        LiveData<Resource<PagedList<PrivacyPO>>> pageBlacklist(String mqNumber, int id);

        LiveData<Resource<PagedList<PrivacyPO>>> pageBasic(String mqNumber, int id);

        LiveData<Resource<PagedList<PrivacyPO>>> pageDynamic(String mqNumber, int id);

        LiveData<Resource<ProfileDTO>> getProfile(String number);

        LiveData<Resource<BaseDTO>> updateProfile(ProfileQuery query);

        LiveData<PrivacyPO> onePrivacy(String mqNumber);
    }

    /**
     * Void do methods take the entries or query to act on, next to LiveData-returning methods.
     * insertBasic, insertDynamic and the delete methods also accept entries, but insertBlacklist
     * takes only an mqNumber. The page methods, oneSelf, replaceBasicSelf, replaceDynamicSelf and
     * updateProfile take no entries.
     */
    interface ViewModel {
        void doReplaceBlacklist(boolean insert, PrivacyPO... privacyPO);

        void doReplaceBasic(boolean insert, PrivacyPO... privacyPO);

        void doReplaceDynamic(boolean insert, PrivacyPO... privacyPO);

        /**
         * These insert and delete shortcuts carry no insert flag, unlike the doReplace methods
         * above, which take it explicitly.
         */
        void doInsertBlacklist(PrivacyPO... privacyPO);

        void doInsertBasic(PrivacyPO... privacyPO);

        void doInsertDynamic(PrivacyPO... privacyPO);

        void doDeleteBlacklist(PrivacyPO... privacyPO);

        void doDeleteBasic(PrivacyPO... privacyPO);

        void doDeleteDynamic(PrivacyPO... privacyPO);

        LiveData<Resource<BaseDTO>> insertBlacklist(String mqNumber);

        LiveData<Resource<BaseDTO>> insertBasic(String mqNumber, PrivacyPO... privacyPO);

        LiveData<Resource<BaseDTO>> insertDynamic(String mqNumber, PrivacyPO... privacyPO);

        LiveData<Resource<BaseDTO>> deleteBlacklist(String mqNumber, PrivacyPO... privacyPO);

        LiveData<Resource<BaseDTO>> deleteBasic(String mqNumber, PrivacyPO... pos);

        LiveData<Resource<BaseDTO>> deleteDynamic(String mqNumber, PrivacyPO... pos);

        LiveData<PrivacyPO> onePrivacy(String mqNumber);

        LiveData<Resource<PrivacyPO>> oneContact(ContactPO po);

        LiveData<Resource<PrivacyDTO>> oneSelf();

        LiveData<Resource<PrivacyDTO>> replaceBasicSelf();

        LiveData<Resource<PrivacyDTO>> replaceDynamicSelf();

        /**
         * PrivacySelfQuery enters the ViewModel only through these two methods, since
         * replaceBasicSelf and replaceDynamicSelf declare no parameters.
         */
        void doReplaceBasicSelf(PrivacySelfQuery query);

        void doReplaceDynamicSelf(PrivacySelfQuery query);

        LiveData<Resource<BaseDTO>> replaceBlacklist(boolean insert, PrivacyPO... privacyPO);

        LiveData<Resource<BaseDTO>> replaceBasic(boolean insert, PrivacyPO... privacyPO);

        LiveData<Resource<BaseDTO>> replaceDynamic(boolean insert, PrivacyPO... privacyPO);

        LiveData<Resource<PagedList<PrivacyPO>>> pageBlacklist();

        LiveData<Resource<PagedList<PrivacyPO>>> pageBasic();

        LiveData<Resource<PagedList<PrivacyPO>>> pageDynamic();

        LiveData<Resource<ProfileDTO>> getProfile(String mqNumber);

        /**
         * Takes no ProfileQuery here, while Repository.updateProfile requires one.
         */
        LiveData<Resource<BaseDTO>> updateProfile();
    }
}
