/*
 * Carries one public String, token, stored by the constructor without validation.
 */
package com.bribenix.bribenix_sdk_android.eventbus;

public class GroupAvatarUpdatedEvent {
    public String token;

    public GroupAvatarUpdatedEvent(String token){
        this.token = token;
    }
}
