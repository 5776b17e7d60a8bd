/*
 * Drives one load request through an adapter and any passback configs it produces, then reports
 * the outcome to the request's listener. A single LoaderCallbackImpl, created in the constructor,
 * is handed to every adapter; it appends impressions and passbacks to this loader's lists and
 * calls loadNext when an adapter is exhausted. loadNext tries queued passbacks one at a time, and
 * once none are left finishLoad reports either the gathered impressions or not-found on the main
 * thread.
 */
package com.elbelor.sdk.impression;

import com.elbelor.sdk.AdListener2;
import com.elbelor.sdk.adapter.AdAdapter;
import com.elbelor.sdk.adapter.AdConfig;
import com.elbelor.sdk.util.SdkUtils;

import java.util.ArrayList;

public class ImpressionLoader {

    private LoadRequest request;
    private LoadCallback callback;

    /**
     * Both lists are filled through LoaderCallbackImpl and are never cleared, so one loader
     * carries results for its single request.
     */
    ArrayList<AdConfig> pendingPassbacks = new ArrayList<AdConfig>();
    ArrayList<AdImpression> loadedImpressions = new ArrayList<AdImpression>();

    public ImpressionLoader(LoadRequest request) {
        this.request = request;
        initCallback();
    }

    public void dispatchTo(AdAdapter adapter, AdConfig config) {
        adapter.loadBanner(request, config, callback);
    }

    private void initCallback() {
        callback = new LoaderCallbackImpl(this);
    }

    /**
     * Takes configs from the front, so passbacks run in the order they were added.
     */
    final void loadNext() {
        if (pendingPassbacks.size() > 0) {
            final AdConfig next = pendingPassbacks.remove(0);

            final AdAdapter adapter = next.getAdapter();
            adapter.loadBanner(request, next, callback);
        } else {
            finishLoad();
        }
    }

    private void finishLoad() {
        final AdListener2 listener = request.getListener();

        // Impressions gathered along the whole passback chain are reported together; an empty list
        // posts adNotFound instead.
        boolean hasAds = loadedImpressions.size() > 0;
        if (hasAds) {
            notifyLoaded(loadedImpressions);
        } else {
            SdkUtils.runOnMainThread(new NotFoundNotifier(this, listener));
        }
    }

    /**
     * Reached from finishLoad and also directly through the callback's onLoaded, so both paths
     * mark, cache and notify the same way.
     */
    final void notifyLoaded(final ArrayList<AdImpression> impressions) {
        final boolean forceRefresh = request.isForceRefresh();
        final AdListener2 listener = request.getListener();
        final String placementId = request.getPlacementId();

        for (final AdImpression impression : impressions) {
            // Marking each impression valid makes isAvailable report impressions without a
            // positive lifetime as available.
            impression.setValid(true);
        }

        // Cached before notifying normally, after notifying on a forced refresh
        if (!forceRefresh) {
            ImpressionParser.cacheAds(request.getContext(), impressions);
        }

        SdkUtils.runOnMainThread(new PreparedNotifier(this, listener, placementId, impressions));

        if (forceRefresh) {
            ImpressionParser.cacheAds(request.getContext(), impressions);
        }
    }
}
