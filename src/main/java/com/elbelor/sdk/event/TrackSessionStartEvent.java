/*
 * Sends a "session_start" event with only the base payload fields; its log text is "startSession".
 */
package com.elbelor.sdk.event;

import com.elbelor.sdk.http.EventRequest;

public class TrackSessionStartEvent extends BaseEvent {
    public TrackSessionStartEvent() {
        super("session_start");
    }

    @Override
    protected void fillPayload(EventRequest payload) {
    }

    @Override
    protected String describe() {
        return "startSession";
    }
}
