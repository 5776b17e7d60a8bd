/*
 * Builds one ad from a VAST Ad element by evaluating relative XPath expressions against its InLine
 * or Wrapper child, and fills public fields that callers read directly. Impressions and elbelor
 * custom trackings become Tracking objects, which TrackingDispatcher later fires. Creatives are
 * parsed in document order, sorted by sequence only when every one has a positive sequence, and
 * then split into groups of consecutive equal sequences. Children of the elbelor Extension are
 * flattened into a string map, and equality looks only at the id.
 */
package com.elbelor.sdk.vast;

import com.elbelor.sdk.impression.ImpressionParseException;
import com.elbelor.sdk.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@SuppressWarnings("unchecked")
public class Ad {

    public String id;
    public int sequence;
    /**
     * Each set holds creatives that share one sequence value, in list order, as built by the
     * grouping loop in the constructor.
     */
    public List<Set<Creative>> creativeGroups;
    public List<Ad> wrappedAds;
    public boolean isWrapper;
    public Tracking impression;
    public Tracking viewableImpression;
    /**
     * Keyed by event, so a later CustomTracking for the same event replaces an earlier one.
     */
    public Map<TrackingEvent, Tracking> trackingEvents;
    public String adSystem;
    public String adSystemVersion;
    public String advertiser;
    public String error;
    public String adTitle;
    public String description;
    public String pricingModel;
    public String pricingCurrency;
    public String vastAdTagUri;
    public String survey;
    /**
     * Keys are child element names, or name/attribute for attribute values, for example Foo and
     * Foo/bar.
     */
    public Map<String, String> extensions;

