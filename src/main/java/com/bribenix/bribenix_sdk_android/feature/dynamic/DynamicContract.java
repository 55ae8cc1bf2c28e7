/*
 * Holds the action keys and three package-private interfaces that split the dynamic feature into
 * layers: ViewModel for the UI, Repository for joining network calls with the cache, and Local for
 * the database. The view model registers streams under the ACTION_ constants and dispatches inputs
 * to them, so a getter and its do-method must use the same key.
 */
package com.bribenix.bribenix_sdk_android.feature.dynamic;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.paging.PagedList;

import com.bribenix.bribenix_sdk_android.model.dto.DeleteDTO;
import com.bribenix.bribenix_sdk_android.model.dto.PageDTO;
import com.bribenix.bribenix_sdk_android.model.dto.contact.ContactProfileDTO;
import com.bribenix.bribenix_sdk_android.model.dto.info.DynamicDTO;
import com.bribenix.bribenix_sdk_android.model.po.DynamicPO;
import com.bribenix.bribenix_sdk_android.model.query.DeleteQuery;
import com.bribenix.bribenix_sdk_android.model.query.info.DynamicQuery;
import com.bribenix.bribenix_sdk_android.resource.Resource;

public class DynamicContract {

    public static final String ACTION_REPLACE = "ACTION_REPLACE";
    public static final String ACTION_PAGE_SELF = "ACTION_PAGE_SELF";
    public static final String ACTION_PAGE_CONTACT = "ACTION_PAGE_CONTACT";
    public static final String ACTION_DELETE = "ACTION_DELETE";

    interface ViewModel {

        LiveData<Resource<DynamicDTO>> replaceLD();

        void doReplace(DynamicQuery query);

        LiveData<Resource<DeleteDTO>> deleteLD();

        void doDelete(DeleteQuery query);

        LiveData<Resource<PagedList<DynamicPO>>> pageSelf();

        LiveData<Resource<PagedList<DynamicPO>>> pageContact();

        void doPageContact(String query);
    }

    interface Repository {

        LiveData<Resource<DynamicDTO>> replaceLD(DynamicQuery query);

        LiveData<Resource<DeleteDTO>> deleteLD(DeleteQuery query);

        LiveData<Resource<PagedList<DynamicPO>>> pageSelf(String number, int pageSize);

        LiveData<Resource<PagedList<DynamicPO>>> pageContact(String self, String contact, int pageSize);

    }

    interface Local {

        void replace(DynamicDTO dto);

        void delete(DeleteDTO dto);

        DataSource.Factory<Integer, DynamicPO> page(String number);

        /**
         * Receives a fetched page of the user's own dynamics, while page supplies the DataSource
         * that shows them.
         */
        void pageSelf(PageDTO<DynamicPO> dto);

        void pageContact(ContactProfileDTO dto);
    }

}
