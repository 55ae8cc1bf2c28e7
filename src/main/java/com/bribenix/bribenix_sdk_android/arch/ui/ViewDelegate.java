/*
 * Lets a helper object act as a BaseView on behalf of an activity or fragment, forwarding context,
 * owners, root view and every show hook to that owner, which it holds through a weak reference. It
 * registers itself on the owner's lifecycle when built and drops the reference on ON_DESTROY, so
 * forwarding calls are only valid before then. Subclasses name their view model and listener
 * types; getViewModel resolves the model from the first type argument, and startObserve stores the
 * listener and then runs the subclass's observe, where BaseView.observe picks up getAction as the
 * action tag.
 */
package com.bribenix.bribenix_sdk_android.arch.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.bribenix.bribenix_sdk_android.resource.Status;

import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.util.Objects;

import unnamed.AppPreferences;

public abstract class ViewDelegate<VM extends AndroidViewModel, VL extends ViewListener> implements LifecycleObserver, BaseView {

    public static final String ARG_ACTION = "ARG_ACTION";

    public final WeakReference<BaseView> reference;
    public String action;
    public VM viewModel;
    public VL viewListener;

    public ViewDelegate(@NonNull BaseView context) {
        reference = new WeakReference<>(context);
        // The reference must be set first because bvLifecycleOwner reads through it.
        bvLifecycleOwner().getLifecycle().addObserver(this);
    }

    @Override
    public Context bvContext() {
        return reference.get().bvContext();
    }

    @Override
    public LifecycleOwner bvLifecycleOwner() {
        return reference.get().bvLifecycleOwner();
    }

    @Override
    public View bvRootView() {
        return reference.get().bvRootView();
    }

    @Override
    public ViewModelStoreOwner bvViewModelStoreOwner() {
        return reference.get().bvViewModelStoreOwner();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void clear() {
        reference.clear();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(@IdRes int id) {
        // Prefers the owner's root view; with a null root view only an Activity owner can still
        // look up the id through its window, and any other owner throws.
        View view = reference.get().bvRootView();
        if (view == null) {
            if (!(reference.get() instanceof Activity)) {
                throw new RuntimeException("Your context is not activity and rootView is null");
            }
            return ((Activity) reference.get()).findViewById(id);
        }
        return view.findViewById(id);
    }

    public String getSelfMqNumber() {
        return AppPreferences.getInstance().getMqNumber();
    }

    public String getAction() {
        // An ARG_ACTION entry in the intent extras or fragment arguments takes priority over the
        // action field.
        String action = getBundle().getString(ARG_ACTION);
        if (action == null) action = this.action;
        Log.d("MQ.ViewDelegate", "getAction: " + action);
        return action;
    }

    public Bundle getBundle() {
        // An Activity owner goes through requireActivity, so it must also be a FragmentActivity;
        // with no extras or arguments an empty Bundle is returned, which makes getAction fall back
        // to the field.
        if (reference.get() instanceof Activity) {
            if (requireActivity().getIntent().getExtras() != null) {
                return requireActivity().getIntent().getExtras();
            }
        } else if (reference.get() instanceof Fragment
            && requireFragment().getArguments() != null
        ) {
            return Objects.requireNonNull(requireFragment().getArguments());
        }
        return new Bundle();
    }

    /**
     * Needs a FragmentActivity specifically; a plain Activity also throws.
     */
    public FragmentActivity requireActivity() {
        if (!(reference.get() instanceof FragmentActivity)) {
            throw new RuntimeException("This is a fragment");
        }
        return (FragmentActivity)reference.get();
    }

    public Fragment requireFragment() {
        if (!(reference.get() instanceof Fragment)) {
            throw new RuntimeException("This is a activity");
        }
        return (Fragment)reference.get();
    }

    @Override
    public void showEmpty(@NonNull String action, @NonNull boolean isEmpty) {
        reference.get().showEmpty(action, isEmpty);
    }

    @Override
    public void showLoading(@Nullable String action, boolean show) {
        reference.get().showLoading(action, show);
    }

    @Override
    public void showFailure(@Nullable String action, @NonNull Status errorStatus, String msg) {
        reference.get().showFailure(action, errorStatus, msg);
    }

    @Override
    public void showToast(@NonNull String message) {
        reference.get().showToast(message);
    }

    @Override
    public void showSuccess(@Nullable String action) {
        reference.get().showSuccess(action);
    }

    @SuppressWarnings("unchecked")
    public VM getViewModel() {
        if (viewModel == null) {
            // Reads the first type argument of the direct superclass, so this works only when the
            // concrete class extends ViewDelegate directly with a concrete model class; the result
            // is cached in viewModel.
            Class<VM> clazz = (Class<VM>)
                ((ParameterizedType) getClass().getGenericSuperclass())
                    .getActualTypeArguments()[0];
            viewModel = new ViewModelProvider(bvViewModelStoreOwner()).get(clazz);
        }
        return viewModel;
    }

    public final void startObserve(
        @NonNull VL viewListener
    ) {
        // The listener is assigned before observe runs so that the subclass can use it inside
        // observe.
        this.viewListener = viewListener;
        observe();
    }

    public abstract void observe();
}
