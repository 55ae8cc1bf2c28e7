/*
 * Holds the Chat passed at construction in a public field, with no null check.
 */
package com.bribenix.bribenix_sdk_android.eventbus;

import com.bribenix.bribenix_sdk_android.chat.Chat;

public class ChatWithdrawnEvent {
    public Chat chat;

    public ChatWithdrawnEvent(Chat chat){
        this.chat = chat;
    }
}
