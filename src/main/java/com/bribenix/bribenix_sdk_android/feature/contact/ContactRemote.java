/*
 * Declares the Retrofit endpoints for contacts. Paths begin with /, so Retrofit resolves them
 * against the host root of the base URL, not its path.
 */
package com.bribenix.bribenix_sdk_android.feature.contact;

import com.bribenix.bribenix_sdk_android.model.dto.BaseDTO;
import com.bribenix.bribenix_sdk_android.model.dto.PageDTO;
import com.bribenix.bribenix_sdk_android.model.dto.contact.ContactProfileDTO;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.model.query.contact.ContactQuery;
import com.bribenix.bribenix_sdk_android.model.query.contact.ContactRemarkQuery;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ContactRemote {
    @POST("/contacts/add")
    Call<BaseDTO> insert(@Body ContactQuery query);
    @HTTP(method = "DELETE", path = "/contacts/delete", hasBody = true)
    Call<BaseDTO> delete(@Body ContactQuery query);
    @POST("/contacts/remark")
    Call<BaseDTO> updateRemark(@Body ContactRemarkQuery query);
    /**
     * Pages are requested through the num and size parameters, with self carrying the caller's
     * number.
     */
    @GET("/contacts/list")
    Call<PageDTO<ContactPO>> page(
            @Query("self") String mqNumber,
            @Query("num") int pageNumber,
            @Query("size") int pageSize
    );
    @GET("/contacts/mylist")
    Call<PageDTO<ContactPO>> pagePending(
            @Query("self") String mqNumber,
            @Query("num") int pageNumber,
            @Query("size") int pageSize
    );

    /**
     * number is the looked-up target and self is the caller; ContactRepository fixes num and size
     * at 1.
     */
    @GET("/contacts/search")
    Call<ContactProfileDTO> oneAndBasic(
            @Query("number") String targetUid,
            @Query("self") String mqNumber,
            @Query("num") int pageNumber,
            @Query("size") int pageSize
    );
}
