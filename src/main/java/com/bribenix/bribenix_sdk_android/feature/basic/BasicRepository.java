/*
 * Turns basic-module requests into LiveData of Resource by pairing each Retrofit call with a local
 * write. Every field update posts its query and hands the returned UserDTO to the local layer. The
 * avatar URL comes from a Qiniu upload, and the own profile combines a database source with a
 * network call whose result is saved back. Each method builds a fresh resource object and returns
 * its LiveData, so callers get a new stream per call.
 */
package com.bribenix.bribenix_sdk_android.feature.basic;

import androidx.lifecycle.LiveData;

import com.bribenix.bribenix_sdk_android.model.dto.info.UserDTO;
import com.bribenix.bribenix_sdk_android.model.po.BasicPO;
import com.bribenix.bribenix_sdk_android.model.query.info.AddressQuery;
import com.bribenix.bribenix_sdk_android.model.query.info.AvatarQuery;
import com.bribenix.bribenix_sdk_android.model.query.info.CompanyQuery;
import com.bribenix.bribenix_sdk_android.model.query.info.GenderQuery;
import com.bribenix.bribenix_sdk_android.model.query.info.NicknameQuery;
import com.bribenix.bribenix_sdk_android.model.query.info.PositionQuery;
import com.bribenix.bribenix_sdk_android.qiniu.QnManager;
import com.bribenix.bribenix_sdk_android.resource.QiniuUploadResource;
import com.bribenix.bribenix_sdk_android.resource.Resource;
import com.bribenix.bribenix_sdk_android.resource.retrofit.RetrofitCacheResource;
import com.bribenix.bribenix_sdk_android.resource.retrofit.RetrofitDefaultResource;
import com.bribenix.bribenix_sdk_android.retrofit.RetrofitManager;
import com.qiniu.android.http.ResponseInfo;

import retrofit2.Call;

/**
 * basic模块的数据仓库层
 */
public class BasicRepository implements BasicContract.Repository {

    private final BasicRemote remote = RetrofitManager.create(BasicRemote.class);

    private final BasicLocal local = new BasicLocal();


    // =========================================================================================


    @Override
    public LiveData<Resource<String>> uploadAvatar(String localPath, final String serverPath) {
        // The Qiniu resource gets the local file, the server key and the avatar token. The emitted
        // string is the Retrofit base URL with serverPath appended directly and no separator
        // added; for example, a base ending in a slash joined with avatar_1700.jpg gives that base
        // followed by avatar_1700.jpg.
        return new QiniuUploadResource<String>(localPath, serverPath, QnManager.getAvatarToken()) {
            @Override
            protected String processResponse(ResponseInfo info) {
                return RetrofitManager.getBaseUrl() + serverPath;
            }
        }.asLiveData();
    }


    // =========================================================================================


    @Override
    public LiveData<Resource<UserDTO>> updateAvatar(final AvatarQuery query, Resource<String> upResource) {
        // Unlike the other updates, this resource is given the upload Resource from the earlier
        // step as a constructor argument.
        return new RetrofitDefaultResource<UserDTO>(upResource) {

            @Override
            public Call<UserDTO> createCall() {
                return remote.updateAvatar(query);
            }

            @Override
            public void saveCallResult(UserDTO dto) {
                // The response goes through BasicLocal.update, which replaces the user in the
                // basic and contact tables together.
                local.update(dto);
            }
        }.asLiveData();
    }


    @Override
    public LiveData<Resource<UserDTO>> updateNickname(final NicknameQuery query) {
        // Nickname, gender, company, address and position follow the same shape. createCall sends
        // the query as given, with mqNumber already set by the view model, and saveCallResult
        // stores the returned user.
        return new RetrofitDefaultResource<UserDTO>() {

            @Override
            public Call<UserDTO> createCall() {
                return remote.updateNickname(query);
            }

            @Override
            public void saveCallResult(UserDTO dto) {
                local.update(dto);
            }
        }.asLiveData();
    }


    @Override
    public LiveData<Resource<UserDTO>> updateGender(final GenderQuery query) {
        return new RetrofitDefaultResource<UserDTO>() {

            @Override
            public Call<UserDTO> createCall() {
                return remote.updateGender(query);
            }

            @Override
            public void saveCallResult(UserDTO dto) {
                local.update(dto);
            }
        }.asLiveData();
    }


    @Override
    public LiveData<Resource<UserDTO>> updateCompany(final CompanyQuery query) {
        return new RetrofitDefaultResource<UserDTO>() {

            @Override
            public Call<UserDTO> createCall() {
                return remote.updateCompany(query);
            }

            @Override
            public void saveCallResult(UserDTO dto) {
                local.update(dto);
            }
        }.asLiveData();
    }


    @Override
    public LiveData<Resource<UserDTO>> updateAddress(final AddressQuery query) {
        return new RetrofitDefaultResource<UserDTO>() {

            @Override
            public Call<UserDTO> createCall() {
                return remote.updateAddress(query);
            }

            @Override
            public void saveCallResult(UserDTO dto) {
                local.update(dto);
            }
        }.asLiveData();
    }


    @Override
    public LiveData<Resource<UserDTO>> updatePosition(final PositionQuery query) {
        return new RetrofitDefaultResource<UserDTO>() {

            @Override
            public Call<UserDTO> createCall() {
                return remote.updatePosition(query);
            }

            @Override
            public void saveCallResult(UserDTO dto) {
                local.update(dto);
            }
        }.asLiveData();
    }


    @Override
    public LiveData<Resource<BasicPO>> oneSelf(final String mqNumber) {
        // The cache resource works with two types: the network returns a UserDTO, and convertType
        // unwraps its user as the BasicPO that is saved to and read back from the database.
        return new RetrofitCacheResource<BasicPO, UserDTO>() {

            @Override
            public Call<UserDTO> createCall() {
                return remote.oneSelf(mqNumber);
            }

            @Override
            public BasicPO convertType(UserDTO remoteResult) {
                return remoteResult.user;
            }

            @Override
            public void saveCallResult(BasicPO basicPO) {
                // Saving goes through BasicLocal.oneSelf(po), which writes the record to the basic
                // and contact tables in one transaction.
                local.oneSelf(basicPO);
            }

            @Override
            protected boolean shouldFetch(BasicPO localResult) {
                // True is returned whatever the local record holds, even null, so the fetch
                // decision never depends on cached data.
                return true;
            }

            @Override
            protected LiveData<BasicPO> getDbSource() {
                // The database source is read by the same number used for the request.
                return local.oneSelf(mqNumber);
            }
        }.asLiveData();
    }

}
