/*
 * Keeps one value of type T in a lazily created LiveData on top of the reference-counted shared
 * view model; each accessor goes through getSharedMLD, so the holder exists from the first read or
 * write onward.
 */
package com.bribenix.bribenix_sdk_android.arch.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class BaseSharedViewModel<T> extends SharedViewModel {

    public MutableLiveData<T> sharedMLD;

    public BaseSharedViewModel(Application application, Runnable onSharedCleared) {
        super(application, onSharedCleared);
    }

    @Override
    public void onSharedCleared() {

    }

    public void clearShared() {
        // Stores null in the existing holder instead of replacing it, so observers already
        // attached keep receiving updates.
        getSharedMLD().setValue(null);
    }

    public final LiveData<T> getSharedLD() {
        return getSharedMLD();
    }

    public MutableLiveData<T> getSharedMLD() {
        if (sharedMLD == null) {
            sharedMLD = new MutableLiveData<>();
        }
        return sharedMLD;
    }

    public final T getSharedValue() {
        return getSharedLD().getValue();
    }

    public final void setShared(T value) {
        getSharedMLD().setValue(value);
    }
}
