/*
 * Turns each Resource emitted by LiveData into a sequence of BaseView hook calls and Callback
 * calls chosen by the resource's status. Statuses marked custom are handled case by case; any
 * other status is reported as a failure, with a toast added for server errors. The useLoading and
 * useToast flags, set when observing, decide whether loading hooks and mapped error toasts are
 * shown, and the action string is passed to the hooks so the owner can tell streams apart.
 */
package com.bribenix.bribenix_sdk_android.arch.ui;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.bribenix.bribenix_sdk_android.arch.ui.BaseView.Callback;
import com.bribenix.bribenix_sdk_android.resource.Resource;

import unnamed.StringResourceIds;

class ResourceObserver<T> implements Observer<Resource<T>> {

    private final String action;
    private final boolean useLoading;
    private final boolean useToast;
    private final Callback<T> callback;
    private final BaseView owner;

    ResourceObserver(
        @NonNull BaseView owner,
        @Nullable String action,
        boolean useLoading,
        @Nullable Callback<T> callback,
        boolean useToast
    ) {
        this.owner = owner;
        this.action = action;
        this.useLoading = useLoading;
        this.callback = callback;
        this.useToast = useToast;
    }

    @Override
    public void onChanged(
        Resource<T> resources
    ) {
        Log.d(BaseView.class.getSimpleName() + ".observe", "onChanged: " + action + " - " + resources.status);
        if (resources.status.isCustomStatus()) {
            switch (resources.status) {
                case LOADING:
                    // Clears any empty state before loading starts; the loading indicator is shown
                    // only when useLoading is set.
                    owner.showEmpty(action, false);
                    if (useLoading) {
                        owner.showLoading(action, true);
                    }
                    break;
                case FAILURE:
                    boolean callbackUsed = false;
                    if (callback != null) {
                        // Error code 0 goes to the status overload, code 1 is answered with a
                        // timeout toast and counts as handled, and every other code goes to the
                        // code overload.
                        if (resources.errorCode == 0) {
                            callbackUsed = callback.onFailure(resources.status, resources.error);
                        } else if (resources.errorCode == 1) {
                            owner.showToast(owner.bvContext().getString(StringResourceIds.network_error_timeout));
                            callbackUsed = true;
                        } else {
                            callbackUsed = callback.onFailure(resources.errorCode, resources.error);
                        }
                    }
                    // A null error with nothing handled gets the no-network toast even when
                    // useToast is false; otherwise the message is mapped through ErrorUtils, so
                    // code 404003 can show a localized text instead of resources.error.
                    if (resources.error == null && !callbackUsed) {
                        owner.showToast(owner.bvContext().getString(StringResourceIds.no_network));
                    } else if (useToast && !callbackUsed) {
                        owner.showToast(
                            ErrorUtils.getErrorMsg(owner.bvContext(), resources.errorCode, resources.error)
                        );
                    }
                    // Failure, empty and loading hooks run after the toast decision, so they are
                    // called whether or not the callback handled the error.
                    owner.showFailure(action, resources.status, resources.error);
                    owner.showEmpty(action, false);
                    if (useLoading) {
                        owner.showLoading(action, false);
                    }
                    break;
                case SUCCESS:
                    if (callback != null) {
                        callback.onSuccess(resources.data);
                    }
                    owner.showSuccess(action);
                    owner.showEmpty(action, false);
                    if (useLoading) {
                        owner.showLoading(action, false);
                    }
                    break;
                case EMPTY:
                    // EMPTY still passes the data to onSuccess before the empty state is shown.
                    if (callback != null) {
                        callback.onSuccess(resources.data);
                    }
                    if (useLoading) {
                        owner.showLoading(action, false);
                    }
                    owner.showEmpty(action, true);
                    break;
            }
        } else {
            // Loading is hidden here regardless of useLoading, and the callback gets any non-null
            // data before its status-based onFailure, whose return value is ignored.
            owner.showEmpty(action, false);
            owner.showLoading(action, false);
            if (callback != null) {
                if (resources.data != null) callback.onSuccess(resources.data);
                callback.onFailure(resources.status, resources.error);
            }
            owner.showFailure(action, resources.status, resources.error);
            if (resources.status.isServerError()) {
                owner.showToast(owner.bvContext().getString(StringResourceIds.server_error));
            }
        }
    }

}
