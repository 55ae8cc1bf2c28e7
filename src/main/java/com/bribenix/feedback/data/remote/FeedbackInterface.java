/*
 * Retrofit service that POSTs an already-built request body to /msg and returns the call for a
 * FeedBackResponse.
 */
package com.bribenix.feedback.data.remote;

import com.bribenix.feedback.data.FeedBackResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface FeedbackInterface {

    @POST("/msg")
    Call<FeedBackResponse> submitFeedback(@Body RequestBody feedbackRequest);
}
