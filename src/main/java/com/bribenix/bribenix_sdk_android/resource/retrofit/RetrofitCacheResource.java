/*
 * Serves data from a local LiveData source and uses the first value it emits to decide whether to
 * also fetch over the network. The constructor publishes loading, takes one value from
 * getDbSource, then either enqueues a call or goes straight to setSuccess. Both paths attach the
 * same source again, so later local changes keep flowing into result as success values.
 */
package com.bribenix.bribenix_sdk_android.resource.retrofit;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.bribenix.bribenix_sdk_android.resource.LiveDataResource;
import com.bribenix.bribenix_sdk_android.resource.NetworkResource;
import com.bribenix.bribenix_sdk_android.resource.Resource;

public abstract class RetrofitCacheResource<ResultType, RequestType>
        implements NetworkResource<ResultType, RequestType>, LiveDataResource<ResultType> {

    private final MediatorLiveData<Resource<ResultType>> result = new MediatorLiveData<>();

    public RetrofitCacheResource() {
        result.setValue(Resource.loading());
        LiveData<ResultType> dbSource = getDbSource();
        result.addSource(dbSource, new Observer<ResultType>() {
            @Override
            public void onChanged(final ResultType oldData) {
                // Detaching after the first value makes this observer run only once; setSuccess or
                // setFailure then attach the source again with their own observer.
                result.removeSource(dbSource);
                if (shouldFetch(oldData)) {
                    // Any existing local data is published as success while the request runs, so
                    // the state moves off loading.
                    if (oldData != null) {
                        result.setValue(Resource.success(oldData));
                    }
                    enqueueCall(new Callback<ResultType>() {
                        @Override
                        public void onSuccess(ResultType newData) {
                            // Only a non-null value that differs by equals from the current data
                            // is published, so identical content is not emitted twice.
                            if (newData != null && result.getValue() != null && !newData.equals(result.getValue().data)) {
                                result.setValue(Resource.success(newData));
                            }
                            setSuccess(dbSource);
                        }

                        @Override
                        public void onFailure(Resource<?> error) {
                            setFailure(dbSource, error);
                        }
                    });
                } else {
                    setSuccess(dbSource);
                }
            }
        });
    }

    protected void setSuccess(LiveData<ResultType> dbSource) {
        result.addSource(dbSource, new Observer<ResultType>() {
            @Override
            public void onChanged(ResultType resultType) {
                if (resultType != null && result.getValue() != null && !resultType.equals(result.getValue().data)) {
                    result.setValue(Resource.success(resultType));
                }
            }
        });
    }

    protected void setFailure(final LiveData<ResultType> dbSource, final Resource<?> error) {
        result.addSource(dbSource, new Observer<ResultType>() {
            @Override
            public void onChanged(ResultType resultType) {
                // A local value still takes priority over the error. The error is published only
                // while result is still loading, meaning no data was shown before, and the source
                // is then removed so nothing replaces the error.
                if (resultType != null && !resultType.equals(result.getValue().data)) {
                    result.setValue(Resource.success(resultType));
                } else if (result.getValue().isLoading()) {
                    result.removeSource(dbSource);
                    result.setValue((Resource<ResultType>) error);
                }
            }
        });
    }

    @Override
    public LiveData<Resource<ResultType>> asLiveData() {
        return result;
    }

    protected abstract boolean shouldFetch(ResultType data);

    protected abstract LiveData<ResultType> getDbSource();
}
