package com.bribenix.bribenix_sdk_android.arch.ui;

/**
 * Base View listener.
 */
public interface ViewListener {
}
