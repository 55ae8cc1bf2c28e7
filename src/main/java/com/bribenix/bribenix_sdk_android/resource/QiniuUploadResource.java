/*
 * Uploads a file through QnManager as soon as the object is constructed, then publishes LOADING
 * followed by the outcome on a MutableLiveData. On an OK response the subclass's processResponse
 * turns the ResponseInfo into the success value; any other response yields a FAILURE with a null
 * message.
 */
package com.bribenix.bribenix_sdk_android.resource;

import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.bribenix.bribenix_sdk_android.qiniu.QnManager;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

public abstract class QiniuUploadResource<ResultType> implements LiveDataResource<ResultType> {

    private final MutableLiveData<Resource<ResultType>> result = new MutableLiveData<>();

    @MainThread
    public QiniuUploadResource(String filePath, String key, String token) {
        result.setValue(Resource.loading());
        uploadFile(filePath, key, token);
    }

    private void uploadFile(String filePath, String key, String token) {
        QnManager.upload(filePath, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String k, ResponseInfo responseInfo, JSONObject jsonObject) {
                // Success is set with setValue, which LiveData allows only on the main thread,
                // while failure is posted with postValue, which may be called from any thread.
                if (responseInfo.isOK()) {
                    result.setValue(Resource.success(processResponse(responseInfo)));
                } else {
                    result.postValue(Resource.failure(null));
                }
            }
        });
    }

    @WorkerThread
    protected abstract ResultType processResponse(ResponseInfo response);




    @Override
    public LiveData<Resource<ResultType>> asLiveData() {
        return result;
    }
}
