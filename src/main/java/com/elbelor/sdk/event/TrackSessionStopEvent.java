/*
 * Sends a "session_stop" event with only the base payload fields; its log text is "stopSession".
 */
package com.elbelor.sdk.event;

import com.elbelor.sdk.http.EventRequest;

public class TrackSessionStopEvent extends BaseEvent {
    public TrackSessionStopEvent() {
        super("session_stop");
    }

    @Override
    protected void fillPayload(EventRequest payload) {
    }

    @Override
    protected String describe() {
        return "stopSession";
    }
}
