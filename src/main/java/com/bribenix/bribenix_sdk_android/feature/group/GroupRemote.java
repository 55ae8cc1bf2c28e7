/*
 * Retrofit service for the group HTTP endpoints, built by RetrofitManager.create in
 * GroupRepository. Every method returns an unexecuted Call. All but page send their query object
 * as the request body, while page sends its three arguments as URL query parameters.
 */
package com.bribenix.bribenix_sdk_android.feature.group;

import com.bribenix.bribenix_sdk_android.model.dto.BaseDTO;
import com.bribenix.bribenix_sdk_android.model.dto.PageDTO;
import com.bribenix.bribenix_sdk_android.model.dto.group.MqCreateDTO;
import com.bribenix.bribenix_sdk_android.model.query.group.GroupCreateQuery;
import com.bribenix.bribenix_sdk_android.model.query.group.GroupMemberQuery;
import com.bribenix.bribenix_sdk_android.model.query.group.GroupNameQuery;
import com.bribenix.bribenix_sdk_android.model.query.group.GroupNickNameQuery;
import com.bribenix.bribenix_sdk_android.model.query.group.GroupQuery;
import com.bribenix.bribenix_sdk_android.model.query.group.ManagerQuery;
import com.bribenix.bribenix_sdk_android.model.query.group.MemberQuery;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface GroupRemote {

    /**
     * Paths begin with a slash, so Retrofit resolves them against the host of the base URL and
     * drops any path the base URL carries.
     */
    @POST("/group/createGroup")
    Call<MqCreateDTO> insert(@Body GroupCreateQuery query);

    @HTTP(method = "DELETE", path = "/group/destroyGroup", hasBody = true)
    Call<BaseDTO> delete(@Body GroupQuery query);

    @HTTP(method = "DELETE", path = "/group/quitGroup", hasBody = true)
    Call<BaseDTO> quit(@Body GroupQuery query);

    @POST("/group/changeManager")
    Call<BaseDTO> changeManager(@Body ManagerQuery query);

    @POST("/group/groupName")
    Call<BaseDTO> updateGroupName(@Body GroupNameQuery query);

    @POST("/group/memberName")
    Call<BaseDTO> updateMemberName(@Body GroupNickNameQuery query);

    /**
     * Example: page("x", 2, 20) requests /group/list?self=x&num=2&size=20.
     */
    @GET("/group/list")
    Call<PageDTO<GroupVO>> page(@Query("self") String mqNumber,
                                @Query("num") int num,
                                @Query("size") int size);

    @POST("/group/inviteGroup")
    Call<BaseDTO> updateMemberInsert(@Body GroupMemberQuery query);

    @POST("/group/agreeGroup")
    Call<BaseDTO> updateMemberInsertAgree(@Body MemberQuery query);

    @POST("/group/rejectGroup")
    Call<BaseDTO> updateMemberInsertReject(@Body MemberQuery query);

    @HTTP(method = "DELETE", path = "/group/deleteMember", hasBody = true)
    Call<BaseDTO> updateMemberDelete(@Body GroupMemberQuery query);

    @POST("/group/agreePrvG")
    Call<BaseDTO> updateManagerInsertAgree(@Body ManagerQuery query);

    @POST("/group/rejectPrvG")
    Call<BaseDTO> updateManagerInsertReject(@Body ManagerQuery query);
}
