/*
 * Combines a local PagedList with network pages fetched on demand. The list is built from
 * getDataSourceFactory, and its BoundaryCallback requests page 1 when the list is empty and the
 * next page whenever the last loaded item is reached. A successful response only updates the end
 * and empty flags, so items reach result only when the data source's list changes.
 */
package com.bribenix.bribenix_sdk_android.resource.retrofit;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.bribenix.bribenix_sdk_android.model.dto.PageDTO;
import com.bribenix.bribenix_sdk_android.resource.NetworkResource;
import com.bribenix.bribenix_sdk_android.resource.Resource;

import java.util.HashSet;
import java.util.Set;

/**
 * Override getPage if your dto is not a PageDTO.
 */
public abstract class RetrofitPagingResource<ResultType, RequestType>
        extends RetrofitBaseResource<PagedList<ResultType>, RequestType>
        implements NetworkResource<RequestType, RequestType> {

    /**
     * Holds page numbers already requested, so repeated boundary callbacks never request the same
     * page twice, even after a failure.
     */
    private final Set<Integer> fetchedPageSet = new HashSet<>();
    private PagedList.BoundaryCallback<ResultType> boundaryCallback;
    private int pageNumber = 1;
    private boolean isAtEnd;

    @Override
    protected void startFetch() {
        result.setValue(Resource.loading());
        addDbResource();
    }

    private void addDbResource() {
        result.addSource(getDbSource(), new Observer<PagedList<ResultType>>() {
            @Override
            public void onChanged(PagedList<ResultType> data) {
                if (!data.isEmpty()) {
                    result.setValue(Resource.success(data));
                } else if (!result.getValue().isLoading()) {
                    // an empty list once loading has finished means there is no data
                    result.setValue(Resource.empty());
                }
            }
        });
    }

    private LiveData<PagedList<ResultType>> getDbSource() {
        PagedList.Config config = new PagedList.Config.Builder()
                .setInitialLoadSizeHint(getPageSize())
                .setPageSize(getPageSize())
                .setPrefetchDistance((int) (getPageSize() * 0.25))
                .build();
        return new LivePagedListBuilder<>(getDataSourceFactory(), config)
                .setBoundaryCallback(getBoundaryCallback())
                .build();
    }

    private PagedList.BoundaryCallback<ResultType> getBoundaryCallback() {
        // Created once and reused, so every list built here shares the same callback and state.
        if (boundaryCallback == null) {
            boundaryCallback = new PagedList.BoundaryCallback<ResultType>() {
                @Override
                public void onZeroItemsLoaded() {
                    // An empty local list restarts from page 1; nothing is sent if page 1 was
                    // already requested.
                    pageNumber = 1;
                    addApiSource();
                }

                @Override
                public void onItemAtEndLoaded(ResultType resultType) {
                    if (!isAtEnd) {
                        // pageNumber advances before the duplicate check in addApiSource, so it
                        // moves on even when that page is skipped.
                        pageNumber++;
                        addApiSource();
                    }
                }
            };
        }
        return boundaryCallback;
    }

    private void addApiSource() {
        if (fetchedPageSet.contains(pageNumber)) {
            return;
        }
        fetchedPageSet.add(pageNumber);
        enqueueCall(new Callback<RequestType>() {
            @Override
            public void onSuccess(RequestType data) {
                PageDTO.Page<?> page = getPage(data);
                // A page shorter than the page size ends paging, for example 8 items with a size
                // of 20. A null page or null content leaves isAtEnd unchanged.
                if (page != null && page.content != null && page.content.size() < getPageSize()) {
                    isAtEnd = true;
                }
                // Only an empty page 1 publishes empty; short later pages keep the current state.
                if (pageNumber == 1 && (page == null || page.content == null || page.content.isEmpty())) {
                    result.setValue(Resource.empty());
                }
            }

            @Override
            public void onFailure(Resource<?> error) {
                result.setValue((Resource<PagedList<ResultType>>) error);
            }
        });
    }

    protected final int getPageNumber() {
        return pageNumber;
    }

    /**
     * By default this reads the page field of a PageDTO; any other response type throws, so
     * subclasses with other DTOs must override it.
     */
    protected PageDTO.Page<?> getPage(RequestType data) {
        if (data instanceof PageDTO) {
            return ((PageDTO) data).page;
        } else {
            throw new RuntimeException("You should overwrite this method to getPageDTO");
        }
    }

    protected abstract DataSource.Factory<Integer, ResultType> getDataSourceFactory();

    protected abstract int getPageSize();
}
