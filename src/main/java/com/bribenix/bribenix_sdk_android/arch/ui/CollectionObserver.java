/*
 * Adapts a LiveData of collections to a BaseView: on each value it reports whether the collection
 * is null or empty, passes it to the optional callback, then reports success, all with a null
 * action.
 */
package com.bribenix.bribenix_sdk_android.arch.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.bribenix.bribenix_sdk_android.arch.ui.BaseView.Callback;

import java.util.Collection;

class CollectionObserver<C extends Collection<?>> implements Observer<C> {

    private final BaseView owner;
    private final Callback<C> callback;

    CollectionObserver(
        @NonNull BaseView owner,
        @Nullable Callback<C> callback
    ) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onChanged(C collection) {
        owner.showEmpty(null, collection == null || collection.isEmpty());
        if (callback != null) {
            callback.onSuccess(collection);
        }
        owner.showSuccess(null);
    }


}
