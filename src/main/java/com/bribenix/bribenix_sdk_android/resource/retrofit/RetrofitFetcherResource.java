/*
 * Downloads every page of a paged response in sequence, one request at a time, and publishes each
 * page's converted list. The final convertType(RequestType) extracts the page, lets clearDb decide
 * on the first non-empty page whether to go on, and then raises pageNumber and enqueues the next
 * request until totalPages is reached.
 */
package com.bribenix.bribenix_sdk_android.resource.retrofit;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.bribenix.bribenix_sdk_android.model.dto.PageDTO;
import com.bribenix.bribenix_sdk_android.resource.LiveDataResource;
import com.bribenix.bribenix_sdk_android.resource.NetworkResource;
import com.bribenix.bribenix_sdk_android.resource.Resource;

import java.util.List;

public abstract class RetrofitFetcherResource<ResultType, RequestType>
        implements NetworkResource<PageDTO.Page<ResultType>, RequestType>, LiveDataResource<List<ResultType>> {

    private final MutableLiveData<Resource<List<ResultType>>> result = new MutableLiveData<>();

    private int pageNumber = 1;

    public RetrofitFetcherResource() {
        startFetch();
    }

    private void startFetch() {
        enqueueCall(new Callback<PageDTO.Page<ResultType>>() {
            @Override
            public void onSuccess(PageDTO.Page<ResultType> data) {
                // Here data is already a Page, so this call resolves to the abstract
                // convertType(Page), which yields the list, not the final overload.
                result.setValue(Resource.success(convertType(data)));
            }

            @Override
            public void onFailure(Resource<?> error) {
                result.setValue((Resource<List<ResultType>>) error);
            }
        });
    }

    @Override
    public final PageDTO.Page<ResultType> convertType(RequestType data) {
        PageDTO.Page<ResultType> page = getPage(data);
        final boolean needAfterClearDb;
        // Example: with totalPages 3 and clearDb returning true, page 1 moves pageNumber to 2 and
        // starts a request, page 2 moves it to 3, and page 3 stops because 3 < 3 fails. If clearDb
        // returns false, nothing is fetched after page 1; an empty first page skips clearDb.
        if (pageNumber == 1 && page.totalElements > 0) {
            needAfterClearDb = clearDb(page);
        } else {
            needAfterClearDb = true;
        }
        if (needAfterClearDb && pageNumber < page.totalPages) {
            pageNumber++;
            startFetch();
        }
        return getPage(data);
    }

    protected final int getPageNumber() {
        return pageNumber;
    }

    @Override
    public LiveData<Resource<List<ResultType>>> asLiveData() {
        return result;
    }

    protected abstract boolean clearDb(PageDTO.Page<ResultType> page);

    protected abstract PageDTO.Page<ResultType> getPage(RequestType requestType);

    protected abstract List<ResultType> convertType(PageDTO.Page<ResultType> page);
}
