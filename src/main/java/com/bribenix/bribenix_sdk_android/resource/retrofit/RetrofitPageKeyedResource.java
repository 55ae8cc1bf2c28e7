/*
 * Exposes a Paging-library PagedList over a PageKeyedDataSource whose pages come from executeCall,
 * wrapped in Resource states. loadInitial requests page 1 and loadAfter requests the keyed page.
 * Both write the pageNumber and isAtEnd fields, and subclasses read pageNumber through
 * getPageNumber. Failures are posted into result, not passed to the paging callbacks.
 */
package com.bribenix.bribenix_sdk_android.resource.retrofit;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PageKeyedDataSource;
import androidx.paging.PagedList;

import com.bribenix.bribenix_sdk_android.resource.LiveDataResource;
import com.bribenix.bribenix_sdk_android.resource.NetworkResource;
import com.bribenix.bribenix_sdk_android.resource.Resource;
import com.bribenix.bribenix_sdk_android.resource.Status;

import java.util.ArrayList;
import java.util.List;

public abstract class RetrofitPageKeyedResource<ResultType, RequestType>
        implements NetworkResource<List<ResultType>, RequestType>, LiveDataResource<PagedList<ResultType>> {

    /**
     * Starts as loading, then reflects each PagedList as success or empty; errors from page loads
     * are posted here too.
     */
    private final MediatorLiveData<Resource<PagedList<ResultType>>> result = new MediatorLiveData<>();
    private int pageNumber;
    /**
     * Set once a page returns fewer items than the page size, after which loadAfter stops
     * requesting.
     */
    private boolean isAtEnd;

    public RetrofitPageKeyedResource() {
        result.setValue(Resource.loading());
        // The initial load and the page size both use getPageSize, and prefetch is a quarter page,
        // truncated: a page size of 20 gives 5, and sizes below 4 give 0.
        PagedList.Config config = new PagedList.Config.Builder()
                .setInitialLoadSizeHint(getPageSize())
                .setPageSize(getPageSize())
                .setPrefetchDistance((int) (getPageSize() * 0.25))
                .build();
        LiveData<PagedList<ResultType>> dbSource = new LivePagedListBuilder<>(getDataSourceFactory(), config).build();
        result.addSource(dbSource, new Observer<PagedList<ResultType>>() {
            @Override
            public void onChanged(PagedList<ResultType> data) {
                if (data.isEmpty()) {
                    result.setValue(Resource.empty());
                } else {
                    result.setValue(Resource.success(data));
                }
            }
        });
    }

    protected final int getPageNumber() {
        return pageNumber;
    }

    protected abstract int getPageSize();

    protected DataSource.Factory<Integer, ResultType> getDataSourceFactory() {
        return new DataSource.Factory<Integer, ResultType>() {
            @Override
            public DataSource<Integer, ResultType> create() {
                return new PageKeyedDataSource<Integer, ResultType>() {
                    @Override
                    public void loadInitial(LoadInitialParams<Integer> params,
                                            final LoadInitialCallback<Integer, ResultType> callback) {
                        // Resetting both fields here makes a freshly created data source start
                        // again from page 1 with paging re-enabled.
                        pageNumber = 1;
                        isAtEnd = false;
                        executeCall(new Callback<List<ResultType>>() {
                            @Override
                            public void onSuccess(List<ResultType> data) {
                                // A short page, such as 7 items with a page size of 20, marks the
                                // end. A null list leaves isAtEnd as it is and is replaced by an
                                // empty list.
                                if (data != null && data.size() < getPageSize()) {
                                    isAtEnd = true;
                                }
                                if (data == null) {
                                    data = new ArrayList<>();
                                }
                                // No previous key is passed, since loadBefore does nothing; the
                                // next key is page 2.
                                callback.onResult(data, null, pageNumber + 1);
                            }

                            @Override
                            public void onFailure(Resource<?> error) {
                                setFailure(error);
                            }
                        });
                    }

                    @Override
                    public void loadAfter(LoadParams<Integer> params,
                                          final LoadCallback<Integer, ResultType> callback) {
                        // The key returned by the previous onResult becomes the page number before
                        // the end check, so the field matches the requested page even when no call
                        // follows.
                        pageNumber = params.key;
                        if (isAtEnd) {
                            return;
                        }
                        executeCall(new Callback<List<ResultType>>() {
                            @Override
                            public void onSuccess(List<ResultType> data) {
                                if (data != null && data.size() < getPageSize()) {
                                    isAtEnd = true;
                                }
                                if (data == null) {
                                    data = new ArrayList<>();
                                }
                                callback.onResult(data, pageNumber + 1);
                            }

                            @Override
                            public void onFailure(Resource<?> error) {
                                setFailure(error);
                            }
                        });
                    }

                    @Override
                    public void loadBefore(LoadParams<Integer> params,
                                           LoadCallback<Integer, ResultType> callback) {
                    }
                };
            }
        };
    }

    /**
     * postValue is used instead of setValue because Paging runs loadInitial and loadAfter on a
     * background executor, and setValue off the main thread throws.
     */
    private void setFailure(Resource<?> error) {
        if (error.status.isCustomStatus() && Status.FAILURE.equals(error.status)) {
            result.postValue((Resource<PagedList<ResultType>>) error);
        } else {
            result.postValue((Resource<PagedList<ResultType>>) error);
        }
    }

    @Override
    public LiveData<Resource<PagedList<ResultType>>> asLiveData() {
        return result;
    }
}
