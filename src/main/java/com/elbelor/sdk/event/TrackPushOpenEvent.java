/*
 * Sends a "push_open" event with the campaign id placed in the payload's DSP campaign field, and
 * repeats the id in the log text.
 */
package com.elbelor.sdk.event;

import com.elbelor.sdk.http.EventRequest;

public class TrackPushOpenEvent extends BaseEvent {
    private String campaignId;

    public TrackPushOpenEvent(String campaignId) {
        super("push_open");

        this.campaignId = campaignId;
    }

    @Override
    protected void fillPayload(EventRequest payload) {
        payload.setDspCampaignId(campaignId);
    }

    @Override
    protected String describe() {
        return "trackPushOpen(campaignId: " + campaignId + ")";
    }
}
