/*
 * Sends an "install" event whose payload carries only the base fields, since fillPayload adds
 * nothing.
 */
package com.elbelor.sdk.event;

import com.elbelor.sdk.http.EventRequest;

public class TrackInstallEvent extends BaseEvent {
    public TrackInstallEvent() {
        super("install");
    }

    @Override
    protected void fillPayload(EventRequest payload) {
    }

    @Override
    protected String describe() {
        return "trackInstall";
    }
}
