/*
 * Runs a Retrofit call built by createCall, converts its body with convertType and reports the
 * outcome through Callback. executeCall runs the call synchronously on the current thread and
 * enqueueCall runs it asynchronously. Both first check connectivity, and both feed the shared
 * onResponse and onFailure handlers. On success the converted value is passed to saveCallResult
 * before onSuccess. A BaseDTO result counts as success only when its code is 0 or 1.
 */
package com.bribenix.bribenix_sdk_android.resource;

import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.bribenix.bribenix_sdk_android.AppDatabase;
import com.bribenix.bribenix_sdk_android.AppExecutors;
import com.bribenix.bribenix_sdk_android.model.dto.BaseDTO;
import com.bribenix.bribenix_sdk_android.utils.NetworkUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public interface NetworkResource<ResultType,RequestType> {

    @Nullable
    @WorkerThread
    default void saveCallResult(@NonNull ResultType item){

    }

    /**
     * The asyn flag picks the threading. When true, saveCallResult runs on the diskIO executor and
     * onSuccess is then posted to the main-thread executor. When false, both run on the calling
     * thread. A BaseDTO with any other code, for example 500, skips saveCallResult and fails with
     * that code and its msg.
     */
    @WorkerThread
    default void onResponse(Response<RequestType> response, Callback<ResultType> callback, boolean asyn) {
        if (response.isSuccessful()) {
            if (asyn) {
                ResultType resultType = convertType(response.body());
                if (resultType instanceof BaseDTO) {
                    BaseDTO dto = (BaseDTO) resultType;
                    if (dto.code == 0 || dto.code == 1) {
                        AppExecutors.diskIO().execute(new Runnable() {
                            @Override
                            public void run() {
                                saveCallResult(resultType);
                                AppExecutors.mainThread().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(resultType);
                                    }
                                });
                            }
                        });
                    } else {
                        callback.onFailure(Resource.failure(dto.code, dto.msg));
                    }
                } else {
                    AppExecutors.diskIO().execute(new Runnable() {
                        @Override
                        public void run() {
                            saveCallResult(resultType);
                            AppExecutors.mainThread().execute(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(resultType);
                                }
                            });
                        }
                    });
                }
            } else {
                ResultType resultType = convertType(response.body());
                if (resultType instanceof BaseDTO) {
                    BaseDTO dto = (BaseDTO) resultType;
                    if (dto.code == 0 || dto.code == 1) {
                        saveCallResult(resultType);
                        callback.onSuccess(resultType);
                    } else {
                        callback.onFailure(Resource.failure(dto.code, dto.msg));
                    }
                } else {
                    saveCallResult(resultType);
                    callback.onSuccess(resultType);
                }
            }
        } else {
            // Builds the failure message in this order: the error body text, then the HTTP reason
            // phrase if the body is empty, then the IOException message if reading fails, and
            // finally "Unknown error". The status comes from Status.resolve on the HTTP code.
            String msg = null;
            ResponseBody responseBody = response.errorBody();
            if (responseBody != null) {
                try {
                    msg = responseBody.string();
                    if (TextUtils.isEmpty(msg)) {
                        msg = response.message();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                    msg = ex.getMessage();
                }
            }
            if (TextUtils.isEmpty(msg)) {
                msg = "Unknown error";
            }
            callback.onFailure(Resource.failure(Status.resolve(response.code()),msg));
        }
    }

    /**
     * Every transport failure, not only timeouts, is reported with ERROR_CODE_TIMEOUT (1) and the
     * throwable's localized message, or "Unknown error" when that message is empty.
     */
    @WorkerThread
    default void onFailure(Throwable t, Callback<ResultType> callback) {
        String msg = t.getLocalizedMessage();
        if (TextUtils.isEmpty(msg)) {
            msg = "Unknown error";
        }
        callback.onFailure(Resource.failure(Resource.ERROR_CODE_TIMEOUT, msg));
    }

    @Nullable
    @MainThread
    @WorkerThread
    default void executeCall(Callback<ResultType> callback) {
        // Without a connection the callback gets a FAILURE with code 0 and a null message, and no
        // call is made.
        if (!NetworkUtils.isConnected(AppDatabase.getInstance().getContext())) {
            callback.onFailure(Resource.failure(null));
            return;
        }
        try {
            // An IOException thrown by execute goes to onFailure; a non-2xx response is not an
            // exception and goes to onResponse.
            onResponse(createCall().execute(), callback, false);
        } catch (IOException e) {
            e.printStackTrace();
            onFailure(e, callback);
        }
    }

    @Nullable
    @MainThread
    @WorkerThread
    default void enqueueCall(Callback<ResultType> callback) {
        if (!NetworkUtils.isConnected(AppDatabase.getInstance().getContext())) {
            callback.onFailure(Resource.failure(null));
            return;
        }
        // Retrofit's callbacks are forwarded with asyn true, so saving and onSuccess run on the
        // executors rather than on Retrofit's callback thread.
        createCall().enqueue(new retrofit2.Callback<RequestType>() {
            @Override
            public void onResponse(Call<RequestType> call, Response<RequestType> response) {
                NetworkResource.this.onResponse(response, callback, true);
            }

            @Override
            public void onFailure(Call<RequestType> call, Throwable t) {
                NetworkResource.this.onFailure(t, callback);
            }
        });
    }

    @NonNull
    @MainThread
    Call<RequestType> createCall();

    /**
     * May receive a null body, so each implementation decides what null converts to.
     */
    @Nullable
    @WorkerThread
    @MainThread
    ResultType convertType(@Nullable RequestType item);

    interface Callback<T>{
        @MainThread
        void onSuccess(T data);

        @MainThread
        void onFailure(Resource<?> error);
    }
}
