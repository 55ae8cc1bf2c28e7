/*
 * Retrofit declaration of the notification list request: a GET to /notify/list sending user
 * number, page number and page size as the number, num and size query parameters.
 */
package com.bribenix.bribenix_sdk_android.feature.notify;

import com.bribenix.bribenix_sdk_android.model.dto.PageDTO;
import com.bribenix.bribenix_sdk_android.model.dto.notify.NotifyDTO;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface NotifyRemote {

    @GET("/notify/list")
    Call<PageDTO<NotifyDTO>> page(@Query("number") String mqNumber, @Query("num") int pageNumber, @Query("size") int pageSize);

}
