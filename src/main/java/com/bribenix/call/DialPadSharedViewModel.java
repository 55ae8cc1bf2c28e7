/*
 * Shared ViewModel for the dial pad with a Void payload that passes its cleared callback to the
 * base class.
 */
package com.bribenix.call;

import android.app.Application;

import com.bribenix.bribenix_sdk_android.arch.viewmodel.BaseSharedViewModel;

public class DialPadSharedViewModel extends BaseSharedViewModel<Void> {
    public DialPadSharedViewModel(Application application, Runnable onCleared)
    {
        super(application, onCleared);
    }
}
