// Stand-in for the vROps adapter SDK class of the same name (no vROps here): an event reported on a resource.
package com.integrien.alive.common.adapter3.events;

/**
 * An event with its notification message.
 */
public class ExternalEvent {

    private final String notificationMessage;

    public ExternalEvent(String notificationMessage) {
        this.notificationMessage = notificationMessage;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }
}
