/*
 * Wraps each request to the PrivacyRemote Retrofit service in an anonymous resource subclass and
 * returns that resource's LiveData. The three list mutations (blacklist, basic, dynamic) use one
 * boolean to pick an insert endpoint or a delete endpoint, and pass the same boolean and entries
 * to PrivacyLocal in saveCallResult. The three page methods store each server page in
 * PrivacyLocal, and the PagedList is built from PrivacyLocal's data source factories, so the list
 * shows what the local store holds. The self reads and updates use only the remote; getProfile
 * also copies profile text into MqConfig, and onePrivacy reads only the local store.
 */
package com.bribenix.bribenix_sdk_android.feature.privacy;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.paging.PagedList;

import com.bribenix.bribenix_sdk_android.MqConfig;
import com.bribenix.bribenix_sdk_android.model.dto.BaseDTO;
import com.bribenix.bribenix_sdk_android.model.dto.PageDTO;
import com.bribenix.bribenix_sdk_android.model.dto.setting.PrivacyDTO;
import com.bribenix.bribenix_sdk_android.model.dto.setting.ProfileDTO;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.model.po.PrivacyPO;
import com.bribenix.bribenix_sdk_android.model.query.contact.ContactDeleteQuery;
import com.bribenix.bribenix_sdk_android.model.query.contact.PrivacyQuery;
import com.bribenix.bribenix_sdk_android.model.query.setting.PrivacySelfQuery;
import com.bribenix.bribenix_sdk_android.model.query.setting.ProfileQuery;
import com.bribenix.bribenix_sdk_android.resource.Resource;
import com.bribenix.bribenix_sdk_android.resource.retrofit.RetrofitConvertResource;
import com.bribenix.bribenix_sdk_android.resource.retrofit.RetrofitDefaultResource;
import com.bribenix.bribenix_sdk_android.resource.retrofit.RetrofitPagingResource;
import com.bribenix.bribenix_sdk_android.retrofit.RetrofitManager;

import retrofit2.Call;

public class PrivacyRepository implements PrivacyContract.Repository {
    /**
     * Local store shared by the methods below: list mutations and page fetches write into it, and
     * the paging factories, oneContact's conversion and onePrivacy read from it.
     */
    private final PrivacyLocal local = new PrivacyLocal();
    /**
     * Retrofit service proxy created once per repository; each createCall invokes it again, and a
     * Retrofit proxy returns a new Call per invocation, so each resource issues its own request.
     */
    private final PrivacyRemote remote = RetrofitManager.create(PrivacyRemote.class);

    @Override
    public LiveData<Resource<PrivacyDTO>> replaceBasicSelf(PrivacySelfQuery query) {
        // The query is sent unchanged, and no saveCallResult is overridden, so nothing from the
        // returned PrivacyDTO is written to PrivacyLocal here.
        return new RetrofitDefaultResource<PrivacyDTO>(){

            @Override
            public Call<PrivacyDTO> createCall() {
                return remote.replaceBasicSelf(query);
            }
        }.asLiveData();
    }

    @Override
    public LiveData<Resource<PrivacyDTO>> replaceDynamicSelf(PrivacySelfQuery query) {
        return new RetrofitDefaultResource<PrivacyDTO>(){
            @Override
            public Call<PrivacyDTO> createCall() {
                return remote.replaceDynamicSelf(query);
            }
        }.asLiveData();
    }

    @Override
    public LiveData<Resource<BaseDTO>> replaceBlacklist(String mqNumber, boolean isInsert, PrivacyPO... pos) {
        return new RetrofitDefaultResource<BaseDTO>(){

            @Override
            public Call<BaseDTO> createCall() {
                // isInsert picks the endpoint and its query shape: true wraps the entries with
                // PrivacyQuery.insert for replaceBlacklist, false wraps them with
                // ContactDeleteQuery.delete for deleteBlacklist; e.g. (self, false, a, b) asks the
                // server to remove a and b.
                return isInsert
                        ? remote.replaceBlacklist(PrivacyQuery.insert(mqNumber, pos))
                        : remote.deleteBlacklist(ContactDeleteQuery.delete(mqNumber, pos));
            }

            @Override
            public void saveCallResult(BaseDTO dto) {
                // The same flag and the same PrivacyPO array reach the local store, so the local
                // change follows the branch taken in createCall; the BaseDTO body itself is not
                // read.
                local.replaceBlacklist(isInsert, pos);
            }
        }.asLiveData();
    }

