/*
 * Turns an ad response in XML into lists of ad impressions, backup ads, shared assets and passback
 * configurations, or into a VAST document that is added as one more impression. parseWithWrappers
 * runs the private constructor, which picks the format from the first tag. When the VAST result
 * reports isPlayable(), it fetches the first ad's tag URI and parses the response again through
 * VastWrapperHandler, so the final result reaches the ImpressionCallback only after the chain
 * ends. getAvailableAds filters the parsed ads for the device, cacheAd caches their assets, and
 * fillTemplate and buildHtmlDocument build the page markup. Only the impression id, ad unit id,
 * ads and assets are carried through a Parcel.
 */
package com.elbelor.sdk.impression;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.elbelor.sdk.AdSize2;
import com.elbelor.sdk.VPVideoActivity;
import com.elbelor.sdk.device.DisplayUtils;
import com.elbelor.sdk.device.Preferences;
import com.elbelor.sdk.adapter.AdAdapter;
import com.elbelor.sdk.adapter.AdConfig;
import com.elbelor.sdk.adapter.AdapterSelector;
import com.elbelor.sdk.vast.Ad;
import com.elbelor.sdk.vast.CompanionAd;
import com.elbelor.sdk.vast.NonLinear;
import com.elbelor.sdk.vast.VastImpression;
import com.elbelor.sdk.vast.VastCreative;
import com.elbelor.sdk.vast.VastDocument;
import com.elbelor.sdk.mraid.BlockType;
import com.elbelor.sdk.util.DipUtils;
import com.elbelor.sdk.util.Logger;
import com.elbelor.sdk.util.StringUtils;
import com.elbelor.sdk.g.http.HttpClient;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ImpressionParser implements Parcelable {
    
    public final static Parcelable.Creator<ImpressionParser> CREATOR = new ImpressionParserCreator();
    
    /**
     * Starts as Unknown and is set by the constructor from the response format; the Parcel
     * constructor leaves it Unknown.
     */
    public AdProvider type = AdProvider.Unknown;
    private String impressionId;
    private String adUnitId;
    
    /**
     * Holds the ads read inside <ads>, plus the VAST impression when one is parsed; backupAds
     * holds those read inside <backupAds>.
     */
    private ArrayList<AdImpression> ads = new ArrayList<>();
    private ArrayList<AdImpression> backupAds = new ArrayList<>();
    /**
     * Assets whose scope is not impression, shared by all ads and kept unique by id and version.
     */
    private ArrayList<AssetRequest> assets = new ArrayList<>();
    private ArrayList<AdConfig> passbacks = new ArrayList<>();
    /**
     * Set only by the constructor when the response is VAST or contains a VAST element, and
     * cleared again below KitKat.
     */
    private VastDocument vastAd = null;
    private AdSize2 adUnit;
    
    private final static String TAG_IMP = "imp";
    private final static String TAG_ASSET = "asset";
    private final static String TAG_ADS = "ads";
    private final static String TAG_BACKUPADS = "backupAds";
    private final static String TAG_AD = "ad";
    private final static String TAG_PASSBACK = "passback";
    private final static String TAG_VAST = "vast";
    
    /**
     * Reads in the same order writeToParcel writes: two strings, then ads, then assets; changing
     * one side without the other misaligns the stream. type, backupAds, passbacks, vastAd and
     * adUnit are not restored.
     */
    ImpressionParser(Parcel in) {
        impressionId = in.readString();
        adUnitId = in.readString();
    
        in.readList(ads, AdImpression.class.getClassLoader());
        in.readList(assets, AssetRequest.class.getClassLoader());
    }

    private ImpressionParser(String adUnitId, String xml, AdSize2 adUnit) throws 
        ImpressionParseException {
        
        this.adUnitId = adUnitId;
        this.adUnit = adUnit;
        
        // Finds the first tag whose name is followed by whitespace; <?xml ...> is skipped because
        // ? is not a word character, so <?xml version=...><imp impid=...> yields imp. A tag with
        // no attributes, such as <VAST>, is passed over and the search moves on to the next tag.
        final Pattern pat = Pattern.compile("<(\\w+)\\s");
        final Matcher m = pat.matcher(xml);
        if(m.find()) {
            final String tagname = m.group(1);
            if(tagname.equalsIgnoreCase(TAG_IMP)) {
                type = AdProvider.Elbelor;
        
                try {
                    // parseXml throws a marker exception whose cause message is VAST XML when it
                    // meets a vast tag inside the imp document; only that case falls back to DOM
                    // parsing below, and any other parse error is rethrown.
                    parseXml(new StringReader(xml));
                } catch(final ImpressionParseException e) {
                    Throwable t = e.getCause();
                    if(t != null && "VAST XML".equals(t.getMessage())) {
                        try {
                            XPath xPath = XPathFactory.newInstance().newXPath();
                
                            // The text is parsed a second time, now as a DOM, because the pull
                            // parse stopped at the vast tag.
                            Document doc = VastDocument.parseDocument(new StringReader(xml));
                            // Searches the whole document for a VAST element at any depth, and the
                            // VastDocument is built from that element's parent node.
                            Node node = (Node)xPath.evaluate("//VAST", doc, XPathConstants.NODE);
                            // If no VAST node is found, type stays Elbelor and vastAd stays
                            // null, with no error.
                            if(null != node) {
                                type = AdProvider.Vast;
                                vastAd = new VastDocument(node.getParentNode(), xPath, adUnitId, adUnit);
                            }
                        } catch (Exception ex) {
                            throw new ImpressionParseException("ImpressionParseException", ex);
                        }
                    } else {
                        throw e;
                    }
                }
            } else if(tagname.equalsIgnoreCase(TAG_VAST)) {
                type = AdProvider.Vast;
                try {
                    // A response whose first tag is VAST is parsed directly from the text.
                    vastAd = new VastDocument(new StringReader(xml), adUnitId, adUnit);
                } catch (Exception e) {
                    throw new ImpressionParseException("ImpressionParseException", e);
                }
            } else {
                throw new ImpressionParseException("ImpressionParseException", new Throwable("Unsupported XML"));
            }
        } else {
            throw new ImpressionParseException("ImpressionParseException", new Throwable("Unsupported XML"));
        }
        
        // Discard vast on versions older than KitKat.
        if(vastAd != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            vastAd = null;
        }
        if(vastAd != null) {
            // The VAST impression is appended after any ads parseXml had already collected before
            // it reached the vast tag.
            ads.add(new VastImpression(adUnitId, adUnit, vastAd));
        }
    }
    
    /**
     * Starts a wrapper chain with no earlier wrappers. The XML is parsed on the calling thread,
     * and when no tag URI has to be fetched the callback runs before this method returns.
     */
    public static void parseAsync(
        final String adUnitId,
        final String xml,
        final AdSize2 adUnit,
        final ImpressionCallback callback) {
        parseWithWrappers(adUnitId, xml, adUnit, null, callback);
    }
    
    /**
     * Outcomes: empty xml (per StringUtils.isNotEmpty) gives callback(null, null); a parse error
     * gives callback(null, error); a result with no playable VAST gives callback(parser, null);
     * otherwise the first VAST ad's tag URI is fetched and the response comes back through this
     * method.
     */
    static void parseWithWrappers(
        final String adUnitId,
        final String xml,
        final AdSize2 adUnit,
        final List<Ad> wrappers,
        final ImpressionCallback callback) {
        
        ImpressionParseException parseException = null;
        ImpressionParser parser = null;
        try {
            if(StringUtils.isNotEmpty(xml)) {
                parser = new ImpressionParser(adUnitId, xml, adUnit);
            }
        } catch(ImpressionParseException e) {
            Logger.verbose("Impression", "parseImpression " + e.getMessage());
            parseException = e;
        }
        
        boolean readyVAST = false;
        // Set only for a VAST result that kept its document after the KitKat check; the short
        // circuit below then keeps a null getVastAd() from being dereferenced.
        if(parser != null && parser.type == AdProvider.Vast) {
            if(parser.getVastAd() == null) {
                readyVAST = false;
            } else {
                readyVAST = true;
            }
        }
        
        if(readyVAST && parser.getVastAd().isPlayable()) {
            // Only the first ad of the VAST document is followed.
            final Ad vast = parser.getVastAd().ads.get(0);
    
            // The same list object is passed down every level of the chain, so each level adds to
            // it in place, including a list supplied by the caller.
            List<Ad> wraps = wrappers != null ? wrappers : new ArrayList<Ad>();
            wraps.add(vast);
            
            // Caps the chain: the first document adds entry 1 and each fetched response adds one
            // more, so up to five tag URIs are requested, and the sixth VAST ad yields a wrapper
            // overflow error with no request.
            if(wraps.size() > 5) {
                callback.onParsed(null, new ImpressionParseException("ImpressionParseException",
                                                                     new Throwable("wrapper overflow")));
            } else {
                // The response body becomes the next document to parse; the original callback
                // travels inside the handler.
                HttpClient.get(
                    vast.vastAdTagUri,
                    null,
                    null, 
                    new VastWrapperHandler(callback, adUnitId, xml, adUnit, wraps));
            }
        } else {
            // Receives the parser with a null error on success, or a null parser with the caught
            // exception.
            callback.onParsed(parser, parseException);
        }
    }
    
    /**
     * Caches in list order; shared assets are handed to the helper again for each ad, since
     * cacheAd processes them per ad.
     */
    public static void cacheAds(Context context, ArrayList<AdImpression> ads) {
        for(AdImpression ad : ads) {
            cacheAd(context, ad);
        }
    }
    
    /**
     * Caches the shared assets first, then the ad's own assets, then flushes whatever the ad has
     * pending.
     */
    public static void cacheAd(Context context, AdImpression ad) {
        AssetHelper helper = new AssetHelper(context);
        for(AssetRequest asset : ad.getSharedAssets()) {
            helper.cache(asset);
        }
    
        for(AssetRequest asset : ad.getAssetRequests()) {
            Logger.verbose("Impression", "impression asset idx:" + asset.getIndex());
            helper.cache(asset);
        }
        ad.flushPending();
    }
    
    /**
     * Replaces each ${id} placeholder in the ad's template: first the shared assets with their
     * URL, then the ad's own assets with inline base64 data or their URL, and finally
     * ${container_template}. Returns null for a null ad. Example: template <img src='${logo}'>
     * with a shared asset logo whose URL is a.png becomes <img src='a.png'>.
     */
    public static String fillTemplate(AdImpression ad, String container_template) {
        if(ad == null) {
            return null;
        }
        String ret = ad.getTemplate();
    
        String assetId;
        Logger.verbose("Impression", "template len : " + ret.length());
        // Shared assets go first, so when an id appears in both lists the shared URL fills the
        // placeholder and the ad's own entry finds nothing left to replace.
        for(AssetRequest req : ad.getSharedAssets()) {
            assetId = req.getId();
            Logger.verbose("Impression", "replace HTML : " + assetId + " permanent " + req.getUrl() + " " + req.getUrl());
            // replaceAll reads the id as part of a regex and the value as a replacement string, in
            // which $ and \ have special meaning.
            ret = ret.replaceAll("\\$\\{" + assetId + "\\}", req.getUrl());
        }
        for(AssetRequest req : ad.getAssetRequests()) {
            assetId = req.getId();
            // Inline data is used only when the asset is base64-encoded and its data is present;
            // otherwise the URL goes in.
            if(req.isBase64Encoded() && req.getBase64Data() != null) {
                Logger.verbose("Impression", "replace HTML : " + assetId + " base64" + req.getUrl() + " " +
                               req.getBase64Data().length());
                ret = ret.replaceAll("\\$\\{" + assetId + "\\}", req.getBase64Data());
            } else {
                Logger.verbose("Impression", "replace HTML : " + assetId + " url " + req.getUrl());
                ret = ret.replaceAll("\\$\\{" + assetId + "\\}", req.getUrl());
            }
        }
        // An empty or null container template leaves ${container_template} in the result.
        if(StringUtils.isNotEmpty(container_template)) {
            Logger.verbose("Impression", "replace HTML : container_template -> " + container_template);
            ret = ret.replaceAll("\\$\\{" + "container_template" + "\\}", container_template);
        }
        Logger.verbose("Impression", "template len2 : " + ret.length());
        return ret;
    }
    
    /**
     * Wraps a VAST creative in a full-page HTML document and uses the first of these that applies:
     * an image static resource, an iframe resource, raw HTML, or an empty body. Returns null for a
     * null creative. The page title is the creative's class name.
     */
    public static String buildHtmlDocument(VastCreative creative) {
        String html = null;
    
        if(creative == null) return html;
    
        html = "<!DOCTYPE html>\n"
               + "<html><head>\n"
               + "<meta charset=\"utf-8\" />\n"
               + "<meta name=\"viewport\" content=\"user-scalable=no, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, width=device-width\" />\n"
               + "<meta name=\"format-detection\" content=\"telephone=no\" />\n"
               + "<title>" + creative.getClass().getSimpleName() + "</title>\n"
               + "<style>\n"
               + "* {-webkit-user-select:none;-webkit-touch-callout:none}\n"
               + "html {height: 100%;}\n"
               + "body {height: 100%; margin:0; padding:0; overflow:hidden; -webkit-tap-highlight-color:rgba(0, 0, 0, 0) !important;}\n"
               + "iframe {display:block; width:100%; height:100%; overflow:hidden; margin:0; padding:0; border:0 none; position: absolute; }\n"
               + "div.blocker {display:block; width:100%; height:100%; overflow:hidden; margin:0; padding:0; border:0 none; position: absolute; }\n"
               + "img {border:0;}\n"
               + "</style>\n"
               + "</head><body oncontextmenu=\"return false\">\n";
    
        String fragment;
        // Needs both a non-empty static resource and a creativeType starting with image, such as
        // image/png; a static resource of any other type falls through to the iframe and HTML
        // checks.
        if (StringUtils.isNotEmpty(creative.staticResource) && creative.creativeType != null && creative.creativeType.startsWith("image")) {
            boolean scalable = false;
            boolean maintainAspectRatio = false;
        
            // Only NonLinear creatives carry scaling flags; other creatives keep both false.
            if(creative instanceof NonLinear) {
                final NonLinear nonLinear = (NonLinear) creative;
                scalable = nonLinear.scalable;
                maintainAspectRatio = nonLinear.maintainAspectRatio;
            }
    
            // Scalable without kept aspect ratio stretches the image to fill the page; every other
            // case centers it inside a span and caps it with max-width and max-height.
            if (scalable && !maintainAspectRatio) {
                fragment = "<img src=\"" + TextUtils.htmlEncode(creative.staticResource) + "\"/ width=\"100%\" height=\"100%\" />";
            } else {
                String maxWidth, maxHeight;
                // Pixel caps come from the creative's width and height through DipUtils.pxToDip.
                // Scalable creatives, and companions with a positive expanded width and height,
                // are capped at 100% instead. Example: a CompanionAd with expandedWidth 600 and
                // expandedHeight 400 gets max-width:100%.
                if (!scalable &&
                    !((creative instanceof CompanionAd) && creative.expandedWidth > 0 && creative.expandedHeight > 0)) {
                    maxWidth = String.format(Locale.getDefault(), "%dpx", DipUtils.pxToDip(creative.width));
                    maxHeight = String.format(Locale.getDefault(), "%dpx", DipUtils.pxToDip(creative.height));
                } else {
                    maxWidth = "100%";
                    maxHeight = "100%";
                }
                fragment = "<span style=\"display:inline-block; width:100%; height:100%; position:relative; " +
                                          "background-color:transparent; overflow:hidden;\">\n" +
                                              "<img src=\"" + TextUtils.htmlEncode(creative.staticResource) + "\" style=\"max-width:" +
                                                maxWidth +
                                                  "; max-height:" + maxHeight + "; width:auto; height:auto; " +
                                                  "position:absolute; top:0; left:0; bottom:0; right:0; margin:auto; " +
                                                  "background-color:transparent;\"/>\n" +
                                          "</span>";
            }
            html += fragment;
            html += "</body></html>";
        } else if(StringUtils.isNotEmpty(creative.iFrameResource)) {
            // The URL is HTML-escaped before it goes into the src attribute.
            fragment = "<iframe src=\"" + TextUtils.htmlEncode(creative.iFrameResource) + "\" width=\"100%\" height=\"100%\"></iframe>";
            // The blocker div is stacked over the iframe at z-index 999 and sized by its CSS to
            // cover the page, so pointer events land on it rather than on the framed page.
            fragment += "<div class=\"blocker\" style=\"z-index:999;\"></div>";
            html += fragment;
            html += "</body></html>";
        } else if(StringUtils.isNotEmpty(creative.htmlResource)) {
            // The HTML resource is inserted as is, without escaping.
            html += creative.htmlResource;
            html += "</body></html>";
        } else {
            // A creative with no usable resource still yields an empty page rather than null.
            html += "</body></html>";
        }
    
        return html;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor: impressionId, adUnitId, ads, assets.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(impressionId);
        out.writeString(adUnitId);
        out.writeList(ads);
        out.writeList(assets);
    }
    
    public VastDocument getVastAd() {
        return vastAd;
    }
    
    /**
     * Moves ads whose campaign id equals the id to the front. Each match is inserted at index 0,
     * so two matches end up in reverse order. Other ads keep their order. A null campaign id
     * throws.
     */
    public void relocateAd(String targetCampaignId) {
        // A null target leaves the list untouched.
        if(null == targetCampaignId) {
            return;
        }
        
        // Builds a new list and swaps it in, so a list obtained earlier from getAds() keeps the
        // old order. Example: A(c1), B(c2), C(c1) with target c1 gives [A], then [A, B], then [C,
        // A, B].
        ArrayList<AdImpression> tmpAdList = new ArrayList<>();
        for(AdImpression ad : ads) {
            String campaignId = ad.getCampaignId();
            if(campaignId.equals(targetCampaignId)) {
                tmpAdList.add(0, ad);
                Logger.verbose("Impression", "relocate Ad by targetCampaignId : " + targetCampaignId);
            } else {
                tmpAdList.add(ad);
            }
        }
        ads = tmpAdList;
    }
    
    /**
     * Walks the XML with a pull parser as a small state machine. flagImp and flagBk track which
     * container is open, ad and sb hold the ad under construction and its markup, and pb holds the
     * pending passback. Only ads and impressionId are reset at the start.
     */
    private void parseXml(Reader xmlContent) throws ImpressionParseException {
        ads.clear();
        impressionId = null;

        XmlPullParserFactory fac;
        try {
            fac = XmlPullParserFactory.newInstance();
        } catch (XmlPullParserException e) {
            throw new ImpressionParseException("XmlPullParserException", e);
        }
        // With namespaces off, tag and attribute names are matched as written, prefix included,
        // and attributes are read with a null namespace.
        fac.setNamespaceAware(false);
        XmlPullParser parser;
        try {
            parser = fac.newPullParser();
        } catch (XmlPullParserException e) {
            throw new ImpressionParseException("XmlPullParserException", e);
        }

        try {
            parser.setInput(xmlContent);
        } catch (XmlPullParserException e) {
            throw new ImpressionParseException("XmlPullParserException", e);
        }

        int eventType;
        String tag;
        AdImpression ad = null;
        AdConfig pb = null;
        boolean flagImp = false;
        boolean flagBk = false;
        StringBuilder sb = null;

        AssetRequest asset;

        try {
            do {
                eventType = parser.next();
                if (eventType == XmlPullParser.END_DOCUMENT) {
                    break;
                } else if (eventType == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if (TAG_IMP.equalsIgnoreCase(tag)) {
                        // impressionId is stamped on every asset read after this tag, so assets
                        // that come before the imp tag get a null id.
                        impressionId = parser.getAttributeValue(null, "impid");
                    } else if (TAG_ASSET.equalsIgnoreCase(tag)) {
                        asset = new AssetRequest();
                        asset.setImpressionId(impressionId);
                        asset.setId(parser.getAttributeValue(null, "id"));
                        asset.setScope(parser.getAttributeValue(null, "scope"));
                        asset.setSrc(parser.getAttributeValue(null, "src"));
                        asset.setSrcWebP(parser.getAttributeValue(null, "srcWebP"));
                        asset.setVersion(parser.getAttributeValue(null, "version"));
                        // Index is the count of ads already in ads, which is the position the
                        // enclosing ad takes if it lands in <ads>. For the third ad of <ads> it is
                        // 2; backup ads do not advance it.
                        asset.setIndex(ads.size());

                        // impression scope attaches the asset to the open ad, and such an asset
                        // outside any ad is dropped. Every other scope, including none, goes to
                        // the shared list unless a match exists there; a null version matches any
                        // asset with the same id, and a null id is always added.
                        if("impression".equals(asset.getScope())) {
                            if(ad != null) {
                                ad.getAssetRequests().add(asset);
                            }
                        } else {
                            if(findAsset(null, asset.getId(), asset.getVersion()) == null) {
                                assets.add(asset);
                            }
                        }
                    } else if (TAG_ADS.equalsIgnoreCase(tag)) {
                        flagImp = true;
                    } else if (TAG_BACKUPADS.equalsIgnoreCase(tag)) {
                        flagBk = true;
                    } else if (TAG_AD.equalsIgnoreCase(tag)) {
                        // Each ad starts a fresh markup buffer. Flag attributes count as set only
                        // for the exact lowercase string true.
                        ad = new AdImpression(adUnitId, adUnit);
                        sb = new StringBuilder();
                        ad.setImpId(parser.getAttributeValue(null, "imp-id"));
                        ad.setAskOnClick(parser.getAttributeValue(null, "ask-on-click"));
                        String supportLandscape = parser.getAttributeValue(null, "support-landscape");
                        ad.setSupportsLandscape("true".equals(supportLandscape));
                        String supportPortrait = parser.getAttributeValue(null, "support-portrait");
                        ad.setSupportsPortrait("true".equals(supportPortrait));
                        String backkey = parser.getAttributeValue(null, "block-back-key");
                        // block-back-key=true maps to close type ad_not_close; anything else,
                        // including no attribute, maps to ad_close.
                        ad.setCloseType("true".equals(backkey) ? "ad_not_close" : "ad_close");
                        String flagStatusbar = parser.getAttributeValue(null, "show-status-bar");
                        ad.setShowStatusBar("true".equals(flagStatusbar));
                        String flagAllowClickSimul = parser.getAttributeValue(null, "allow-click-simulation");
                        ad.setAllowClickSimulation("true".equals(flagAllowClickSimul));
                        String contentseq = parser.getAttributeValue(null, "contentseq");
                        ad.setContentSeq(contentseq);
                        String campaignid = parser.getAttributeValue(null, "campaignid");
                        ad.setCampaignId(campaignid);
                        ad.setSharedAssets(assets);
                        String ttl = parser.getAttributeValue(null, "cache-ttl");
                        // A missing or non-numeric rotated-angle leaves the ad's default:
                        // parseInt(null) throws NumberFormatException, which is caught.
                        try {
                            int rotatedAngle = Integer.parseInt
                                (parser.getAttributeValue(null, "rotated-angle"));
                                
                            ad.setRotatedAngle(rotatedAngle);
                        } catch(Exception e) {
                            // Do nothing
                        }
                        try {
                            // cache-ttl is in seconds, so 30 becomes 30000 ms; a missing or bad
                            // value leaves the lifetime unset.
                            long lifetime = Long.parseLong(ttl);
                            lifetime *= 1000L;
                            ad.setLifetime(lifetime);
                        } catch(Exception e) {
                            // Do nothing
                        }
                        String impType = parser.getAttributeValue(null, "video-content");
                        if(StringUtils.isNotEmpty(impType)) {
                            ImpressionType type = ImpressionType.fromValue(impType);
                            ad.setImpressionType(type);
                        }
                        String nativeInterstitial = parser.getAttributeValue(null, "native-interstitial");
                        if ("true".equals(nativeInterstitial)) {
                            String protocolVersion = parser.getAttributeValue(null, "native-interstitial-protocol");
                            try {
                                int v = Integer.parseInt(protocolVersion);
                                // Accepts protocol version 1 only, and builds the display options
                                // from the parser while it is positioned on this tag.
                                if (1 <= v && v <= 1) {
                                    ad.setDisplayOptions(new AdDisplayOptions(parser));
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (TAG_PASSBACK.equalsIgnoreCase(tag)) {
                        String provider = parser.getAttributeValue(null, "provider");
                        // A passback is built only when an adapter is registered for its provider,
                        // and it is committed at the closing tag only if isValid().
                        AdAdapter adapter = AdapterSelector.getInstance().getAdapter(provider);
                        if (adapter != null) {
                            pb = new AdConfig();
                            pb.setKey(adUnitId);
                            pb.setAdUnit(adUnit);
                            pb.setAdapter(adapter);
                            pb.setId(parser.getAttributeValue(null, "placement"));
                            String isTest = parser.getAttributeValue(null, "test");
                            pb.setTest("true".equals(isTest));
                            String childrenDirected = parser.getAttributeValue(null, "children-directed");
                            pb.setChildDirected("true".equals(childrenDirected));
                            String clickAsk = parser.getAttributeValue(null, "click-ask");
                            pb.setTag(clickAsk);
                            try {
                                String rewardName = parser.getAttributeValue(null, "reward-name");
                                String rewardAmount = parser.getAttributeValue(null, "reward-amount");
                                if (StringUtils.isNotEmpty(rewardName) && StringUtils.isNotEmpty(rewardAmount)) {
                                    pb.setReward(rewardName, Integer.parseInt(rewardAmount));
                                }
                            } catch (Exception e) {
                                // skip
                            }
                            // The same cache-ttl attribute, converted from seconds to
                            // milliseconds, feeds setStartTime.
                            String startTime = parser.getAttributeValue(null, "cache-ttl");
                            try {
                                pb.setStartTime(Long.parseLong(startTime) * 1000L);
                            } catch (Exception e) {
                                // skip
                            }
                            // Width and height are set together: if either is missing or
                            // non-numeric, both become 0.
                            try {
                                int width = Integer.parseInt(parser.getAttributeValue(null, "suggested-width"));
                                int height = Integer.parseInt(parser.getAttributeValue(null, "suggested-height"));
                                pb.setWidth(width);
                                pb.setHeight(height);
                            } catch (Exception e) {
                                pb.setWidth(0);
                                pb.setHeight(0);
                            }
                        }
                    } else if (TAG_VAST.equalsIgnoreCase(tag)) {
                        // The constructor matches the cause message VAST XML and then reparses the
                        // whole text as VAST.
                        throw new ImpressionParseException("XmlPullParserException", new Throwable("VAST XML"));
                    }
                } else if (eventType == XmlPullParser.TEXT) {
                    if(sb != null) {
                        // Text, with its entities resolved and CDATA sections joined in, is
                        // trimmed and appended to the current ad's markup.
                        sb.append(parser.getText().trim());
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    tag = parser.getName();
                    if (TAG_AD.equalsIgnoreCase(tag)) {
                        if(ad != null) {
                            // sb is created together with ad, so it is non-null here whenever ad
                            // is.
                            ad.setTemplate(sb.toString());
                        }
                        // An ad inside <ads> goes to ads, one inside <backupAds> only to
                        // backupAds, and one in neither is dropped; ads is checked first.
                        if (flagImp) {
                            ads.add(ad);
                        } else if (flagBk) {
                            backupAds.add(ad);
                        }
                        // Clearing sb stops text between ads from being collected.
                        ad = null;
                        sb = null;
                    } else if (TAG_PASSBACK.equalsIgnoreCase(tag)) {
                        if(pb != null && pb.isValid()) {
                            passbacks.add(pb);
                            pb = null;
                        }
                    } else if (TAG_ADS.equalsIgnoreCase(tag)) {
                        flagImp = false;
                    } else if (TAG_BACKUPADS.equalsIgnoreCase(tag)) {
                        flagBk = false;
                    }
                }
            } while (true);
        } catch (XmlPullParserException e) {
            throw new ImpressionParseException("XmlPullParserException", e);
        } catch (IOException e) {
            throw new ImpressionParseException("IOException", e);
        }
    }
    
    /**
     * Returns the list held by this parser, so the caller's changes affect it.
     */
    public ArrayList<AdImpression> getAds() {
        return ads;
    }
    
    /**
     * Returns, in list order, the ads that can be shown now: each VastImpression without further
     * checks, and each other ad that is not blocked by campaign or content sequence, that has the
     * video activity it needs, and, when checkOrientation is set, that supports the current
     * orientation.
     */
    public ArrayList<AdImpression> getAvailableAds(Context context, boolean checkOrientation) {
        boolean isLandscape = DisplayUtils.isLandscape(context);
        boolean isPortrait = DisplayUtils.isPortrait(context);

        ArrayList<AdImpression> result = new ArrayList<>();

        boolean isValidOrientation;
        boolean isValidVideoImpression;
        boolean isVideoActivityDeclared;

        // Resolves the video activity once per call; a null ActivityInfo means the app manifest
        // does not declare it.
        Intent intent = new Intent(context, VPVideoActivity.class);
        ActivityInfo actInfo = intent.resolveActivityInfo(context.getPackageManager(), PackageManager.GET_META_DATA);
        isVideoActivityDeclared = actInfo != null;
    
        for (int i = 0; i < ads.size(); i++) {
            AdImpression ad = ads.get(i);
        
            isValidOrientation = false;
            isValidVideoImpression = true;
            final boolean isVast = ad instanceof VastImpression;
        
            // VAST ads skip the block list, video activity and orientation checks.
            if(isVast) {
                result.add(ad);
            } else if(Preferences.isBlocked(BlockType.CAMPAIGN.toString(), ad.getCampaignId()) ||
                Preferences.isBlocked(BlockType.CONTENT.toString(), ad.getContentSeq())) {
                // Skip
            } else {
                // New or embedded ads need VPVideoActivity, so when it is not declared they are
                // excluded whatever their orientation support.
                if(!isVideoActivityDeclared && ad.isNewOrEmbedded()) {
                    isValidVideoImpression = false;
                    Logger.checkPoint("Impression", "isVideoAdUnavailable - VPVideoActivity is not declared in " +
                                                      "AndroidManifest.xml");
                }
    
                // With checkOrientation on, an ad that supports neither current orientation is
                // left out; if DisplayUtils reports neither landscape nor portrait, no non-VAST ad
                // passes.
                if (!checkOrientation) {
                    isValidOrientation = true;
                } else if (isLandscape && ad.supportsLandscape) {
                    isValidOrientation = true;
                } else if (isPortrait && ad.supportsPortrait) {
                    isValidOrientation = true;
                }

                if(isValidOrientation && isValidVideoImpression) {
                    result.add(ad);
                }
            }
        }

        return result;
    }
    
    /**
     * Looks in the ad's own assets first, then in the shared assets. A null version matches any
     * version, and a null id returns null.
     */
    public AssetRequest findAsset(AdImpression ad, String id, String version) {
        AssetRequest asset = null;
    
        // Returns the first match in list order. Example: with a shared asset logo at version 2,
        // findAsset(null, logo, 3) returns null, while findAsset(null, logo, null) returns it.
        if(id != null) {
            if(ad != null) {
                for(AssetRequest req : ad.getAssetRequests()) {
                    if(id.equals(req.getId())) {
                        if(version == null || StringUtils.equal(version, req.getVersion())) {
                            asset = req;
                            break;
                        }
                    }
                }
            }
        
            if(asset == null) {
                for(AssetRequest req : assets) {
                    if(id.equals(req.getId())) {
                        if(version == null || StringUtils.equal(version, req.getVersion())) {
                            asset = req;
                            break;
                        }
                    }
                }
            }
        }
    
        return asset;
    }
    
    public ArrayList<AdConfig> getPassbacks() {
        return passbacks;
    }
    
    public ArrayList<AdImpression> getBackupAds() {
        return backupAds;
    }
}
