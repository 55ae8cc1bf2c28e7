/*
 * Wraps a paging DataSource.Factory in LiveData of PagedList and maps each emitted list to EMPTY
 * when it has no items and to SUCCESS otherwise. Subclasses supply the factory and the page size;
 * the constructor reads each of them once.
 */
package com.bribenix.bribenix_sdk_android.resource;

import androidx.annotation.MainThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

public abstract class RoomPageResource<ResultType> implements LiveDataResource<PagedList<ResultType>> {

    private final MediatorLiveData<Resource<PagedList<ResultType>>> result = new MediatorLiveData<>();

    @MainThread
    public RoomPageResource(){
        int pageSize = getPageSize();
        // Example: a page size of 20 loads 40 items first and uses a prefetch distance of 5, while
        // a page size of 3 gives (int) 0.75 = 0.
        PagedList.Config config = new PagedList.Config.Builder()
                .setInitialLoadSizeHint(pageSize * 2)
                .setPageSize(pageSize)
                .setPrefetchDistance((int) (pageSize * 0.25))
                .build();
        LiveData source = new LivePagedListBuilder<>(getDataSourceFactory(), config).build();
        result.addSource(source, new Observer<PagedList<ResultType>>() {
            @Override
            public void onChanged(PagedList<ResultType> data) {
                // No LOADING value is ever set, so observers see nothing until the first list
                // arrives.
                if (data.isEmpty()) {
                    result.setValue(Resource.empty());
                } else {
                    result.setValue(Resource.success(data));
                }
            }
        });
    }

    protected abstract DataSource.Factory<Integer, ResultType> getDataSourceFactory();


    protected abstract int getPageSize();


    @MainThread
    @Override
    public LiveData<Resource<PagedList<ResultType>>> asLiveData() {
        return result;
    }
}
