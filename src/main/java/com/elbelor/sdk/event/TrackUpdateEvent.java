/*
 * Sends an "update" event. The version string goes only into the log text, not the payload, which
 * fillPayload leaves unchanged.
 */
package com.elbelor.sdk.event;

import com.elbelor.sdk.http.EventRequest;

public class TrackUpdateEvent extends BaseEvent {
    private String version;

    public TrackUpdateEvent(String version) {
        super("update");

        this.version = version;
    }

    @Override
    protected void fillPayload(EventRequest payload) {
    }

    @Override
    protected String describe() {
        return "trackUpdate(version: " + version + ")";
    }
}
