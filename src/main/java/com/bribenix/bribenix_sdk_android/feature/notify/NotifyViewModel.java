/*
 * Exposes the notification list as a paged Resource stream. pageLD registers a function under
 * ACTION_PAGE that asks NotifyRepository for pages of 50 items. doPage dispatches
 * getSelfMqNumber() under that key.
 */
package com.bribenix.bribenix_sdk_android.feature.notify;

import android.app.Application;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.paging.PagedList;

import com.bribenix.bribenix_sdk_android.feature.base.BaseViewModel;
import com.bribenix.bribenix_sdk_android.model.dto.notify.NotifyDTO;
import com.bribenix.bribenix_sdk_android.resource.Resource;

public class NotifyViewModel extends BaseViewModel implements NotifyContract.ViewModel {
    private final NotifyRepository repository = new NotifyRepository();

    public NotifyViewModel(Application application) {
        super(application);
    }

    @Override
    public LiveData<Resource<PagedList<NotifyDTO>>> pageLD() {
        return lazyTriggeredLD("ACTION_PAGE", new Function<String, LiveData<Resource<PagedList<NotifyDTO>>>>() {
            @Override
            public LiveData<Resource<PagedList<NotifyDTO>>> apply(String mqNumber) {
                // Each dispatched number yields a new repository stream with 50 items per page.
                return repository.pageLD(mqNumber, 50);
            }
        });
    }

    @Override
    public void doPage() {
        // The number dispatched is always getSelfMqNumber() as read at the time doPage is called.
        dispatch("ACTION_PAGE", getSelfMqNumber());
    }
}
