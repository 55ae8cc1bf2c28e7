/*
 * Holds the ChatContact given to its constructor in a public field, keeping the same reference
 * with no null check.
 */
package com.bribenix.bribenix_sdk_android.eventbus;

import com.bribenix.bribenix_sdk_android.chat.ChatContact;

public class PrepareCallEvent {
    public ChatContact chatContact;

    public PrepareCallEvent(ChatContact chatContact){
        this.chatContact = chatContact;
    }
}
