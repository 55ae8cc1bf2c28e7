/*
 * Merges a database LiveData and a network fetch into one MediatorLiveData of Resource values. The
 * constructor publishes loading, calls loadFromDb and attaches the source with a
 * DbSourceChangeListener. That listener detaches the source on its first value and then either
 * attaches it again through addDbSource or calls fetchFromServer. The NetworkCallback handed to
 * fetchFromServer later attaches the source again through addDbSource or addSourceWithFallback.
 * Saving, error dispatch, response handling and requests are forwarded to RepositoryHelper with
 * this loader, and subclasses supply shouldFetch and loadFromDb.
 */
package unnamed;

import androidx.lifecycle.LiveData;

/**
 * A generic class that can provide a resource backed by both the database and the network.
 *
 * @param <ResultType>  Type for the Resource data.
 * @param <RequestType> Type for the API response.
 */
public abstract class ResourceLoader<ResultType, RequestType>
        implements NetworkBoundResource<ResultType, RequestType>, CachedResource<ResultType> {

    @java.lang.Override
    public void saveResult(ResultType requestType) {
        RepositoryHelper.saveResult(this, requestType);
    }

    @java.lang.Override
    public void dispatchError(Throwable error, NetworkBoundResource.Callback<ResultType> callback) {
        RepositoryHelper.dispatchError(this, error, callback);
    }

    @java.lang.Override
    public void processResponse(ApiResponse<RequestType> response,
                  NetworkBoundResource.Callback<ResultType> callback,
                  boolean dbSourceEffective) {
        RepositoryHelper.processResponse(this, response, callback, dbSourceEffective);
    }

    @java.lang.Override
    public void requestFromServer(NetworkBoundResource.Callback<ResultType> callback) {
        RepositoryHelper.requestFromServer(this, callback);
    }

    public abstract boolean shouldFetch(ResultType data);

    // Called to get the cached data from the database.
    public abstract LiveData<ResultType> loadFromDb();

    @java.lang.Override
    public void fetchFromServer(NetworkBoundResource.Callback<ResultType> callback) {
        RepositoryHelper.fetchFromServer(this, callback);
    }

    public final MediatorLiveData<Resource<ResultType>> result = new MediatorLiveData<>();

    /**
     * loadFromDb is called from this constructor, before any subclass field initializers run, so
     * an implementation must not depend on subclass fields.
     */
    public ResourceLoader() {
        result.setValue(Resource.loading());
        LiveData<ResultType> dbSource = loadFromDb();
        result.addSource(dbSource, new DbSourceChangeListener(this, dbSource));
    }

    public static MediatorLiveData getResult(ResourceLoader loader) {
        return loader.result;
    }

    public LiveData<Resource<ResultType>> asLiveData() {
        return result;
    }

    /**
     * Publishes every new non-null value of the source as a successful resource.
     */
    public void addDbSource(final LiveData<ResultType> source) {
        result.addSource(source, new Observer<ResultType>() {
            public void onChanged(ResultType newValue) {
                // A value is published only when result already holds a Resource and the value
                // differs from that Resource's data; for example, emitting "A" while data is "A"
                // is skipped.
                if (newValue != null
                        && result.getValue() != null
                        && !newValue.equals(result.getValue().data)) {
                    result.setValue(Resource.success(newValue));
                }
            }
        });
    }

    public void addSourceWithFallback(final LiveData<ResultType> source,
                                      final Resource<?> fallback) {
        result.addSource(source, new Observer<ResultType>() {
            public void onChanged(ResultType newValue) {
                // result must hold a value here, which the constructor's loading value provides. A
                // differing non-null value becomes success; otherwise, while still loading, the
                // source is dropped and the fallback, such as the failed fetch's error, is
                // published.
                if (newValue != null
                        && !newValue.equals(result.getValue().data)) {
                    result.setValue(Resource.success(newValue));
                } else if (result.getValue().isLoading()) {
                    result.removeSource(source);
                    getResult(ResourceLoader.this).setValue(fallback);
                }
            }
        });
    }


}
