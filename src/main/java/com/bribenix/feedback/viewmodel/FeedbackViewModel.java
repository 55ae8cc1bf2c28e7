/*
 * Sends a feedback request as a JSON request body and reports the outcome through a LiveData.
 * Callers should call submitData first to get the LiveData and then call requestSubmitFeedback. A
 * result that arrives before submitData has created the LiveData is dropped. A response with a
 * body is reduced to a new object holding only the error code. A response without a body publishes
 * null, and a network failure also publishes null and shows a toast.
 */
package com.bribenix.feedback.viewmodel;

import android.app.Application;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.bribenix.chat.R;
import com.bribenix.feedback.data.FeedBackResponse;
import com.bribenix.feedback.data.FeedbackRequest;
import com.bribenix.feedback.data.remote.FeedbackInterface;
import com.bribenix.feedback.remote.ApiClient;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackViewModel extends AndroidViewModel {
    private static final String TAG = "MQ.Feedback";

    /**
     * Retrofit proxy created once in the constructor from the shared feedback client.
     */
    private  FeedbackInterface feedbackInterface;

    private MutableLiveData<FeedBackResponse> feedbackResponse;

    public FeedbackViewModel(Application application) {
        super(application);
        feedbackInterface =
                ApiClient.getFeedbackClient().create(FeedbackInterface.class);
    }

    /**
     * Creates the LiveData on the first call and returns the same instance afterwards; it must run
     * before requestSubmitFeedback for results to reach observers.
     */
    public LiveData<FeedBackResponse> submitData()
    {
        if(null==feedbackResponse) feedbackResponse = new MutableLiveData<>();
        return  feedbackResponse;
    }


    public void requestSubmitFeedback(FeedbackRequest feedbackRequest){
        Gson gson = new Gson();
        String obj = gson.toJson(feedbackRequest);
        Log.i(TAG, "requestSubmitFeedback obj = "+obj);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),obj);
        Call<FeedBackResponse> call = feedbackInterface.submitFeedback(body);
        if(null!=call) {
            call.enqueue(new Callback<FeedBackResponse>() {
                @Override
                public void onResponse(Call<FeedBackResponse> call, Response<FeedBackResponse> response) {
                    // This runs on the main thread through the client's callback executor, so
                    // setValue can be used directly; the null check drops results when submitData
                    // was never called.
                    if(null!= feedbackResponse) {
                        FeedBackResponse responseBody = response.body();
                        // HTTP error responses carry no body
                        if (responseBody == null) {
                            feedbackResponse.setValue(null);
                            return;
                        }
                        // Copies only the error code into a fresh object, so no other response
                        // fields reach observers.
                        FeedBackResponse feedBackResponse = new FeedBackResponse();
                        feedBackResponse.setErrorCode(responseBody.getErrorCode());
                        feedbackResponse.setValue(feedBackResponse);
                    }
                }

                @Override
                public void onFailure(Call<FeedBackResponse> call, Throwable t) {
                    // Observers get null both here and for a response without a body, so the value
                    // alone cannot tell the two cases apart.
                    Toast.makeText(getApplication(), R.string.network_error_default, Toast.LENGTH_SHORT).show();
                    if(null!= feedbackResponse) feedbackResponse.setValue(null);
                }
            });
        }
    }
}
