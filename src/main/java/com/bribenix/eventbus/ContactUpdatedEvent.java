/*
 * Event that carries one ChatContact, which the constructor stores in a public mutable field.
 */
package com.bribenix.eventbus;

import com.bribenix.bribenix_sdk_android.chat.ChatContact;

public class ContactUpdatedEvent {

    public ContactUpdatedEvent(ChatContact chatContact){
        this.chatContact = chatContact;
    }
    public ChatContact chatContact;
}
