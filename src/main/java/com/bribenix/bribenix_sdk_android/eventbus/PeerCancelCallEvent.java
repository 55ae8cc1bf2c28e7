/*
 * Carries one public String, contactId, stored unchanged from the constructor.
 */
package com.bribenix.bribenix_sdk_android.eventbus;

public class PeerCancelCallEvent {
    public String contactId;

    public PeerCancelCallEvent(String contactId){
        this.contactId = contactId;
    }
}
