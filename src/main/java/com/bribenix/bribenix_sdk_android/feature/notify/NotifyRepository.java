/*
 * Builds the paged notification stream. Each page is requested through NotifyRemote, then passed
 * through NotifyLocal.page before its items reach the PagedList. Every pageLD call creates a fresh
 * RetrofitPageKeyedResource.
 */
package com.bribenix.bribenix_sdk_android.feature.notify;

import androidx.lifecycle.LiveData;
import androidx.paging.PagedList;

import com.bribenix.bribenix_sdk_android.model.dto.PageDTO;
import com.bribenix.bribenix_sdk_android.model.dto.notify.NotifyDTO;
import com.bribenix.bribenix_sdk_android.resource.Resource;
import com.bribenix.bribenix_sdk_android.resource.retrofit.RetrofitPageKeyedResource;
import com.bribenix.bribenix_sdk_android.retrofit.RetrofitManager;

import java.util.List;

import retrofit2.Call;

public class NotifyRepository implements NotifyContract.Repository {
    private final NotifyRemote remote = RetrofitManager.create(NotifyRemote.class);
    private final NotifyLocal local = new NotifyLocal();

    @Override
    public LiveData<Resource<PagedList<NotifyDTO>>> pageLD(final String mqNumber, final int pageSize) {
        return new RetrofitPageKeyedResource<NotifyDTO, PageDTO<NotifyDTO>>() {
            @Override
            public Call<PageDTO<NotifyDTO>> createCall() {
                // The page number is read from the base class at call time. mqNumber and pageSize
                // are captured from pageLD's arguments.
                return remote.page(mqNumber, getPageNumber(), pageSize);
            }

            @Override
            public List<NotifyDTO> convertType(PageDTO<NotifyDTO> dto) {
                // Operator and target names from the server are replaced by local contact display
                // names before the items are handed on.
                return local.page(dto);
            }

            @Override
            protected int getPageSize() {
                return pageSize;
            }
        }.asLiveData();
    }
}
