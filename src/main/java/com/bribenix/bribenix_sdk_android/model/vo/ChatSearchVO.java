/*
 * Chat search results, where each Chat holds a message id, text and timestamp plus a contact, a
 * group contact and a group.
 */
package com.bribenix.bribenix_sdk_android.model.vo;

import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.model.po.GroupContactPO;

import java.util.List;

public class ChatSearchVO {

    public List<Chat> chatList;

    public static class Chat {
        public long id;
        public String msg;
        public long timestamp;
        public ContactPO contact;
        public GroupContactPO groupContact;
        public GroupVO group;
    }
}
