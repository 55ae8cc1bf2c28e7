/*
 * Runs a network-bound resource's request and routes the outcome to its callback. Both fetch paths
 * first check connectivity and report a no-network resource without calling the server.
 * fetchFromServer enqueues the call and handles the result through processResponse here.
 * fetchFromNetwork blocks and hands the result to the resource's own processResponse or
 * dispatchError.
 */
package unnamed;

import android.text.TextUtils;

import com.bribenix.bribenix_sdk_android.AppDatabase;
import com.bribenix.bribenix_sdk_android.model.dto.BaseDTO;

import java.io.IOException;

public final class RepositoryHelper {

    /**
     * Asynchronous variant: it returns at once, and the enqueued call later invokes
     * processResponse with isAsync true, or dispatchError on a transport failure.
     */
    public static <T> void fetchFromServer(final NetworkBoundResource boundResource, final NetworkBoundResource.Callback<T> callback) {
        if (!NetworkUtils.isConnected(AppDatabase.getInstance().getContext())) {
            callback.onFailure(Resource.noNetwork(null));
            return;
        }

        Call<T> apiCall = (Call<T>) boundResource.createCall();
        apiCall.enqueue(new Callback<T>() {
            public void onResponse(Call<T> call, Response<T> response) {
                processResponse(boundResource, response, callback, true);
            }

            public void onFailure(Call<T> call, Throwable t) {
                dispatchError(boundResource, t, callback);
            }
        });
    }

    public static <T> void fetchFromNetwork(final NetworkBoundResource boundResource, final NetworkBoundResource.Callback<T> callback) {
        if (!NetworkUtils.isConnected(AppDatabase.getInstance().getContext())) {
            callback.onFailure(Resource.noNetwork(null));
            return;
        }

        Call<T> apiCall = (Call<T>) boundResource.createCall();

        try {
            // execute runs the request synchronously and blocks the caller until a response
            // arrives; an IOException goes to the resource's dispatchError, not the static one
            // here.
            Response<T> response = apiCall.execute();
            boundResource.processResponse(response, callback, false);
        } catch (IOException e) {
            e.printStackTrace();
            boundResource.dispatchError(e, callback);
        }
    }


    /**
     * Reports any throwable as an error resource with code 1, falling back to "Unknown error" when
     * its message is null or empty.
     */
    public static <T> void dispatchError(NetworkBoundResource boundResource, Throwable t, NetworkBoundResource.Callback callback) {
        String errorMsg = t.getLocalizedMessage();
        errorMsg = TextUtils.isEmpty(errorMsg) ? "Unknown error" : errorMsg;
        callback.onFailure(Resource.error(1, errorMsg));
    }

    public static <T> void processResponse(NetworkBoundResource boundResource, Response<T> response,
                                           NetworkBoundResource.Callback<T> callback, boolean isAsync) {
        if (response.isSuccessful()) {
            // In the async path, saving and the success callback run as a task on
            // AppExecutors.get(), while a failing status code is reported directly on the current
            // thread.
            if (isAsync) {
                final T body = (T) boundResource.parseResponse(response.body());

                // check for the status code; 0 and 1 both count as success
                if (body instanceof BaseDTO) {
                    BaseDTO dto = (BaseDTO) body;
                    // For example, code 2 yields an error resource carrying the server's code and
                    // msg, and nothing is saved.
                    if (dto.code == 0 || dto.code == 1) {
                        class SuccessTask implements Runnable {
                            @Override
                            public void run() {
                                boundResource.saveResult(body);
                                callback.onSuccess(body);
                            }
                        }
                        AppExecutors.get().execute(new SuccessTask());
                    }
                    else {
                        callback.onFailure(Resource.error(dto.code, dto.msg));
                    }
                }
                else {
                    class ParseTask implements Runnable {
                        @Override
                        public void run() {
                            boundResource.saveResult(body);
                            callback.onSuccess(body);
                        }
                    }
                    // save result to local if server don't return the status code
                    AppExecutors.get().execute(new ParseTask());
                }
            }
            else {
                // Synchronous path: the same status rule applies, but saving and the success
                // callback run on the calling thread.
                T body = (T) boundResource.parseResponse(response.body());

                // check for the status code; 0 and 1 both count as success
                if (body instanceof BaseDTO) {
                    BaseDTO dto = (BaseDTO) body;
                    if (dto.code == 0 || dto.code == 1) {
                        boundResource.saveResult(body);
                        callback.onSuccess(body);
                    }
                    else {
                        callback.onFailure(Resource.error(dto.code, dto.msg));
                    }
                }
                else {
                    // save result to local if server don't return the status code
                    boundResource.saveResult(body);
                    callback.onSuccess(body);
                }

            }
        }
        else {
            // Error text comes from the error body, then from the HTTP reason phrase if the body
            // is empty, then from the exception message if reading fails, and finally falls back
            // to "Unknown error". For example, a 404 with an empty body and an empty reason ends
            // as "Unknown error" with the code mapped by ApiError.fromHttpCode.
            String errorMsg = null;

            ResponseBody errorBody = response.errorBody();
            if (errorBody != null) {
                try {
                    errorMsg = errorBody.string();
                    if (TextUtils.isEmpty(errorMsg)) {
                        errorMsg = response.message();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    errorMsg = e.getMessage();
                }
            }
            errorMsg = TextUtils.isEmpty(errorMsg) ? "Unknown error" : errorMsg;
            callback.onFailure(Resource.error(ApiError.fromHttpCode(response.code()), errorMsg));
        }
    }

    /**
     * Does nothing; the fetch paths call the resource's own saveResult instead of this one.
     */
    public static <T> void saveResult(final NetworkBoundResource boundResource, final T t) {
        return;
    }

}
