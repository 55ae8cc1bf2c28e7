/*
 * Declares the Retrofit endpoints for the dynamic feature: creating or replacing a dynamic,
 * deleting a batch by id, and listing dynamics either for a number directly or through the contact
 * search. Page requests send the page number as num and the page size as size.
 */
package com.bribenix.bribenix_sdk_android.feature.dynamic;

import com.bribenix.bribenix_sdk_android.model.dto.DeleteDTO;
import com.bribenix.bribenix_sdk_android.model.dto.PageDTO;
import com.bribenix.bribenix_sdk_android.model.dto.contact.ContactProfileDTO;
import com.bribenix.bribenix_sdk_android.model.dto.info.DynamicDTO;
import com.bribenix.bribenix_sdk_android.model.po.DynamicPO;
import com.bribenix.bribenix_sdk_android.model.query.DeleteQuery;
import com.bribenix.bribenix_sdk_android.model.query.info.DynamicQuery;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface DynamicRemote {

    @POST("/info/dynamic")
    Call<DynamicDTO> replace(@Body DynamicQuery query);

    @HTTP(method = "DELETE", path = "/info/dynamic", hasBody = true)
    Call<DeleteDTO> delete(@Body DeleteQuery query);

    @GET("/info/dynamic")
    Call<PageDTO<DynamicPO>> pageSelf(@Query("number") String number,
                                      @Query("num") int pageNumber,
                                      @Query("size") int pageSize);

    @GET("/contacts/search")
    Call<ContactProfileDTO> pageContact(@Query("self") String self,
                                        @Query("number") String number,
                                        @Query("num") int pageNumber,
                                        @Query("size") int pageSize);

}
