/*
 * Holds the ChatContact supplied at construction in a public field that is not final.
 */
package com.bribenix.bribenix_sdk_android.eventbus;

import com.bribenix.bribenix_sdk_android.chat.ChatContact;

public class StartCallEvent {
    public ChatContact chatContact;

    public StartCallEvent(ChatContact chatContact){
        this.chatContact = chatContact;
    }
}