    @Override
    public LiveData<Resource<BaseDTO>> replaceBasic(String mqNumber, boolean isBasicPublic, PrivacyPO... pos) {
        return new RetrofitDefaultResource<BaseDTO>(){

            @Override
            public Call<BaseDTO> createCall() {
                // Same two-way choice for the basic list: true inserts the entries through
                // replaceBasic, false deletes them through deleteBasic, and saveCallResult repeats
                // the choice locally with the same flag.
                return isBasicPublic
                        ? remote.replaceBasic(PrivacyQuery.insert(mqNumber, pos))
                        : remote.deleteBasic(ContactDeleteQuery.delete(mqNumber, pos));
            }

            @Override
            public void saveCallResult(BaseDTO dto) {
                local.replaceBasic(isBasicPublic, pos);
            }
        }.asLiveData();
    }

    @Override
    public LiveData<Resource<BaseDTO>> replaceDynamic(String mqNumber, boolean isDynamicPublic, PrivacyPO... pos) {
        return new RetrofitDefaultResource<BaseDTO>(){

            @Override
            public Call<BaseDTO> createCall() {
                // Same pattern for the dynamic list, with isDynamicPublic choosing between
                // replaceDynamic and deleteDynamic and then being handed unchanged to
                // local.replaceDynamic.
                return isDynamicPublic
                        ? remote.replaceDynamic(PrivacyQuery.insert(mqNumber, pos))
                        : remote.deleteDynamic(ContactDeleteQuery.delete(mqNumber, pos));
            }

            @Override
            public void saveCallResult(BaseDTO dto) {
                local.replaceDynamic(isDynamicPublic, pos);
            }
        }.asLiveData();
    }

    @Override
    public LiveData<Resource<PagedList<PrivacyPO>>> pageBlacklist(String mqNumber, int pageSize) {
        // Server pages enter the local store through saveCallResult, while observers receive a
        // PagedList built from local.pageBlacklist(), so the list reflects local rows.
        return new RetrofitPagingResource<PrivacyPO, PageDTO<PrivacyPO>>(){
            @Override
            public void saveCallResult(PageDTO<PrivacyPO> dto) {
                local.pageBlacklist(dto);
            }

            @Override
            public Call<PageDTO<PrivacyPO>> createCall() {
                // The page number comes from the base class's getPageNumber(), and the size
                // requested from the server is Integer.MAX_VALUE rather than pageSize; pageSize
                // reaches the base class only through getPageSize.
                return remote.pageBlacklist(mqNumber, getPageNumber(), Integer.MAX_VALUE);
            }

            @Override
            protected int getPageSize() {
                return pageSize;
            }

            @Override
            protected DataSource.Factory<Integer, PrivacyPO> getDataSourceFactory() {
                return local.pageBlacklist();
            }

            @Override
            public PageDTO<PrivacyPO> convertType(PageDTO<PrivacyPO> dto) {
                // The server type and the stored type are the same PageDTO, so the conversion
                // returns its input unchanged.
                return dto;
            }
        }.asLiveData();
    }

    @Override
    public LiveData<Resource<PagedList<PrivacyPO>>> pageBasic(String mqNumber, int pageSize) {
        // Same paging arrangement for the basic list: local.pageBasic(dto) stores each server page
        // and local.pageBasic() supplies the data source.
        return new RetrofitPagingResource<PrivacyPO, PageDTO<PrivacyPO>>(){
            @Override
            public void saveCallResult(PageDTO<PrivacyPO> dto) {
                local.pageBasic(dto);
            }

            @Override
            public Call<PageDTO<PrivacyPO>> createCall() {
                return remote.pageBasic(mqNumber, getPageNumber(), Integer.MAX_VALUE);
            }

            @Override
            protected int getPageSize() {
                return pageSize;
            }

            @Override
            protected DataSource.Factory<Integer, PrivacyPO> getDataSourceFactory() {
                return local.pageBasic();
            }

            @Override
            public PageDTO<PrivacyPO> convertType(PageDTO<PrivacyPO> dto) {
                return dto;
            }
        }.asLiveData();
    }

