/*
 * Keeps a MediatorLiveData of Resource values that subclasses fill in from startFetch. Each
 * constructor either calls startFetch at once or skips it, depending on a prior dependency
 * Resource. Callers read the stream through asLiveData.
 */
package com.bribenix.bribenix_sdk_android.resource.retrofit;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.bribenix.bribenix_sdk_android.resource.LiveDataResource;
import com.bribenix.bribenix_sdk_android.resource.Resource;

public abstract class RetrofitBaseResource<ResultType, RequestType> implements LiveDataResource<ResultType> {
    MediatorLiveData<Resource<ResultType>> result = new MediatorLiveData<>();

    public RetrofitBaseResource() {
        startFetch();
    }

    /**
     * A null dependency fetches at once. A custom status fetches only on SUCCESS, and on FAILURE
     * it copies the failure into result; any other custom status leaves result unset. A non-custom
     * status is copied as a failure without fetching.
     */
    public RetrofitBaseResource(Resource<?> dependency) {
        if (dependency == null) {
            startFetch();
        } else if (dependency.status.isCustomStatus()) {
            switch (dependency.status) {
                case SUCCESS:
                    startFetch();
                    break;
                case FAILURE:
                    result.setValue(Resource.failure(dependency.status, dependency.error));
                    break;
                default:
                    break;
            }
        } else {
            result.setValue(Resource.failure(dependency.status, dependency.error));
        }
    }

    protected abstract void startFetch();

    @Override
    public LiveData<Resource<ResultType>> asLiveData() {
        return result;
    }
}
