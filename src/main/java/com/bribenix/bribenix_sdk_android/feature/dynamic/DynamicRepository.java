/*
 * Joins DynamicRemote calls with the DynamicLocal cache and returns each outcome as LiveData of
 * Resource. Replace and delete send the query, then pass the response to the local store so the
 * cached table follows the server. The self listing pages through the network while the UI reads
 * from the database through local.page, and pageSelf stores each fetched page. The contact listing
 * is keyed by page and takes its items straight from the search response, without the database.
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
import com.bribenix.bribenix_sdk_android.resource.retrofit.RetrofitDefaultResource;
import com.bribenix.bribenix_sdk_android.resource.retrofit.RetrofitPageKeyedResource;
import com.bribenix.bribenix_sdk_android.resource.retrofit.RetrofitPagingResource;
import com.bribenix.bribenix_sdk_android.retrofit.RetrofitManager;

import java.util.List;

import retrofit2.Call;

public class DynamicRepository implements DynamicContract.Repository {

    private final DynamicRemote remote = RetrofitManager.create(DynamicRemote.class);

    private final DynamicLocal local = new DynamicLocal();

    @Override
    public LiveData<Resource<DynamicDTO>> replaceLD(final DynamicQuery query) {
        return new RetrofitDefaultResource<DynamicDTO>() {
            @Override
            public Call<DynamicDTO> createCall() {
                return remote.replace(query);
            }

            @Override
            public void saveCallResult(DynamicDTO dto) {
                local.replace(dto);
            }
        }.asLiveData();
    }

    @Override
    public LiveData<Resource<DeleteDTO>> deleteLD(final DeleteQuery query) {
        return new RetrofitDefaultResource<DeleteDTO>() {
            @Override
            public Call<DeleteDTO> createCall() {
                return remote.delete(query);
            }

            @Override
            public void saveCallResult(DeleteDTO dto) {
                local.delete(dto);
            }
        }.asLiveData();
    }

    @Override
    public LiveData<Resource<PagedList<DynamicPO>>> pageSelf(final String number, final int pageSize) {
        // createCall, getPageSize, getDataSourceFactory and convertType are hooks the paging
        // resource calls. The second type parameter is the network response type, which
        // convertType here passes through unchanged.
        return new RetrofitPagingResource<DynamicPO, PageDTO<DynamicPO>>() {
            @Override
            public void saveCallResult(PageDTO<DynamicPO> dto) {
                local.pageSelf(dto);
            }

            @Override
            public Call<PageDTO<DynamicPO>> createCall() {
                // getPageNumber comes from the paging resource, so each call asks for the page
                // being loaded, with the caller's pageSize.
                return remote.pageSelf(number, getPageNumber(), pageSize);
            }

            @Override
            protected int getPageSize() {
                return pageSize;
            }

            @Override
            protected DataSource.Factory<Integer, DynamicPO> getDataSourceFactory() {
                // local.page deletes the cached rows for this number before returning the factory,
                // so each new listing is rebuilt from network results.
                return local.page(number);
            }

            @Override
            public PageDTO<DynamicPO> convertType(PageDTO<DynamicPO> dto) {
                return dto;
            }
        }.asLiveData();
    }

    @Override
    public LiveData<Resource<PagedList<DynamicPO>>> pageContact(final String self, final String contact, final int pageSize) {
        return new RetrofitPageKeyedResource<DynamicPO, ContactProfileDTO>() {
            @Override
            public Call<ContactProfileDTO> createCall() {
                return remote.pageContact(self, contact, getPageNumber(), pageSize);
            }

            @Override
            public List<DynamicPO> convertType(ContactProfileDTO dto) {
                // Only the page content of the contact profile is used, and a profile without a
                // page yields null rather than an empty list.
                if (dto.searchContact.page != null) {
                    return dto.searchContact.page.content;
                } else {
                    return null;
                }
            }

            @Override
            protected int getPageSize() {
                return pageSize;
            }
        }.asLiveData();
    }

}