    @Override
    public LiveData<Resource<PagedList<PrivacyPO>>> pageDynamic(String mqNumber, int pageSize) {
        // Same paging arrangement for the dynamic list, using local.pageDynamic for both the
        // stored pages and the data source.
        return new RetrofitPagingResource<PrivacyPO, PageDTO<PrivacyPO>>(){
            @Override
            public void saveCallResult(PageDTO<PrivacyPO> dto) {
                local.pageDynamic(dto);
            }

            @Override
            public Call<PageDTO<PrivacyPO>> createCall() {
                return remote.pageDynamic(mqNumber, getPageNumber(), Integer.MAX_VALUE);
            }

            @Override
            protected int getPageSize() {
                return pageSize;
            }

            @Override
            protected DataSource.Factory<Integer, PrivacyPO> getDataSourceFactory() {
                return local.pageDynamic();
            }

            @Override
            public PageDTO<PrivacyPO> convertType(PageDTO<PrivacyPO> dto) {
                return dto;
            }
        }.asLiveData();
    }

    @Override
    public LiveData<Resource<PrivacyDTO>> oneSelf(String mqNumber) {
        // Reads the given user's own privacy settings from the remote only; nothing is written to
        // PrivacyLocal.
        return new RetrofitDefaultResource<PrivacyDTO>(){

            @Override
            public Call<PrivacyDTO> createCall() {
                return remote.oneSelf(mqNumber);
            }
        }.asLiveData();
    }

    @Override
    public LiveData<Resource<PrivacyPO>> oneContact(String mqNumber, ContactPO po) {
        // Converts the server's PrivacyDTO for one contact into a PrivacyPO through local.one,
        // which receives both the contact PO and the DTO.
        return new RetrofitConvertResource<PrivacyPO, PrivacyDTO>(){

            @Override
            public Call<PrivacyDTO> createCall() {
                // The request carries the owner's number and the contact's own mqNumber, so po
                // must be non-null when createCall runs.
                return remote.oneContact(mqNumber, po.mqNumber);
            }

            @Override
            public PrivacyPO convertType(PrivacyDTO dto) {
                return local.one(po, dto);
            }
        }.asLiveData();
    }

    @Override
    public LiveData<PrivacyPO> onePrivacy(String mqNumber) {
        // Answers from the local store with no network request, so it reflects only what earlier
        // mutations and page fetches saved there.
        return local.onePrivacy(mqNumber);
    }

    @Override
    public LiveData<Resource<ProfileDTO>> getProfile(String mqNumber) {
        return new RetrofitDefaultResource<ProfileDTO>(){

            @Override
            public Call<ProfileDTO> createCall() {
                return remote.getProfile(mqNumber);
            }

            @Override
            public void saveCallResult(ProfileDTO dto) {
                // A response whose profile is null leaves MqConfig unchanged; otherwise the
                // profile's content is passed to MqConfig.saveUserProfile.
                if (dto.profile != null) {
                    MqConfig.saveUserProfile(dto.profile.content);
                }
            }
        }.asLiveData();
    }

    @Override
    public LiveData<Resource<BaseDTO>> updateProfile(ProfileQuery query) {
        return new RetrofitDefaultResource<BaseDTO>(){
            @Override
            public Call<BaseDTO> createCall() {
                // The query is sent as the caller built it; the ViewModel in this package fills it
                // from MqConfig.
                return remote.updateProfile(query);
            }

            @Override
            public void saveCallResult(BaseDTO dto) {

            }
        }.asLiveData();
    }
}
