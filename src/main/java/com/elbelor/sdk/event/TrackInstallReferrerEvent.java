/*
 * Sends an "install_referrer" event with the given referrer string copied into the payload. The
 * referrer also appears in the logged description.
 */
package com.elbelor.sdk.event;

import com.elbelor.sdk.http.EventRequest;

public class TrackInstallReferrerEvent extends BaseEvent {
    private String referrer;

    public TrackInstallReferrerEvent(String referrer) {
        super("install_referrer");

        this.referrer = referrer;
    }

    @Override
    protected void fillPayload(EventRequest payload) {
        payload.setReferrer(referrer);
    }

    @Override
    protected String describe() {
        return "trackInstallReferrer(referrer: " + referrer + ")";
    }
}
