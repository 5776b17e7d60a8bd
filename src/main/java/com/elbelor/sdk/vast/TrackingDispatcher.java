/*
 * Sends VAST tracking and click URLs. Each URL becomes a TemplateUrlRequest, receives the shared
 * SDK parameters, an event timestamp and the play time in seconds from appendParameters, and is
 * handed to the EventSender singleton. The ad-level and creative-level entry points both lead into
 * fireEvent, which uses the Tracking fired flag to send measurable events once.
 */
package com.elbelor.sdk.vast;

import android.content.Context;

import com.elbelor.sdk.EventSender;
import com.elbelor.sdk.http.EventRequest;
import com.elbelor.sdk.http.TemplateUrlRequest;
import com.elbelor.sdk.g.http.HttpRequest;
import com.elbelor.sdk.util.IsoDates;
import com.elbelor.sdk.util.StringUtils;
import com.elbelor.sdk.util.UrlLauncher;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class TrackingDispatcher {

    /**
     * Sends every click-tracking URL, then opens only the first click-through. Returns true only
     * when one was opened, so it returns false for a null creative or one with no click-through.
     */
    public static boolean fireClickTracking(Context context, VastElement creative, int videoCurrentPlayTime) {
        if (creative == null) {
            return false;
        }

        for (String clickTracking : creative.clickTrackings) {
            TemplateUrlRequest request = new TemplateUrlRequest(clickTracking);
            appendParameters(request, videoCurrentPlayTime);

            EventSender.getInstance().send(request, "clickTracking(" + clickTracking + ')');
        }

        if (!creative.clickThroughs.isEmpty()) {
            UrlLauncher.openUrl(context, creative.clickThroughs.get(0), null);
            return true;
        }

        return false;
    }

    /**
     * ad::[impression, viewableImpression] or tracking from trackingEvents
     */
    public static void fireAdEvent(Context context, Ad ad, TrackingEvent event, int videoCurrentPlayTime) {
        if (ad == null) {
            return;
        }

        // Impression and viewable impression come from the Ad's own fields, and any other event
        // from the CustomTracking map. A missing entry gives null, which fireEvent ignores.
        Tracking tracking = event.equals(TrackingEvent.Impression) ? ad.impression :
                event.equals(TrackingEvent.ViewableImpression) ? ad.viewableImpression :
                        ad.trackingEvents.get(event);

        fireEvent(context, tracking, videoCurrentPlayTime);
    }

    /**
     * creative::trackingEvents
     */
    public static void fireVideoEvents(Context context, VastElement creative, TrackingEvent event, int videoCurrentPlayTime) {
        if (creative == null) {
            return;
        }

        for (Tracking tracking : creative.getTrackings(event)) {
            fireEvent(context, tracking, videoCurrentPlayTime);
        }
    }

    public static void fireEvent(Context context, Tracking tracking, int videoCurrentPlayTime) {
        // Measurable events go out once per Tracking object, while others such as pause or mute
        // are sent on every call.
        if (tracking == null || StringUtils.isEmpty(tracking.content) || (tracking.fired && tracking.isMeasurable())) {
            return;
        }

        // fired is set before the request is handed to EventSender, whatever becomes of that
        // request.
        tracking.fired = true;
        TemplateUrlRequest request = new TemplateUrlRequest(tracking.content);
        appendParameters(request, videoCurrentPlayTime);

        EventSender.getInstance().send(request, "eventTracking(" + tracking.event.toString() + ", " + tracking.content + ')');
    }

    public static void fireUrl(Context context, String url, int videoCurrentPlayTime) {
        if (StringUtils.isNotEmpty(url)) {
            TemplateUrlRequest request = new TemplateUrlRequest(url);
            appendParameters(request, videoCurrentPlayTime);

            EventSender.getInstance().send(request, "eventTracking(" + url + ')');
        }
    }

    /**
     * url with a reason code appended
     */
    public static void fireUrlWithReason(Context context, String url, int videoCurrentPlayTime, int errorCode) {
        if (StringUtils.isNotEmpty(url)) {
            // The code is added with & as a further query parameter, so error code 405 adds
            // &reason=405 before fireUrl appends the template parameters.
            fireUrl(context, url + "&reason=" + errorCode, videoCurrentPlayTime);
        }
    }

    private static void appendParameters(TemplateUrlRequest request, int videoCurrentPlayTime) {
        EventRequest eventRequest = new EventRequest();
        request.withParam("vpAllParameters", HttpRequest.encodeParams(eventRequest.buildParams(null)));

        try {
            // If UTF-8 encoding is unavailable, the exception is swallowed and vpEventTimestamp is
            // left out.
            request.withParam("vpEventTimestamp", URLEncoder.encode(IsoDates.now(), "UTF-8"));
        } catch (UnsupportedEncodingException e) { }

        // Play time arrives in milliseconds and is sent as whole seconds by integer division, so
        // 15750 ms gives 15.
        request.withParam("vpCurrentPlayTime", Integer.valueOf(videoCurrentPlayTime / 1000));
    }

}
