/*
 * Sends a "ping" event. pingInfo appears only in the log text, not in the payload.
 */
package com.elbelor.sdk.event;

import com.elbelor.sdk.SessionManager;
import com.elbelor.sdk.http.EventRequest;

public class TrackPingEvent extends BaseEvent {
    private String pingInfo;

    public TrackPingEvent(String pingInfo) {
        super("ping");

        this.pingInfo = pingInfo;
    }

    @Override
    protected void fillPayload(EventRequest payload) {
    }

    @Override
    protected String describe() {
        return "trackPing : " + pingInfo;
    }

    /**
     * Each send updates the session's last activity and resets the ping timer before passing on to
     * the base send.
     */
    @Override
    public void send() {
        SessionManager.getInstance().updateLastActivity();
        SessionManager.getInstance().resetPingTimer();
        super.send();
    }
}
