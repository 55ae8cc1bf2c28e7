/*
 * Retrofit declarations of the two server keyword searches, one over contacts and one over
 * dynamics. Each returns the single page chosen by num and size for the user passed as self.
 */
package com.bribenix.bribenix_sdk_android.feature.search;

import com.bribenix.bribenix_sdk_android.model.dto.PageDTO;
import com.bribenix.bribenix_sdk_android.model.dto.search.SearchContactDTO;
import com.bribenix.bribenix_sdk_android.model.dto.search.SearchDynamicDTO;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SearchRemote {

    @GET("/contacts/searchKeyWord")
    Call<PageDTO<SearchContactDTO>> contactPage(@Query("self") String mqNumber, @Query("key") String key, @Query("num") int pageNumber, @Query("size") int pageSize);

    @GET("/info/searchKeyWord")
    Call<PageDTO<SearchDynamicDTO>> dynamicPage(@Query("self") String mqNumber, @Query("key") String key, @Query("num") int pageNumber, @Query("size") int pageSize);
}
