/*
 * Holds one tracking URL with its event, optional id and progress offset, plus a fired flag that
 * TrackingDispatcher sets so that measurable events go out at most once.
 */
package com.elbelor.sdk.vast;

import com.elbelor.sdk.impression.ImpressionParseException;
import com.elbelor.sdk.util.StringUtils;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;

public class Tracking  {

    public String id;
    public String content;
    public TrackingEvent event;
    public String offset;
    public boolean fired;

    /**
     * Parses a Tracking element. The event attribute is matched exactly against TrackingEvent
     * values, and an unmatched or missing event throws after the fields are read.
     */
    public Tracking(Node node, XPath xpath) throws ImpressionParseException, XPathExpressionException {
        String eventString = xpath.evaluate("@event", node);
        event = TrackingEvent.fromValue(eventString);
        content = node.getTextContent();
        if (StringUtils.isNotEmpty(content)) {
            content = content.trim();
        }

        if (event == TrackingEvent.Progress) {
            // Only progress events carry an offset, and for other events it stays null.
            offset = xpath.evaluate("@offset", node);
        }

        if (event == TrackingEvent.Unknown) {
            throw new ImpressionParseException("ImpressionParseException",
                    new Throwable("Unexpected Tracking Type (" + eventString + ")"));
        }
    }

    public Tracking(TrackingEvent trackingEvent, String id, String content) {
        this.event = trackingEvent;
        this.id = id;
        this.content = content;
    }

    /**
     * Impression, viewable impression, start, the quartiles and complete are the events that
     * fireEvent sends only once per Tracking.
     */
    public boolean isMeasurable() {
        return event.equals(TrackingEvent.Impression)
                || event.equals(TrackingEvent.ViewableImpression)
                || event.equals(TrackingEvent.Start)
                || event.equals(TrackingEvent.FirstQuartile)
                || event.equals(TrackingEvent.Midpoint)
                || event.equals(TrackingEvent.ThirdQuartile)
                || event.equals(TrackingEvent.Complete);
    }

}
