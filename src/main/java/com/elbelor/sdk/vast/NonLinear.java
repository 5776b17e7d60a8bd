/*
 * Reads a NonLinear creative. The shared VastCreative parsing runs first, then scalable and
 * maintainAspectRatio, each true only for the exact lowercase text true, then the minimum
 * suggested duration timecode and the click-through and click-tracking texts.
 */
package com.elbelor.sdk.vast;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;

public class NonLinear extends VastCreative {

    public boolean scalable;
    public boolean maintainAspectRatio;
    public int minSuggestedDuration;

    public NonLinear(Node element, XPath xpath) throws XPathExpressionException {
        super(element, xpath);

        scalable = "true".equals(xpath.evaluate("@scalable", element));
        maintainAspectRatio = "true".equals(xpath.evaluate("@maintainAspectRatio", element));
        minSuggestedDuration = parseTimecode(xpath.evaluate("@minSuggestedDuration", element));

        setClickThrough(xpath.evaluate("NonLinearClickThrough", element));
        addClickTracking(xpath.evaluate("NonLinearClickTracking", element));
    }
}
