/*
 * Combined search results across dynamics, contacts, groups and chats. Contacts come wrapped in a
 * Resource, each Dynamic pairs an item with a contact, and each Chat holds a message count with a
 * contact and a group.
 */
package com.bribenix.bribenix_sdk_android.model.vo;

import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.model.po.DynamicPO;

import java.util.List;

import com.bribenix.bribenix_sdk_android.resource.Resource;

public class MultipleSearchVO {

    public List<Dynamic> dynamicList;
    public Resource<List<ContactVO>> contactList;
    public List<GroupVO> groupList;
    public List<Chat> chatList;

    public static class Dynamic {
        public DynamicPO dynamic;
        public ContactPO contact;
    }

    public static class Chat {
        public int msgCount;
        public ContactPO contact;
        public GroupVO group;
    }
}
