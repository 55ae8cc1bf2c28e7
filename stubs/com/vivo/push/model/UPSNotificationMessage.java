/*
 * Stand-in for com.vivo.push.model.UPSNotificationMessage of the vivo push SDK (not on Maven
 * Central): a notification the user tapped; the app reads its skip content.
 */
package com.vivo.push.model;

public class UPSNotificationMessage {
    private final String skipContent;

    public UPSNotificationMessage(String skipContent) {
        this.skipContent = skipContent;
    }

    public String getSkipContent() {
        return skipContent;
    }

    @Override
    public String toString() {
        return "UPSNotificationMessage{skipContent=" + skipContent + "}";
    }
}
