/*
 * Stand-in for com.huawei.hmf.tasks.OnCompleteListener of Huawei Mobile Services (not on Maven
 * Central).
 */
package com.huawei.hmf.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
