/*
 * Serves AppNexus interstitials and banners. Each interstitial key gets an InterstitialAdEntry in
 * entries that moves from Loading to Loaded and, after a show, to Shown. AppNexusAdListener and
 * AppNexusCacheListener advance or remove these entries. showAd loads and then shows through its
 * listener, which calls showAd again once loaded, while loadAd only caches and reports to the app.
 * Both move to the main thread first, and banners are always built on the main thread through
 * AppNexusBannerTask and createBanner.
 */
package com.elbelor.sdk.adapter;

import android.app.Activity;
import android.content.Context;

import com.appnexus.opensdk.BannerAdView;
import com.appnexus.opensdk.InterstitialAdView;
import com.appnexus.opensdk.SDKSettings;
import com.elbelor.sdk.AdManager;
import com.elbelor.sdk.AdSdk;
import com.elbelor.sdk.ErrorType;
import com.elbelor.sdk.SdkEventListener;
import com.elbelor.sdk.impression.AdImpression;
import com.elbelor.sdk.impression.LoadCallback;
import com.elbelor.sdk.impression.LoadRequest;
import com.elbelor.sdk.util.SdkUtils;
import com.elbelor.sdk.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

class AppNexusAdapter extends AdAdapter {
    /**
     * Entries by config key. An entry stays after a show, so it blocks new loads until a close or
     * a failure clears it.
     */
    Map<String, InterstitialAdEntry> entries = new HashMap<String, InterstitialAdEntry>();

    AppNexusAdapter() {
        SDKSettings.useHttps(true);
    }

    @Override
    public String getName() {
        return "appnexus";
    }

    @Override
    public void showAd(Activity activity, AdConfig conf, AdQueue queue) {
        if (!SdkUtils.isMainThread()) {
            SdkUtils.runOnMainThread(new AppNexusShowTask(this, activity, conf, queue));
            return;
        }

        String placementId = conf.getId();
        String key = conf.getKey();

        // An existing entry decides the outcome: Loaded shows it, Loading reports
        // RequestedTooSoon, and any other state, such as Shown, returns with nothing reported.
        if (StringUtils.isNotEmpty(key) && entries.containsKey(key)) {
            InterstitialAdEntry entry = entries.get(key);
            if (entry != null) {
                switch (entry.state) {
                    case Loaded:
                        AdManager.getInstance().markShown(key);
                        entry.ad.show();
                        // The entry is replaced with a Shown one, so a repeat showAd does not show
                        // it twice.
                        entries.put(key, new InterstitialAdEntry(entry.ad, InterstitialState.Shown, conf));
                        return;

                    case Loading:
                        AdManager.getInstance().notifyError(activity, key, ErrorType.VPErrorTypeRequestedTooSoon);
                        return;
                }
                return;
            }
        }

        // With no entry, the ad loads offscreen with the activity. The listener calls showAd again
        // after loading, which then takes the Loaded branch.
        InterstitialAdView ad = new InterstitialAdView(activity);
        entries.put(key, new InterstitialAdEntry(ad, InterstitialState.Loading, conf));

        ad.setPlacementID(placementId);
        ad.setAdListener(new AppNexusAdListener(this, key, conf, activity, queue));
        ad.loadAdOffscreen();
    }

    @Override
    public void loadAd(Context context, AdConfig conf, AdQueue queue) {
        if (!SdkUtils.isMainThread()) {
            SdkUtils.runOnMainThread(new AppNexusCacheTask(this, context, conf, queue));
            return;
        }

        AdSdk sdk = AdSdk.getInstance();
        SdkEventListener listener = sdk.getEventListener();
        String placementId = conf.getId();
        String key = conf.getKey();

        // Any entry, even one still loading or already shown, blocks a new load. The error is
        // reported under the placement id, not the key.
        if (StringUtils.isNotEmpty(key) && entries.containsKey(key)) {
            AdManager.getInstance().notifyError(placementId, ErrorType.VPErrorTypeCachedInterstitialExists);
        } else {
            InterstitialAdView ad = new InterstitialAdView(context);
            // The Loading entry goes in before the load starts, so AppNexusCacheListener can find
            // it and mark it Loaded.
            entries.put(key, new InterstitialAdEntry(ad, InterstitialState.Loading, conf));

            ad.setPlacementID(placementId);
            ad.setAdListener(new AppNexusCacheListener(this, key, conf, context, queue, listener, sdk));
            ad.loadAdOffscreen();
        }
    }

    @Override
    public boolean isCached(String placementId, String contentSeq) {
        // True only for a Loaded entry whose adInfo is still active. Loading and Shown entries do
        // not count as cached.
        if (StringUtils.isNotEmpty(placementId) && entries.containsKey(placementId)) {
            InterstitialAdEntry entry = entries.get(placementId);
            return (entry.state == InterstitialState.Loaded) && entry.adInfo.isActive();
        }
        return false;
    }

    @Override
    public boolean canShow(Context context, String placementId, AdQueue queue) {
        // AppNexus interstitials are shown only through showAd, so this returns false for every
        // id.
        return false;
    }

    @Override
    public AdConfig getCachedAd(String placementId, String contentSeq) {
        InterstitialAdEntry entry = entries.get(placementId);
        return (entry != null) ? entry.adInfo : null;
    }

    @Override
    public void clearCache(String placementId, String contentSeq) {
        // Only the entry is dropped. An AdapterSelector registration for the key stays.
        entries.remove(placementId);
    }

    @Override
    public void loadBanner(LoadRequest req, AdConfig conf, LoadCallback cb) {
        // Always posted to the main thread, because the banner view is built in createBanner.
        SdkUtils.runOnMainThread(new AppNexusBannerTask(this, req, conf, cb));
    }

    void createBanner(LoadRequest req, AdConfig conf, LoadCallback cb) {
        BannerAdView adView = new BannerAdView(req.getContext());
        // The impression takes its placement and ad unit from the request, while the AppNexus size
        // comes from the config's ad unit.
        AdImpression imp = new AdImpression(req.getPlacementId(), req.getAdUnit());

        adView.setPlacementID(conf.getId());
        adView.setAdSize(conf.getAdUnit().getWidth(), conf.getAdUnit().getHeight());
        adView.setAutoRefreshInterval(0);
        adView.setShouldServePSAs(true);
        adView.setResizeAdToFitContainer(true);
        adView.setOpensNativeBrowser(true);
        adView.setAdListener(new AppNexusBannerListener(this, imp, cb));

        // The view is handed to the impression before loading starts, so the container that shows
        // the impression attaches it.
        imp.setListener(new AppNexusBannerWrapper(this, adView));

        adView.loadAdOffscreen();
    }
}
