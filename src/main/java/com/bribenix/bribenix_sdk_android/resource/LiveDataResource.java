/*
 * Common contract for sources that expose their result as LiveData wrapped in Resource.
 */
package com.bribenix.bribenix_sdk_android.resource;

import androidx.lifecycle.LiveData;

public interface LiveDataResource<ResultType> {

    LiveData<Resource<ResultType>> asLiveData();
}
