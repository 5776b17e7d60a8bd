/*
 * Parses a VAST response into a list of Ad objects, either from raw XML read through parseDocument
 * or from an already parsed node with the caller's XPath. Both constructors run parseAds, which
 * reads the version, builds one Ad per VAST/Ad element, sorts the ads by sequence and throws when
 * none were found, so a constructed document holds at least one ad. The ad unit id and size are
 * only stored.
 */
package com.elbelor.sdk.vast;

import com.elbelor.sdk.AdSize2;
import com.elbelor.sdk.util.StringUtils;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class VastDocument {

    public String version;
    public String adUnitId;
    public ArrayList<Ad> ads;
    public AdSize2 adUnit;

    /**
     * Throws on an XML parse failure, on any Ad or Tracking parse error, and when no ads are
     * present.
     */
    public VastDocument(Reader reader, String adUnitId, AdSize2 adUnit) throws Exception {
        this.adUnitId = adUnitId;
        this.adUnit = adUnit;
        ads = new ArrayList<Ad>();
        XPathFactory xpf = XPathFactory.newInstance();
        XPath xpath = xpf.newXPath();
        Document document = parseDocument(reader);
        parseAds(document, xpath);
    }

    /**
     * node must be the parent of the VAST element, such as a Document, because parseAds evaluates
     * paths that start with VAST.
     */
    public VastDocument(Node node, XPath xpath, String adUnitId, AdSize2 adUnit) throws Exception {
        this.adUnitId = adUnitId;
        this.adUnit = adUnit;
        ads = new ArrayList<Ad>();
        parseAds(node, xpath);
    }

    /**
     * True only when the first ad after sorting is a wrapper with a non-empty VASTAdTagURI, so an
     * inline first ad gives false.
     */
    public boolean isPlayable() {
        return !ads.isEmpty() && ads.get(0).isWrapper && StringUtils.isNotEmpty(ads.get(0).vastAdTagUri);
    }

    private void parseAds(Node node, XPath xpath) throws Exception {
        version = xpath.evaluate("VAST/@version", node);

        // Paths are relative to node, so only Ad children of a VAST child of node are found.
        NodeList adNodes = (NodeList) xpath.evaluate("VAST/Ad", node, XPathConstants.NODESET);
        for(int i=0; i<adNodes.getLength(); i++) {
            Node adNode = adNodes.item(i);
            Ad ad = new Ad(adNode, xpath);
            ads.add(ad);
        }
        // Sorting happens before the empty check. Ads without a sequence sort as 0, ahead of those
        // with positive sequences.
        Collections.sort(ads, new AdSequenceComparator(this));
        if (ads.isEmpty()) {
            throw new Exception("Empty Ads");
        }
    }

    /**
     * Compares ads pairwise in sorted order using Ad.equals, which looks only at ids; version,
     * adUnitId and adUnit are ignored.
     */
    @Override
    public boolean equals(Object object) {
        boolean equals = false;

        if (object instanceof VastDocument) {
            VastDocument other = (VastDocument) object;
            if (this.ads.size() != other.ads.size()) {
                return equals;
            }

            int adsSize = this.ads.size();
            for (int i = 0; i < adsSize; i++) {
                Ad thisAd = this.ads.get(i);
                Ad otherAd = other.ads.get(i);
                if (!thisAd.equals(otherAd)) {
                    return false;
                }
            }
            return true;
        }

        return equals;
    }

    public static Document parseDocument(Reader reader)
            throws IOException, ParserConfigurationException, SAXException {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // With namespace awareness off, unprefixed XPath names such as VAST/Ad match elements even
        // when a default namespace is declared.
        dbf.setNamespaceAware(false);
        dbf.setValidating(false);
        dbf.setIgnoringComments(true);
        dbf.setFeature("http://xml.org/sax/features/namespaces", false);
        dbf.setFeature("http://xml.org/sax/features/validation", false);
        // Each setFeature call may throw for a name the parser does not know. Each one is
        // therefore tried separately, and a failure leaves that default in place.
        try { dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-dtd-grammar", false); } catch (Exception e) {};
        try { dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); } catch (Exception e) {};
        // do not resolve external entities
        try { dbf.setFeature("http://xml.org/sax/features/external-general-entities", false); } catch (Exception e) {};
        try { dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false); } catch (Exception e) {};
        // Entity references stay as reference nodes in the tree instead of being replaced by their
        // text.
        dbf.setExpandEntityReferences(false);

        DocumentBuilder db = dbf.newDocumentBuilder();
        InputSource is = new InputSource(reader);
        return db.parse(is);
    }

}
