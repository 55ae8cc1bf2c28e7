/*
 * Holds the ChatContact given to its constructor in a public field that is not final, so any
 * holder can reassign it.
 */
package com.bribenix.bribenix_sdk_android.eventbus;

import com.bribenix.bribenix_sdk_android.chat.ChatContact;

public class CancelCallEvent {
    public ChatContact chatContact;

    public CancelCallEvent(ChatContact chatContact){
        this.chatContact = chatContact;
    }
}
