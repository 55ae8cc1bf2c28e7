/*
 * Retrofit declaration of the HTTP endpoints behind the privacy feature. Each of the three lists
 * (blacklist, basic under /contacts/info, dynamic under /contacts/sns) has a POST with a
 * PrivacyQuery, a DELETE carrying a ContactDeleteQuery body, and a paged GET keyed by the self
 * number. The remaining calls read one contact's settings, toggle and read the user's own settings
 * under /settings, and read or update the profile. Each method returns a Retrofit Call, so the
 * caller decides whether to execute it synchronously or enqueue it.
 */
package com.bribenix.bribenix_sdk_android.feature.privacy;

import com.bribenix.bribenix_sdk_android.model.dto.BaseDTO;
import com.bribenix.bribenix_sdk_android.model.dto.PageDTO;
import com.bribenix.bribenix_sdk_android.model.dto.setting.PrivacyDTO;
import com.bribenix.bribenix_sdk_android.model.dto.setting.ProfileDTO;
import com.bribenix.bribenix_sdk_android.model.po.PrivacyPO;
import com.bribenix.bribenix_sdk_android.model.query.contact.ContactDeleteQuery;
import com.bribenix.bribenix_sdk_android.model.query.contact.PrivacyQuery;
import com.bribenix.bribenix_sdk_android.model.query.setting.PrivacySelfQuery;
import com.bribenix.bribenix_sdk_android.model.query.setting.ProfileQuery;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface PrivacyRemote {

    /// blacklist

    @POST("/contacts/blacklist")
    Call<BaseDTO> replaceBlacklist(@Body PrivacyQuery query);

    @HTTP(path = "/contacts/blacklist", method = "DELETE", hasBody = true)
    Call<BaseDTO> deleteBlacklist(@Body ContactDeleteQuery query);

    /**
     * The page number is sent as num and the page size as size, and the response's page.content is
     * what PrivacyLocal.pageBlacklist(PageDTO) writes.
     */
    @GET("/contacts/blacklist")
    Call<PageDTO<PrivacyPO>> pageBlacklist(@Query("self") String self, @Query("num") int page,
                                           @Query("size") int size);

    /// basic

    @POST("/contacts/info")
    Call<BaseDTO> replaceBasic(@Body PrivacyQuery query);

    @HTTP(path = "/contacts/info", method = "DELETE", hasBody = true)
    Call<BaseDTO> deleteBasic(@Body ContactDeleteQuery query);

    @GET("/contacts/info")
    Call<PageDTO<PrivacyPO>> pageBasic(@Query("self") String self, @Query("num") int page,
                                       @Query("size") int size);

    /// dynamic
    @POST("/contacts/sns")
    Call<BaseDTO> replaceDynamic(@Body PrivacyQuery query);

    @HTTP(path = "/contacts/sns", method = "DELETE", hasBody = true)
    Call<BaseDTO> deleteDynamic(@Body ContactDeleteQuery query);

    @GET("/contacts/sns")
    Call<PageDTO<PrivacyPO>> pageDynamic(@Query("self") String self, @Query("num") int page,
                                         @Query("size") int size);

    /**
     * Queries the settings between self and one target number, and PrivacyLocal.one turns the
     * returned PrivacyDTO into a stored row.
     */
    @GET("/contacts/people")
    Call<PrivacyDTO> oneContact(@Query("self") String self, @Query("target") String target);

    /**
     * replaceBasicSelf posts to toggleB and replaceDynamicSelf to toggleD, both with a
     * PrivacySelfQuery body and a PrivacyDTO response.
     */
    @POST("/settings/toggleB")
    Call<PrivacyDTO> replaceBasicSelf(@Body PrivacySelfQuery query);

    @POST("/settings/toggleD")
    Call<PrivacyDTO> replaceDynamicSelf(@Body PrivacySelfQuery query);

    /**
     * The user's own settings are read with a number parameter, not the self parameter used by the
     * contact endpoints.
     */
    @GET("/settings/toggle")
    Call<PrivacyDTO> oneSelf(@Query("number") String number);

    /**
     * Profile read and write share one path and differ only by HTTP method; the write returns a
     * plain BaseDTO.
     */
    @GET("/settings/profile")
    Call<ProfileDTO> getProfile(@Query("number") String number);

    @POST("/settings/profile")
    Call<BaseDTO> updateProfile(@Body ProfileQuery query);
}
