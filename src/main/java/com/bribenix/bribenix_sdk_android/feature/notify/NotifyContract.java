/*
 * Declares the notification list contract: a view model whose paged Resource stream is started by
 * doPage, a repository paging by mqNumber and page size, and a local step turning a fetched page
 * into a list.
 */
package com.bribenix.bribenix_sdk_android.feature.notify;

import androidx.lifecycle.LiveData;
import androidx.paging.PagedList;

import com.bribenix.bribenix_sdk_android.model.dto.PageDTO;
import com.bribenix.bribenix_sdk_android.model.dto.notify.NotifyDTO;
import com.bribenix.bribenix_sdk_android.resource.Resource;

import java.util.List;

public class NotifyContract {
    public static final String ACTION_PAGE = "ACTION_PAGE";

    interface ViewModel {

        LiveData<Resource<PagedList<NotifyDTO>>> pageLD();

        void doPage();
    }

    interface Repository {
        LiveData<Resource<PagedList<NotifyDTO>>> pageLD(String mqNumber, int pageSize);
    }

    interface Local {

        List<NotifyDTO> page(PageDTO<NotifyDTO> page);
    }
}
