package com.bribenix.bribenix_sdk_android.arch.livedata;

import android.content.SharedPreferences;

import androidx.lifecycle.MutableLiveData;

/**
 * LiveData that hears changes of a preferences file while it has active observers; the subclass
 * decides in onSharedPreferenceChanged what value a change gives.
 */
public abstract class BasePreferenceLiveData<T> extends MutableLiveData<T>
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    protected final SharedPreferences sharedPreferences;

    public BasePreferenceLiveData(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    @Override
    protected void onActive() {
        super.onActive();
        // Registered only while observed, so an instance nobody observes holds no listener
        // registration.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onInactive() {
        super.onInactive();
        // Changes made while inactive never reach onSharedPreferenceChanged, and nothing here
        // replays them on the next onActive.
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
    }
}
