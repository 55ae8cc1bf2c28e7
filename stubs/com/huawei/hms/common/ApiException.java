/*
 * Stand-in for com.huawei.hms.common.ApiException of Huawei Mobile Services (not on Maven Central):
 * the failure of an HMS call.
 */
package com.huawei.hms.common;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
