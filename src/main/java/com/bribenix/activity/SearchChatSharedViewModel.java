/*
 * Shared view model typed to MultipleSearchVO.Chat that adds no behaviour; the constructor hands
 * the application and cleanTask straight to BaseSharedViewModel.
 */
package com.bribenix.activity;

import android.app.Application;

import androidx.annotation.NonNull;

import com.bribenix.bribenix_sdk_android.arch.viewmodel.BaseSharedViewModel;
import com.bribenix.bribenix_sdk_android.model.vo.MultipleSearchVO;

public class SearchChatSharedViewModel extends BaseSharedViewModel<MultipleSearchVO.Chat> {
    public SearchChatSharedViewModel(@NonNull Application application,
                                     Runnable cleanTask) {
        super(application, cleanTask);
    }
}
