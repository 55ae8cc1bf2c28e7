/*
 * A MediatorLiveData tagged with an action string. It re-emits every value of the single source
 * LiveData given at construction, so a view model can hold one result object per action.
 */
package com.bribenix.bribenix_sdk_android.feature.base;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

/**
 * 用于viewModel中存储结果的LiveData
 */
public class ActionLiveData<T> extends MediatorLiveData<T> {

    private String action;

    public ActionLiveData(String action, LiveData<T> source) {
        this.action = action;

        // 通过addSource(source)转发数据源的值，使其本身具有数据源
        addSource(source, new Observer<T>() {
            @Override
            public void onChanged(T t) {
                setValue(t);
            }
        });
    }


    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
