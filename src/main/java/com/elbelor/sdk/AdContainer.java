package com.elbelor.sdk;

import android.content.Context;

import com.elbelor.sdk.impression.AdImpression;
import com.elbelor.sdk.impression.ImpressionParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The ads loaded for one placement.
 */
public class AdContainer {
    private final String placementId;
    /**
     * Held as given, not copied. getAds returns this same list.
     */
    private final ArrayList<AdImpression> ads;

    public AdContainer(String placementId, ArrayList<AdImpression> ads) {
        this.placementId = placementId;
        this.ads = ads;
    }

    /**
     * Marks the ads valid and caches their assets, so they are ready to be shown; the downloads
     * block, so this runs off the main thread.
     */
    public void initialize(Context context) {
        for (AdImpression ad : ads) {
            // Every ad is marked valid before its assets are cached.
            ad.setValid(true);
        }
        ImpressionParser.cacheAds(context, ads);
    }

    public String getPlacementId() {
        return placementId;
    }

    public List<AdImpression> getAds() {
        return ads;
    }

    /**
     * The slot size the ads were asked for.
     */
    public AdSize2 getAdUnit() {
        // Reads the first ad, so the container must hold at least one.
        return ads.get(0).getAdUnit();
    }
}
