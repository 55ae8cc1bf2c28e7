/*
 * Gives an Android screen a common way to get view models and observe LiveData, turning each
 * emitted value into calls on its own UI hooks. An implementer supplies a context, a view model
 * store owner, a lifecycle owner and a root view, and the show hooks do nothing unless overridden.
 * Collection streams go through CollectionObserver and Resource streams through ResourceObserver,
 * which choose the hooks and Callback methods to call. Every observer is bound to
 * bvLifecycleOwner, so LiveData delivers values only while that owner is active.
 */
package com.bribenix.bribenix_sdk_android.arch.ui;

import android.app.Application;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.paging.PagedList;

import com.bribenix.bribenix_sdk_android.arch.viewmodel.SharedViewModel;
import com.bribenix.bribenix_sdk_android.arch.viewmodel.SharedViewModelFactory;
import com.bribenix.bribenix_sdk_android.resource.Resource;
import com.bribenix.bribenix_sdk_android.resource.Status;

import java.util.Collection;
import java.util.List;

public interface BaseView {

    Context bvContext();

    ViewModelStoreOwner bvViewModelStoreOwner();

    LifecycleOwner bvLifecycleOwner();

    View bvRootView();

    default void showEmpty(@NonNull String action, @NonNull boolean isEmpty) {
        // do nothing
    }

    default void showLoading(@Nullable String action, boolean show) {
        // do nothing
    }

    default void showSuccess(@Nullable String action) {
        // do nothing
    }

    default void showFailure(@Nullable String action, @NonNull Status errorStatus, String msg) {
        // do nothing
    }

    default void showToast(@NonNull String message) {
        // do nothing
    }

    default <AVM extends AndroidViewModel> AVM getViewModel(@NonNull Class<AVM> modelClazz) {
        // Returns the instance already held by bvViewModelStoreOwner for this class, creating it
        // on first request with the provider's default factory.
        return new ViewModelProvider(bvViewModelStoreOwner()).get(modelClazz);
    }

    default <SVM extends SharedViewModel> SVM getSharedViewModel(@NonNull Class<SVM> modelClazz) {
        // The application context is cast to Application for SharedViewModelFactory, so it must be
        // an Application instance; the model is still stored per store owner.
        return new ViewModelProvider(bvViewModelStoreOwner(), SharedViewModelFactory.getInstance((Application) bvContext().getApplicationContext())).get(modelClazz);
    }

    default <C extends Collection<T>, T> void observe(
        @NonNull LiveData<C> liveData,
        @Nullable Callback<C> callback
    ) {
        // Each call adds a new observer, so observing the same LiveData twice delivers each value
        // twice.
        liveData.observe(bvLifecycleOwner(), new CollectionObserver<>(this, callback));
    }

    default <T> void observeList(
        @NonNull LiveData<List<T>> liveData,
        @Nullable Callback<List<T>> callback
    ) {
        observe(liveData, callback);
    }

    default <T> void observePage(
        @NonNull LiveData<PagedList<T>> liveData,
        @Nullable Callback<PagedList<T>> callback
    ) {
        observe(liveData, callback);
    }

    default <T> void observe(
        @NonNull LiveData<Resource<T>> liveData,
        boolean showLoading,
        boolean showToast,
        @Nullable Callback<T> callback
    ) {
        String action = null;
        // The action tag comes from getAction only when this view is a ViewDelegate; otherwise the
        // hooks receive a null action.
        if (this instanceof ViewDelegate) {
            action = ((ViewDelegate<?, ?>) this).getAction();
        }
        final String finalAction = action;
        liveData.observe(bvLifecycleOwner(), new ResourceObserver<>(this, finalAction, showLoading, callback, showToast));
    }

    /**
     * The four wrappers fix the two flags: Default shows loading and toasts, NoLoading only
     * toasts, NoToast only shows loading, and Silently does neither.
     */
    default <T> void observeDefault(
        @NonNull LiveData<Resource<T>> liveData,
        @Nullable Callback<T> callback
    ) {
        observe(liveData, true, true, callback);
    }

    default <T> void observeNoLoading(
        @NonNull LiveData<Resource<T>> liveData,
        @Nullable Callback<T> callback
    ) {
        observe(liveData, false, true, callback);
    }

    default <T> void observeNoToast(
        @NonNull LiveData<Resource<T>> liveData,
        @Nullable Callback<T> callback
    ) {
        observe(liveData, true, false, callback);
    }

    default <T> void observeSilently(
        @NonNull LiveData<Resource<T>> liveData,
        @Nullable Callback<T> callback
    ) {
        observe(liveData, false, false, callback);
    }

    interface Callback<T> {

        void onSuccess(T data);

        /**
         * Returning true marks the failure as handled, which stops ResourceObserver from showing
         * its own toast for a FAILURE status; this overload is used when the error code is 0.
         */
        default boolean onFailure(Status errorStatus, String msg) {
            return false;
        }

        /**
         * Receives nonzero error codes other than 1, since ResourceObserver answers code 1 with a
         * timeout toast itself.
         */
        default boolean onFailure(int code, String msg) {
            return false;
        }
    }

}
