/*
 * Specialises the converting resource for calls whose request and result types match, so
 * convertType returns its input unchanged.
 */
package com.bribenix.bribenix_sdk_android.resource.retrofit;

import com.bribenix.bribenix_sdk_android.resource.Resource;

public abstract class RetrofitDefaultResource<RequestType>
        extends RetrofitConvertResource<RequestType, RequestType> {

    public RetrofitDefaultResource() {
    }

    public RetrofitDefaultResource(Resource<?> dependency) {
        super(dependency);
    }

    @Override
    public RequestType convertType(RequestType data) {
        return data;
    }
}