    public Ad(Node element, XPath xpath) throws ImpressionParseException, XPathExpressionException {
        id = xpath.evaluate("@id", element);
        // The Ad element must contain an InLine or Wrapper child, because adElement is
        // dereferenced on the next line.
        Node adElement = (Node) xpath.evaluate("InLine|Wrapper", element, XPathConstants.NODE);
        isWrapper = "Wrapper".equals(adElement.getNodeName());
        try {
            // A missing sequence attribute evaluates to an empty string, which fails parsing and
            // yields 0, as does non-numeric text.
            sequence = Integer.parseInt(xpath.evaluate("@sequence", element));
        } catch (NumberFormatException e) {
            sequence = 0;
        }

        advertiser = xpath.evaluate("Advertiser", adElement);
        adSystemVersion = xpath.evaluate("AdSystem/@version", adElement);
        adSystem = xpath.evaluate("AdSystem", adElement);
        adTitle = xpath.evaluate("AdTitle", adElement);
        description = xpath.evaluate("Description", adElement);
        // String evaluation returns the text of the first matching node only, so when there are
        // several Impression elements only the first URL is kept.
        String impressionUrl = xpath.evaluate("Impression", adElement);
        String impressionId = xpath.evaluate("Impression/@id", adElement);
        if (impressionUrl != null) {
            impressionUrl = impressionUrl.trim();
        }

        String viewableUrl = xpath.evaluate("ViewableImpression/Viewable", adElement);
        String viewableId = xpath.evaluate("ViewableImpression/Viewable/@id", adElement);
        if (viewableUrl != null) {
            viewableUrl = viewableUrl.trim();
        }

        // An impression Tracking is created only for a non-blank URL after trimming, and otherwise
        // impression stays null, which TrackingDispatcher.fireEvent skips.
        if (StringUtils.isNotEmpty(impressionUrl)) {
            impression = new Tracking(TrackingEvent.Impression, impressionId, impressionUrl);
        }

        if (StringUtils.isNotEmpty(viewableUrl)) {
            viewableImpression = new Tracking(TrackingEvent.ViewableImpression, viewableId, viewableUrl);
        }

        error = xpath.evaluate("Error", adElement);

        ArrayList<Creative> creatives = new ArrayList<Creative>();
        NodeList creativeElements = (NodeList) xpath.evaluate("Creatives/Creative", adElement, XPathConstants.NODESET);
        boolean hasAmbiguousSequence = false;
        for (int i = 0; i < creativeElements.getLength(); i++) {
            Node creativeElement = creativeElements.item(i);
            Creative creative = new Creative(creativeElement, xpath);
            creatives.add(creative);
            // Any creative with sequence 0 or below, including one whose sequence was missing,
            // turns off sorting for the whole list.
            hasAmbiguousSequence = hasAmbiguousSequence || (creative.sequence <= 0);
        }
        // Example: sequences 2,1,2 sort to 1,2,2 and group as {1},{2,2}, while 0,1,0 keep their
        // order and give three groups {0},{1},{0}.
        if (!hasAmbiguousSequence) {
            Collections.sort(creatives, new CreativeSequenceComparator(this));
        }
        creativeGroups = new ArrayList<Set<Creative>>();
        for (Creative creative : creatives) {
            Set<Creative> group = null;
            if (creativeGroups.isEmpty()) {
                group = new HashSet<Creative>();
                creativeGroups.add(group);
            } else {
                group = creativeGroups.get(creativeGroups.size() - 1);
                // A new group starts whenever the sequence differs from the last group's, so only
                // adjacent equal sequences share a group.
                if (!group.isEmpty() && (group.iterator().next()).sequence != creative.sequence) {
                    group = new HashSet<Creative>();
                    creativeGroups.add(group);
                }
            }
            group.add(creative);
        }
        // Survey is read only for inline ads and VASTAdTagURI only for wrappers, and the other
        // field stays null.
        if (!isWrapper) {
            survey = xpath.evaluate("Survey", adElement);
        } else {
            vastAdTagUri = xpath.evaluate("VASTAdTagURI", adElement);
        }
        pricingModel = xpath.evaluate("Pricing/@model", adElement);
        pricingCurrency = xpath.evaluate("Pricing/@currency", adElement);

        // parse customTracking nodes
        trackingEvents = new HashMap<TrackingEvent, Tracking>();
        NodeList customTrackingElements = (NodeList) xpath.evaluate("Extensions/Extension[@type='elbelor']/CustomTracking/Tracking",
                                                                    adElement, XPathConstants.NODESET);
        for (int i = 0; i < customTrackingElements.getLength(); i++) {
            Node trackingElement = customTrackingElements.item(i);
            // Tracking's constructor throws ImpressionParseException for an unrecognised event,
            // which aborts the whole Ad parse.
            Tracking tracking = new Tracking(trackingElement, xpath);
            if (tracking.event != TrackingEvent.Unknown) {
                trackingEvents.put(tracking.event, tracking);
            }
        }

        // elbelor extension
        extensions = new HashMap<String, String>();
        NodeList vpExtensionElements = (NodeList) xpath.evaluate("Extensions/Extension[@type='elbelor']/*",
                adElement, XPathConstants.NODESET);
        if (vpExtensionElements != null) {
            for (int i = 0; i < vpExtensionElements.getLength(); i++) {
                Node vpExt = vpExtensionElements.item(i);
                // CustomTracking children are handled by the loop above, so they are kept out of
                // the map.
                if (StringUtils.equalsIgnoreCase(vpExt.getNodeName(), "CustomTracking")) continue;

                // Text content includes the text of all descendants. An element with empty text
                // adds no plain-name key, but its attributes are still recorded.
                if (StringUtils.isNotEmpty(vpExt.getTextContent())) {
                    extensions.put(vpExt.getNodeName(), vpExt.getTextContent());
                }

                if (vpExt.getAttributes() != null && vpExt.getAttributes().getLength() > 0) {
                    for (int j = 0, n = vpExt.getAttributes().getLength(); j < n; j++) {
                        Node attribute = vpExt.getAttributes().item(j);
                        // For example, <Foo bar="1"> maps Foo/bar to 1. A repeated element name
                        // overwrites the earlier values.
                        String key = vpExt.getNodeName() + "/" + attribute.getNodeName();
                        extensions.put(key, attribute.getNodeValue());
                    }
                }
            }
        }
    }

    @Override
    public boolean equals(Object object) {
        boolean equals = false;

        if (object instanceof Ad) {
            Ad other = (Ad) object;
            // Two ads with the same id are equal whatever their other fields hold.
            equals = this.id.equals(other.id);
        }

        return equals;
    }
}
