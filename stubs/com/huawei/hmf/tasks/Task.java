/*
 * Stand-in for com.huawei.hmf.tasks.Task of Huawei Mobile Services (not on Maven Central): an HMS
 * call's result. The stand-in's tasks are already complete, so a listener is called at once.
 */
package com.huawei.hmf.tasks;

public class Task<T> {
    private final Exception exception;

    public Task(Exception exception) {
        this.exception = exception;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Exception getException() {
        return exception;
    }
}
