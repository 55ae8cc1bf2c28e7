/*
 * Value holder pairing a Status with optional data, an error code and an error message; the static
 * factories are the usual way to build one. Only failure(int, String) sets a non-zero errorCode,
 * and failure(Status, String) lets the caller pick any status, not just FAILURE.
 */
package com.bribenix.bribenix_sdk_android.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class Resource<T> {
    /**
     * NetworkResource uses this code for every transport failure.
     */
    public static final int ERROR_CODE_TIMEOUT = 1;
    public Status status;
    public T data;
    public int errorCode;
    public String error;

    public Resource(@NonNull Status status, @Nullable T data,int errorCode,@Nullable String error) {
        this.status = status;
        this.data = data;
        this.errorCode = errorCode;
        this.error = error;
    }

    public static <T> Resource<T> loading(){
        return new Resource<>(Status.LOADING,null,0, null);
    }

    public static <T> Resource<T> success(T data){
        return new Resource<>(Status.SUCCESS,data,0,null);
    }

    public static <T> Resource<T> empty(){
        return new Resource<>(Status.EMPTY,null,0,null);
    }

    public static <T> Resource<T> failure(@Nullable String error){
        return new Resource<>(Status.FAILURE,null,0,error);
    }

    public static <T> Resource<T> failure(int code, @Nullable String error){
        return new Resource<>(Status.FAILURE,null,code, error);
    }

    /**
     * NetworkResource passes the result of Status.resolve here for HTTP errors, so the resulting
     * status depends on that mapping.
     */
    public static <T> Resource<T> failure(Status status, @Nullable String error){
        return new Resource<>(status,null,0, error);
    }

    /**
     * Checks only status, so a SUCCESS with null data still counts as successful.
     */
    public boolean isSuccessfully(){
        return Status.SUCCESS.equals(this.status);
    }

    public boolean isLoading(){
        return Status.LOADING.equals(this.status);
    }

    @NonNull
    @Override
    public String toString() {
        return "Resource{" +
                "status=" + status +
                ", data=" + data +
                ", errorCode=" + errorCode +
                ", error='" + error + '\'' +
                '}';
    }
}
