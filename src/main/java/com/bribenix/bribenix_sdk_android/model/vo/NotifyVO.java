/*
 * Notification of an action between an operator and a target, optionally within a group; the STATE
 * constants give the values 0 to 3 for state: none, pending, agree and reject.
 */
package com.bribenix.bribenix_sdk_android.model.vo;

import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.model.po.GroupPO;

public class NotifyVO {

    public static final int STATE_NONE = 0;
    public static final int STATE_PENDING = 1;
    public static final int STATE_AGREE = 2;
    public static final int STATE_REJECT = 3;

    public long msgId;
    public String action;
    public ContactPO operator;
    public ContactPO target;
    public GroupPO group;
    public String msg;
    public int state;
}
