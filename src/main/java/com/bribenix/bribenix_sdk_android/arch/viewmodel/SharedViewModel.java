/*
 * Counts how many owners share one view model instance. The factory calls incRefCount on each
 * hand-out and onCleared calls decRefCount. When the count reaches zero, the Runnable given to the
 * constructor runs first and then the subclass hook onSharedCleared. The class also carries a
 * lazily created String action LiveData.
 */
package com.bribenix.bribenix_sdk_android.arch.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.atomic.AtomicInteger;

import unnamed.BaseChatViewModel;

public abstract class SharedViewModel extends BaseChatViewModel {

    public final Runnable onSharedCleared;
    /**
     * Starts at zero and goes up by one each time the factory hands this instance out.
     */
    public final AtomicInteger refCounter = new AtomicInteger(0);

    public MutableLiveData<String> actionMLD;

    public SharedViewModel(Application application, Runnable onSharedCleared) {
        super(application);
        this.onSharedCleared = onSharedCleared;
    }

    private MutableLiveData<String> getActionMLD() {
        if (actionMLD == null) {
            actionMLD = new MutableLiveData<>();
        }
        return actionMLD;
    }

    public final void decRefCount() {
        int count = refCounter.decrementAndGet();
        if (count == 0) {
            if (onSharedCleared != null) {
                onSharedCleared.run();
            }
            onSharedCleared();
        } else if (count < 0) {
            // The count went below zero, meaning more clears than hand-outs, so it is reset to
            // zero and no callback runs.
            refCounter.set(0);
        }
    }

    public String getAction() {
        return getActionMLD().getValue();
    }

    public LiveData<String> getActionLD() {
        return getActionMLD();
    }

    public final void incRefCount() {
        refCounter.incrementAndGet();
    }

    public abstract void onSharedCleared();

    @Override
    public void onCleared() {
        super.onCleared();
        decRefCount();
    }

    public void setAction(String action) {
        getActionMLD().setValue(action);
    }
}
