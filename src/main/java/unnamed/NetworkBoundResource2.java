/*
 * Pages results fetched from the network, keyed by page number, and exposes them as LiveData of a
 * Resource holding the paged list. Construction sets the state to loading, builds a paged list
 * from createDataSourceFactory(), and maps each new list to empty or success. Network failures are
 * posted as the status instead. The data source starts at page 1 and asks for key plus one after
 * each page, storing the current key in pageIndex so subclasses can read it through getPageIndex()
 * when building their request.
 */
package unnamed;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.List;

public abstract class NetworkBoundResource2<ResultType, RequestType> implements NetworkFetcher, LiveResource<Page<ResultType>> {
    public final MergingLiveData<Resource<Page<ResultType>>> result = new MergingLiveData<>();
    public int pageIndex;
    public boolean endOfData;

    {
        result.setValue(Resource.loading());

        Page.PagedListConfig.PagedListConfigBuilder builder = new Page.PagedListConfig.PagedListConfigBuilder();
        builder.setPageSize(getPageSize());
        builder.setInitialLoadSizeHint(getPageSize());
        // Prefetch is a quarter of a page: a page size of 20 gives 5, and 3 gives 0 after the int
        // cast.
        builder.setPrefetchDistance((int) (getPageSize() * 0.25));
        Page.PagedListConfig config = builder.build();
        result.addSource(new PagedListBuilder(createDataSourceFactory(), config).build(), new ChangeObserver<Page<ResultType>>() {
            @Override
            public void onChanged(Page<ResultType> pagedList) {
                if (pagedList.isEmpty()) {
                    result.setValue(Resource.empty());
                } else {
                    result.setValue(Resource.success(pagedList));
                }
            }
        });
    }

    public PageSource.Factory<Integer, ResultType> createDataSourceFactory() {
        return new PageSource.Factory<Integer, ResultType>() {
            @Override
            public PageSource<Integer, ResultType> create() {
                return new KeyedPageSource<Integer, ResultType>() {
                    @Override
                    public void loadAfter(KeyedPageSource.LoadParams<Integer> params, final KeyedPageSource.LoadCallback<Integer, ResultType> callback) {
                        // The key is stored before the end check so getPageIndex() reflects the
                        // page being requested.
                        pageIndex = params.key;

                        // Once a short page has arrived, no further request is made and the
                        // callback is not invoked.
                        if (endOfData) return;

                        fetchFromNetwork(new Callback<List<ResultType>>() {
                            @Override
                            public void onFailure(Resource<?> loadOrigin) {
                                postStatus(loadOrigin);
                            }

                            @Override
                            public void onSuccess(List<ResultType> pagedList) {
                                // A page shorter than getPageSize() is taken as the last one: with
                                // size 20, a page of 7 items sets endOfData.
                                if (pagedList != null && pagedList.size() < getPageSize()) {
                                    endOfData = true;
                                }

                                callback.onResult(pagedList, pageIndex + 1);
                            }
                        });
                    }

                    @Override
                    public void loadBefore(KeyedPageSource.LoadParams<Integer> params, KeyedPageSource.LoadCallback<Integer, ResultType> callback) {
                        // ignore
                    }

                    @Override
                    public void loadInitial(KeyedPageSource.LoadInitialParams<Integer> params, final KeyedPageSource.LoadInitialCallback<Integer, ResultType> callback) {
                        pageIndex = 1;

                        fetchFromNetwork(new Callback<List<ResultType>>() {
                            @Override
                            public void onFailure(Resource<?> loadOrigin) {
                                postStatus(loadOrigin);
                            }

                            @Override
                            public void onSuccess(List<ResultType> pagedList) {
                                if (pagedList != null && pagedList.size() < getPageSize()) {
                                    endOfData = true;
                                }
                                // A null list from the network becomes empty here, so the first
                                // load still completes and the observer reports an empty resource.
                                if (pagedList == null) pagedList = new ArrayList<>();

                                callback.onResult(pagedList, null, pageIndex + 1);
                            }
                        });
                    }
                };
            }
        };
    }

    public final void postStatus(Resource<?> loadOrigin) {
        if (loadOrigin.status.isFinished() && ApiError.FAILURE.equals(loadOrigin.status)) {
            result.postValue((Resource<Page<ResultType>>) loadOrigin);
        } else {
            result.postValue((Resource<Page<ResultType>>) loadOrigin);
        }
    }

    public abstract int getPageSize();

    public LiveData<Resource<Page<ResultType>>> getLiveData() {
        return result;
    }

    public final int getPageIndex() {
        return pageIndex;
    }
}
