/*
 * Runs one network call when started, publishing loading, then success with the callback's data,
 * or the callback's error Resource cast to the result type.
 */
package com.bribenix.bribenix_sdk_android.resource.retrofit;

import com.bribenix.bribenix_sdk_android.resource.NetworkResource;
import com.bribenix.bribenix_sdk_android.resource.Resource;

public abstract class RetrofitConvertResource<ResultType, RequestType>
        extends RetrofitBaseResource<ResultType, RequestType>
        implements NetworkResource<ResultType, RequestType> {

    public RetrofitConvertResource() {
    }

    /**
     * Hands the dependency to the base constructor, which decides whether startFetch runs.
     */
    public RetrofitConvertResource(Resource<?> dependency) {
        super(dependency);
    }

    @Override
    protected void startFetch() {
        result.setValue(Resource.loading());
        enqueueCall(new Callback<ResultType>() {
            @Override
            public void onSuccess(ResultType data) {
                result.setValue(Resource.success(data));
            }

            @Override
            public void onFailure(Resource<?> error) {
                // The error Resource is published unchanged, so its own status and error reach
                // observers.
                result.setValue((Resource<ResultType>) error);
            }
        });
    }
}
