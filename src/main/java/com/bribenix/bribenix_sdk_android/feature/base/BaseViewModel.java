/*
 * Base for view models that keep their LiveData in two maps keyed by action strings. Trigger
 * LiveData receive requests through dispatch. Result LiveData are made once per action, either
 * wrapping a given source or switch-mapping the trigger of the same action. Repeated getter calls
 * therefore return the same object, so every observer of an action shares one stream.
 */
package com.bribenix.bribenix_sdk_android.feature.base;

import android.app.Application;

import androidx.arch.core.util.Function;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.bribenix.bribenix_sdk_android.AppPreference;

import java.util.HashMap;
import java.util.Map;

/**
 * 所有ViewModel的基类
 */
public abstract class BaseViewModel extends AndroidViewModel {

    // 用于存储viewModel的结果集
    private final Map<String, ActionLiveData<?>> resultMap = new HashMap<>();

    // 用于触发结果集的发生，其他LiveData.switchMap()到此LiveData即可
    private final Map<String, MutableLiveData<?>> triggerLDMap = new HashMap<>();


    public BaseViewModel(Application application) {
        super(application);
    }

    /**
     * 自己的mq号
     */
    private final String selfMqNumber = AppPreference.getInstance().getMqNumberOrNull();
    /**
     * The number is read from preferences once, when the view model is built, so later preference
     * changes are not seen here.
     */
    public String getSelfMqNumber() {
        return selfMqNumber;
    }

    /**
     * 懒加载一个记录某个结果的LiveData
     */
    @SuppressWarnings("unchecked")
    protected <Result> LiveData<Result> lazyLD(String action, LiveData<Result> ldResult) {
        // The cast is unchecked, so an action key must always be paired with one result type. Only
        // the first ldResult per action is kept; later ones are dropped.
        ActionLiveData<Result> ld = (ActionLiveData<Result>) resultMap.get(action);
        if (ld == null) {
            ld = new ActionLiveData<>(action, ldResult);
            resultMap.put(action, ld);
        }
        return ld;
    }


    /**
     * 懒加载一个结果LiveData，其值由触发LiveData经switchMapFun转换得到
     */
    @SuppressWarnings("unchecked")
    protected <Result, Request> LiveData<Result> lazyTriggeredLD(String action, Function<Request, LiveData<Result>> switchMapFun) {
        ActionLiveData<Result> ld = (ActionLiveData<Result>) resultMap.get(action);
        if (ld == null) {
            // switchMap calls switchMapFun for each new trigger value and then follows only the
            // LiveData it returned. It does nothing until this result is observed.
            ld = new ActionLiveData<>(
                action,
                Transformations.switchMap(
                    triggerLD(action),
                    switchMapFun
                )
            );
            resultMap.put(action, ld);
        }
        return ld;
    }


    /**
     * 懒加载一个触发LiveData，使用任意值触发该LiveData
     * LiveData.switchMap(triggerLD(), fun);
     */
    @SuppressWarnings("unchecked")
    protected <Request> MutableLiveData<Request> triggerLD(String action) {
        MutableLiveData<Request> triggerLiveData = (MutableLiveData<Request>) triggerLDMap.get(action);
        if (triggerLiveData == null) {
            triggerLiveData = new MutableLiveData<>();
            triggerLDMap.put(action, triggerLiveData);
        }
        return triggerLiveData;
    }

    /**
     * 触发一个事件, 使用任意值触发事件
     * dispatch(action, any)
     */
    protected <T> void dispatch(String action, T any) {
        MutableLiveData<T> triggerLD = triggerLD(action);
        // setValue must run on the main thread. If nothing observes the result yet, the value
        // waits in the trigger and is handed to switchMapFun once an observer arrives.
        triggerLD.setValue(any);
    }

}
