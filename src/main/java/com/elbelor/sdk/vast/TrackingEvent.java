/*
 * Maps the event attribute text of VAST Tracking elements to constants, adds Impression and
 * ViewableImpression for ad-level impressions, and uses Unknown as the fallback.
 */
package com.elbelor.sdk.vast;

/**
 * Event types of VAST <Tracking> elements.
 */
public enum TrackingEvent {
    CreativeView("creativeView"),
    Start("start"),
    FirstQuartile("firstQuartile"),
    Midpoint("midpoint"),
    ThirdQuartile("thirdQuartile"),
    Complete("complete"),
    Mute("mute"),
    Unmute("unmute"),
    Pause("pause"),
    Rewind("rewind"),
    Resume("resume"),
    Fullscreen("fullscreen"),
    Expand("expand"),
    Collapse("collapse"),
    AcceptInvitation("acceptInvitation"),
    Close("close"),
    Progress("progress"),
    Impression("impression"),
    ViewableImpression("viewable_impression"),
    Unknown("unknown");

    private String value;

    TrackingEvent(String value) {
        this.value = value;
    }

    /**
     * A linear scan with case-sensitive matching: start returns Start, while Start or null return
     * Unknown.
     */
    public static TrackingEvent fromValue(String value) {
        for (TrackingEvent event : TrackingEvent.values()) {
            if (event.value.equals(value)) {
                return event;
            }
        }
        return Unknown;
    }
}
