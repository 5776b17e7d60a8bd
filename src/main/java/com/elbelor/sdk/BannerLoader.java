/*
 * Asks AdManager for ads for a load request and passes the result to the request's LoadCallback.
 * Available ads go to onLoaded. When there are none, the response's passbacks and backup ads are
 * handed over and the callback is told the loading is exhausted.
 */
package com.elbelor.sdk;

import com.elbelor.sdk.impression.AdImpression;
import com.elbelor.sdk.impression.ImpressionCallback;
import com.elbelor.sdk.impression.ImpressionParser;
import com.elbelor.sdk.impression.LoadCallback;
import com.elbelor.sdk.impression.LoadRequest;

import java.util.ArrayList;

/**
 * Loads the SDK's own ads for a load request. Without any, it hands the loader the response's
 * passbacks to try, and its backup ads for when they all fail.
 */
public class BannerLoader {
    /**
     * One shared loader; it keeps no state between loads.
     */
    private static final BannerLoader instance = new BannerLoader();

    public static BannerLoader getInstance() {
        return instance;
    }

    public void load(final LoadRequest request, final LoadCallback callback) {
        AdManager.requestAds(request.getContext(), request.getPlacementId(), request.getAdUnit(), request.getCount(),
                new ImpressionCallback() {
                    @Override
                    public void onParsed(ImpressionParser parser, Throwable error) {
                        if (parser != null) {
                            ArrayList<AdImpression> ads = parser.getAvailableAds(request.getContext(), false);
                            // A non-empty list ends the load here, so onExhausted is not called.
                            if (!ads.isEmpty()) {
                                callback.onLoaded(ads);
                                return;
                            }
                            // Passbacks come before backup ads, then onExhausted follows.
                            callback.onPassbacksAdded(parser.getPassbacks());
                            callback.onImpressionsAdded(parser.getBackupAds());
                        }
                        // Also reached when the parser is null, that is when the request failed.
                        callback.onExhausted();
                    }
                });
    }
}
