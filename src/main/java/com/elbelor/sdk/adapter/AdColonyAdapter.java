/*
 * Bridges the SDK's interstitial calls to AdColony. The first call configures AdColony from a
 * config id of the form appId/zone,zone and keeps the zone ids. After that, each key gets an
 * AdColonyEntry in entries, and its state and interstitial tell later calls whether a request is
 * in flight, filled, expired or without fill. showAd and loadAd move to the main thread through
 * AdColonyShowTask and AdColonyCacheTask, request from one zone, and pass on through the base
 * class's showInterstitial or loadInterstitial. The request listeners fill or mark the entries,
 * and rewards go from AdColonyRewardHandler to the per-zone trackers in rewardListeners.
 */
package com.elbelor.sdk.adapter;

import android.app.Activity;
import android.content.Context;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyRewardListener;
import com.elbelor.sdk.AdManager;
import com.elbelor.sdk.AdSdk;
import com.elbelor.sdk.ErrorType;
import com.elbelor.sdk.SdkEventListener;
import com.elbelor.sdk.UserManager;
import com.elbelor.sdk.device.AppInfo;
import com.elbelor.sdk.impression.LoadCallback;
import com.elbelor.sdk.impression.LoadRequest;
import com.elbelor.sdk.util.Logger;
import com.elbelor.sdk.util.SdkUtils;
import com.elbelor.sdk.util.StringUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class AdColonyAdapter extends AdAdapter {
    /**
     * Entries by config key. The AdColony listeners write the interstitial and the NoFill state
     * here, and clearCache removes the entry.
     */
    Map<String, AdColonyEntry> entries = new HashMap<String, AdColonyEntry>();
    /**
     * Zone ids parsed by configure. While this set is empty, configure runs again on the next
     * call.
     */
    private Set<String> zoneIds = new HashSet<String>();
    /**
     * Reward trackers by zone id, read by AdColonyRewardHandler. A later config for the same zone
     * replaces the earlier tracker, so the reward goes to the most recent config.
     */
    Map<String, AdColonyRewardListener> rewardListeners = new HashMap<String, AdColonyRewardListener>();

    /**
     * Runs only while no zones are known. Example: id "app1/zA,zB" gives appId "app1" and zones zA
     * and zB. An id that does not split into exactly two parts around a slash leaves zoneIds
     * empty, which the callers treat as nothing to request.
     */
    private void configure(Context context, AdConfig conf) {
        if (zoneIds.isEmpty()) {
            String id = conf.getId();
            String[] ids = id.split("/");
            if (ids.length == 2) {
                String appId = ids[0];
                String[] zoneIds = ids[1].split(",");
                
                this.zoneIds.clear();
                this.zoneIds.addAll(Arrays.asList(zoneIds));
                
                AdColonyAppOptions options = new AdColonyAppOptions();
                options.setAppVersion(AppInfo.getVersionName());
                if (StringUtils.isNotEmpty(UserManager.getInstance().getUserId())) {
                    options.setUserID(UserManager.getInstance().getEncryptedUserId());
                }

                // AdColony is configured only from an Activity. With another context the zones are
                // still stored, so configure is not tried again on later calls.
                if (context instanceof Activity) {
                    AdColony.configure((Activity)context, options, appId, zoneIds);
                }
                
                // The global reward listener is set whether or not AdColony.configure ran.
                AdColony.setRewardListener(new AdColonyRewardHandler(this));
            }
        }
    }
    
    /**
     * HashSet iteration order applies, so the zone returned need not be the first one written in
     * the id.
     */
    private String getFirstZoneId() {
        return zoneIds.isEmpty() ? null : zoneIds.iterator().next();
    }
    
    private void putRewardListener(String zoneId, AdConfig conf) {
        rewardListeners.put(zoneId, new AdColonyRewardTracker(this, conf));
    }
    
    private void requestInterstitial(final String zoneId, final AdConfig conf) {
        final SdkEventListener listener = AdSdk.getInstance().getEventListener();
        final String key = conf.getKey();
        
        AdColony.requestInterstitial(zoneId, new AdColonyRequestListener(this, key, conf, listener, zoneId));
    }

    @Override
    public String getName() {
        return "adcolony";
    }

    @Override
    public void showAd(final Activity activity, final AdConfig conf, final AdQueue queue) {
        // AdColony is driven on the main thread. Off it, the same call is posted again through
        // AdColonyShowTask and this call returns.
        if (!SdkUtils.isMainThread()) {
            SdkUtils.runOnMainThread(new AdColonyShowTask(this, activity, conf, queue));
            return;
        }
        
        final AdSdk sdk = AdSdk.getInstance();
        final SdkEventListener listener = sdk.getEventListener();
        final String key = conf.getKey();

        AdColonyEntry entry = entries.get(key);
        if (entry != null) {
            // With no usable interstitial, a NoFill or expired entry moves on to the next config.
            // An entry still waiting on its request reports RequestedTooSoon to the app listener
            // instead.
            if ((entry.interstitial == null) || entry.interstitial.isExpired()) {
                if ((entry.state == AdState.NoFill) || ((entry.interstitial != null) && entry.interstitial.isExpired())) {
                    // interstitial not exists.
                    super.showInterstitial(activity, key, queue);
                } else {
                    // requesting.
                    if (listener != null) {
                        try {
                            listener.onFailedToOpenInterstitial(sdk, key, ErrorType.VPErrorTypeRequestedTooSoon.getCode());
                        } catch (Exception e) {
                            // exception from 3rd party app, when call any function.
                        }
                    }
                }
            } else {
                // show cached interstitial.
                if (AdManager.getInstance().isHandled(activity, key)) {
                    // AdManager's handler took this show, so it is reported as canceled and the
                    // cached interstitial stays in entries.
                    AdManager.getInstance().notifyError(activity, key, ErrorType.VPErrorTypeCanceledByHandler);
                } else {
                    // The key is marked shown before the display call. The entry is removed later,
                    // when the listener sees the close.
                    AdManager.getInstance().markShown(key);
                    entry.interstitial.show();
                }
            }
        } else {
            // 1. register cache map as OPEN status
            // 2. keep callback for rewarding.
            // 3. request cache.
            // 4. open default interstitial when doing caching.
            entries.put(key, new AdColonyEntry(null, AdState.Open, conf));

            // The Open entry exists before configuring, so a repeat showAd during the request
            // reports RequestedTooSoon instead of requesting twice.
            configure(activity, conf);

            if (!zoneIds.isEmpty()) {
                String zoneId = getFirstZoneId();
                // An empty first zone, as from an id like "app1/,zB", drops the entry and moves
                // on.
                if (StringUtils.isEmpty(zoneId)) {
                    clearCache(key, null);
                    super.showInterstitial(activity, key, queue);
                    return;
                }

                Logger.debug("AdColonyAdapter", "AdColony will request interstitial. (" + zoneId + ")");
                
                // The tracker is stored before the request, so a reward for this zone finds this
                // config.
                putRewardListener(zoneId, conf);
                requestInterstitial(zoneId, conf);
            } else {
                // With no zones nothing is requested, so no Open entry is kept.
                clearCache(key, null);
            }
            
            // Whether or not a request started, the show moves on to the next config now. A fill
            // only serves a later showAd for the key.
            super.showInterstitial(activity, key, queue);
        }
    }

    @Override
    public void loadAd(final Context context, final AdConfig conf, final AdQueue queue) {
        if (!SdkUtils.isMainThread()) {
            // Posted again through AdColonyCacheTask when called off the main thread.
            SdkUtils.runOnMainThread(new AdColonyCacheTask(this, context, conf, queue));
            return;
        }
        
        final AdSdk sdk = AdSdk.getInstance();
        final SdkEventListener listener = sdk.getEventListener();
        final String key = conf.getKey();
        
        AdColonyEntry entry = entries.get(key);
        if (entry != null) {
            // Reaching the else branch means no live interstitial, so any state other than NoFill
            // counts as a request in flight. NoFill moves on to the next config.
            if (entry.interstitial != null && !entry.interstitial.isExpired()) {
                // ERROR. already cached.
                AdManager.getInstance().notifyError(key, ErrorType.VPErrorTypeCachedInterstitialExists);
            } else {
                if (entry.state != AdState.NoFill && ((entry.interstitial == null) || entry.interstitial.isExpired())) {
                    // requesting.
                    AdManager.getInstance().notifyError(key, ErrorType.VPErrorTypeRequestedTooSoon);
                } else {
                    // no fill. request again.
                    super.loadInterstitial(context, key, queue);
                }
            }
        } else {
            // 1. register cache map as Cache status
            // 2. request cache.
            entries.put(key, new AdColonyEntry(null, AdState.Cache, conf));

            // The Cache entry comes first, so the listener can set its interstitial or its NoFill
            // state.
            configure(context, conf);

            if (!zoneIds.isEmpty()) {
                String zoneId = getFirstZoneId();
                if (StringUtils.isEmpty(zoneId)) {
                    clearCache(key, null);
                    super.loadInterstitial(context, key, queue);
                    return;
                }

                Logger.debug("AdColonyAdapter", "AdColony will request interstitial. (" + zoneId + ")");
                
                putRewardListener(zoneId, conf);
                // Unlike showAd, the load waits for AdColonyCacheListener. It either reports the
                // key as cached or, on no fill, moves on to the next config.
                AdColony.requestInterstitial(zoneId, new AdColonyCacheListener(this, conf, key, context, queue, listener));
            } else {
                // With no zones, the entry is dropped and the load moves on at once.
                clearCache(key, null);
                super.loadInterstitial(context, key, queue);
            }
            
        }
    }

    @Override
    public boolean isCached(String key, String contentSeq) {
        // Cached only when the key has a non-expired interstitial and its config is still active.
        if (StringUtils.isNotEmpty(key) && entries.containsKey(key)) {
            AdColonyEntry entry = entries.get(key);
            if ((entry.interstitial != null && !entry.interstitial.isExpired()) && entry.ad.isActive()) {
                return true;
            }
        }
        
        return false;
    }

    @Override
    public boolean canShow(Context context, String key, AdQueue queue) {
        // AdColony ads are shown only through showAd, so this returns false for every key.
        return false;
    }

    @Override
    public AdConfig getCachedAd(String key, String contentSeq) {
        AdColonyEntry entry = entries.get(key);
        return (entry != null) ? entry.ad : null;
    }

    @Override
    public void clearCache(String key, String contentSeq) {
        // Only the entry is dropped. AdapterSelector's registration and the zone's reward tracker
        // stay.
        entries.remove(key);
    }

    @Override
    public void loadBanner(LoadRequest req, AdConfig conf, LoadCallback cb) {
        // This adapter serves no banners, so the callback's onExhausted is called at once.
        cb.onExhausted();
    }
}
