/*
 * Exposes the dynamic feature to the UI, turning dispatched inputs into DynamicRepository LiveData
 * streams keyed by the DynamicContract action constants. Replace, delete and the contact listing
 * are triggered: the getter registers a function under its key, and the matching do-method
 * dispatches the input under the same key. The user's own listing is built directly with lazyLD.
 * Both listings use the current user's number from getSelfMqNumber and pages of 40.
 */
package com.bribenix.bribenix_sdk_android.feature.dynamic;

import android.app.Application;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.paging.PagedList;

import com.bribenix.bribenix_sdk_android.feature.base.BaseViewModel;
import com.bribenix.bribenix_sdk_android.model.dto.DeleteDTO;
import com.bribenix.bribenix_sdk_android.model.dto.info.DynamicDTO;
import com.bribenix.bribenix_sdk_android.model.po.DynamicPO;
import com.bribenix.bribenix_sdk_android.model.query.DeleteQuery;
import com.bribenix.bribenix_sdk_android.model.query.info.DynamicQuery;
import com.bribenix.bribenix_sdk_android.resource.Resource;

public class DynamicViewModel extends BaseViewModel implements DynamicContract.ViewModel {

    private final DynamicRepository repository = new DynamicRepository();

    public DynamicViewModel(Application application) {
        super(application);
    }

    @Override
    public LiveData<Resource<DynamicDTO>> replaceLD() {
        return lazyTriggeredLD(DynamicContract.ACTION_REPLACE, new Function<DynamicQuery, LiveData<Resource<DynamicDTO>>>() {
            @Override
            public LiveData<Resource<DynamicDTO>> apply(DynamicQuery input) {
                return repository.replaceLD(input);
            }
        });
    }

    @Override
    public LiveData<Resource<DeleteDTO>> deleteLD() {
        return lazyTriggeredLD(DynamicContract.ACTION_DELETE, new Function<DeleteQuery, LiveData<Resource<DeleteDTO>>>() {
            @Override
            public LiveData<Resource<DeleteDTO>> apply(DeleteQuery input) {
                return repository.deleteLD(input);
            }
        });
    }

    @Override
    public LiveData<Resource<PagedList<DynamicPO>>> pageSelf() {
        return lazyLD(DynamicContract.ACTION_PAGE_SELF, repository.pageSelf(getSelfMqNumber(), 40));
    }

    @Override
    public LiveData<Resource<PagedList<DynamicPO>>> pageContact() {
        // The input is the contact's number dispatched by doPageContact, and the current user's
        // number goes along as the self parameter of the search.
        return lazyTriggeredLD(DynamicContract.ACTION_PAGE_CONTACT, new Function<String, LiveData<Resource<PagedList<DynamicPO>>>>() {
            @Override
            public LiveData<Resource<PagedList<DynamicPO>>> apply(String input) {
                return repository.pageContact(getSelfMqNumber(), input, 40);
            }
        });
    }

    @Override
    public void doPageContact(String query) {
        dispatch(DynamicContract.ACTION_PAGE_CONTACT, query);
    }

    @Override
    public void doReplace(DynamicQuery query) {
        // Any number already on the query is overwritten so the change is made as the current
        // user, and doDelete does the same.
        query.mqNumber = getSelfMqNumber();
        dispatch(DynamicContract.ACTION_REPLACE, query);
    }

    @Override
    public void doDelete(DeleteQuery query) {
        query.mqNumber = getSelfMqNumber();
        dispatch(DynamicContract.ACTION_DELETE, query);
    }

}
