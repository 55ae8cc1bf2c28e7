/*
 * Defines the notification page contract: Listener adds a default no-op onLoad to ViewListener,
 * and Delegate declares agree and reject calls for private and public group requests.
 */
package com.bribenix.notify;

import com.bribenix.bribenix_sdk_android.arch.ui.ViewListener;

public class NotifyPageContract {

  interface Listener extends ViewListener {
    default void onLoad() {}
  }

  interface Delegate {
    void doGroupPrivateAgree(long syncKey, String groupId, String queryContactId);
    void doGroupPrivateReject(long syncKey, String groupId, String queryContactId);

    void doGroupPublicAgree(long syncKey, String queryContactId);
    void doGroupPublicReject(long syncKey, String queryContactId);
  }

}
