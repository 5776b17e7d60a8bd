/*
 * Sends a "campaign" event that carries the ask string in an AskRequest payload.
 */
package com.elbelor.sdk.event;

import com.elbelor.sdk.http.AskRequest;
import com.elbelor.sdk.http.EventRequest;

public class TrackCampaignEvent extends BaseEvent {
    private String ask;

    public TrackCampaignEvent(String ask) {
        super("campaign");

        this.ask = ask;
    }

    @Override
    protected EventRequest createPayload() {
        return new AskRequest();
    }

    /**
     * The cast depends on createPayload above returning an AskRequest.
     */
    @Override
    protected void fillPayload(EventRequest payload) {
        ((AskRequest) payload).setAsk(ask);
    }

    @Override
    protected String describe() {
        return "trackCampaign(ask: " + ask + ")";
    }
}
