package com.bribenix.feedback.data.remote;

import com.bribenix.feedback.data.FeedBackResponse;

import unnamed.ApiCall;
import unnamed.Body;
import unnamed.Post;
import unnamed.RequestPayload;

public interface FeedbackInterface {

    /**
     * Posts the payload to /msg and returns a call yielding FeedBackResponse.
     */
    @Post("/msg")
    ApiCall<FeedBackResponse> submitFeedback(@Body RequestPayload feedbackRequest);
}
