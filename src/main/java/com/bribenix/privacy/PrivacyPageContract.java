/*
 * Declares the privacy page delegate: three mode checks and two doDelete overloads, one taking a
 * PrivacyPO.
 */
package com.bribenix.privacy;

import com.bribenix.bribenix_sdk_android.model.po.PrivacyPO;

public class PrivacyPageContract {


  interface Delegate {
    boolean isBasic();
    boolean isDynamic();
    boolean isBlacklist();

    void doDelete(PrivacyPO privacy);
    void doDelete();
  }
}
