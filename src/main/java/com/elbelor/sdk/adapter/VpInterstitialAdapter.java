/*
 * Routes the SDK's own interstitials through AdManager. entries holds the configs whose ads
 * AdManager has cached, keyed by AdManager.makeKey of the id and the contentSeq extra. loadAd
 * hands AdManager a VpCacheTask that records the config once the ad is cached. showAd drops the
 * record and lets AdManager show the ad, and clearCache clears both sides. Banners go to
 * BannerLoader.
 */
package com.elbelor.sdk.adapter;

import android.app.Activity;
import android.content.Context;

import com.elbelor.sdk.AdContainer;
import com.elbelor.sdk.AdManager;
import com.elbelor.sdk.BannerLoader;
import com.elbelor.sdk.impression.LoadCallback;
import com.elbelor.sdk.impression.LoadRequest;

import java.util.HashMap;
import java.util.Map;

public class VpInterstitialAdapter extends AdAdapter {
    @Override
    public String getName() {
        return "vp";
    }

    Map<String, AdConfig> entries = new HashMap<String, AdConfig>();

    @Override
    public void showAd(Activity activity, AdConfig conf, AdQueue queue) {
        String contentSeq = conf.getExtra("contentSeq");
        String key = AdManager.makeKey(conf.getId(), contentSeq);

        // The record is dropped before the show, so isCached reports false for the key from here
        // on.
        entries.remove(key);
        AdManager.getInstance().showInterstitial(activity, conf.getId(), contentSeq, queue);
    }

    @Override
    public void loadAd(Context context, AdConfig conf, AdQueue queue) {
        String contentSeq = conf.getExtra("contentSeq");
        String key = AdManager.makeKey(conf.getId(), contentSeq);

        AdManager.getInstance().loadInterstitial(context, conf.getId(), contentSeq, queue, new VpCacheTask(this, conf, contentSeq, key));
    }

    @Override
    public boolean isCached(String placementId, String contentSeq) {
        String key = AdManager.makeKey(placementId, contentSeq);
        AdConfig conf = entries.get(key);

        return (conf != null && conf.isActive());
    }

    @Override
    public boolean canShow(Context context, String placementId, AdQueue queue) {
        // Builds a container from the queue's listeners and registers it with AdManager right
        // away, so the placement counts as cached through this path rather than through loadAd.
        AdContainer container = new AdContainer(placementId, queue.getListeners());
        container.initialize(context);

        // The config starts with AdManager.defaultAdUnit, then takes the container's ad unit. It
        // is stored under placementId itself and registered with a null contentSeq.
        AdConfig conf = new AdConfig(this, placementId, AdManager.defaultAdUnit);
        conf.setDuration(System.currentTimeMillis());
        conf.setAdUnit(container.getAdUnit());
        entries.put(placementId, conf);

        AdManager.getInstance().registerAd(placementId, null, container);

        AdapterSelector.getInstance().registerCachedAdapter(placementId, this);

        return true;
    }

    @Override
    public AdConfig getCachedAd(String placementId, String contentSeq) {
        String key = AdManager.makeKey(placementId, contentSeq);
        return entries.get(key);
    }

    @Override
    public void clearCache(String placementId, String contentSeq) {
        String key = AdManager.makeKey(placementId, contentSeq);

        entries.remove(key);
        AdManager.getInstance().clearAd(placementId, contentSeq);
    }

    @Override
    public void loadBanner(LoadRequest req, AdConfig conf, LoadCallback cb) {
        // Banner loading is handed entirely to BannerLoader with the request and callback.
        BannerLoader.getInstance().load(req, cb);
    }
}
