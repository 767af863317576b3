/*
 * Mutable pair of an event name and an event token; both stay null until set, and nothing ties the
 * two together.
 */
package com.ug.sdk.data;

public class UGAdjustEventData {

    private String eventName;

    private String eventToken;

    public String getEventName() {
        return eventName;
    }

    public String getEventToken() {
        return eventToken;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setEventToken(String eventToken) {
        this.eventToken = eventToken;
    }
}
