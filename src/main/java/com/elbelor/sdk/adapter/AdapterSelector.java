/*
 * Decides which ad network adapters exist in the app and tracks which adapter holds each cached
 * key. init builds the single instance once and always adds the session's default
 * VpInterstitialAdapter. It adds the AdMob, Facebook, AdColony and AppNexus adapters only where
 * the network's activity class loads and is declared in the manifest. Listeners call
 * registerCachedAdapter when a key fills, so later lookups by key reach the adapter holding the
 * ad. addPending, isPending and removePending keep a lock-guarded set of keys.
 */
package com.elbelor.sdk.adapter;

import android.content.Context;

import com.adcolony.sdk.AdColonyAdViewActivity;
import com.elbelor.sdk.SessionManager;
import com.elbelor.sdk.util.Logger;
import com.elbelor.sdk.util.SdkUtils;
import com.elbelor.sdk.util.StringUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Process-wide registry of ad adapters. adapters maps an adapter name to its instance.
 * registeredAdapters maps a cache key to the adapter that holds that cached ad. pendingKeys is the
 * only synchronized member.
 */
public class AdapterSelector {
    private final Map<String, AdAdapter> adapters = new HashMap<String, AdAdapter>();
    private final Map<String, AdAdapter> registeredAdapters = new HashMap<String, AdAdapter>();
    private final Set<String> pendingKeys = new HashSet<String>();
    private String currentKey;
    private AdAdapter currentAdapter;

    /**
     * Null until init runs, so getInstance returns null before that.
     */
    private static AdapterSelector instance;
    public static AdapterSelector getInstance() {
        return instance;
    }

    private AdapterSelector() {
    }

    /**
     * The body runs only on the first call. Later calls, even with another context, change
     * nothing.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new AdapterSelector();

            AdAdapter adapter;
            // The default adapter is stored under its name. getCurrentAdapter later makes a new
            // one when the session changes, but adapters keeps this first instance.
            adapter = instance.getCurrentAdapter();
            instance.adapters.put(adapter.getName(), adapter);

            // adapters
            try {
                // Class.forName throws when the network's library is absent. The catches take both
                // Exception and Error, so a missing or broken library just leaves that adapter
                // out.
                Class clazz = Class.forName("com.google.android.gms.ads.AdActivity");
                if (clazz != null) {
                    if (!SdkUtils.isActivityRegistered(context, clazz)) {
                        Logger.checkPoint("AdAdapterSelector", "There is not 'com.google.android.gms.ads.AdActivity' info in AndroidManifest.xml.");
                    } else {
                        adapter = new AdMobAdapter();
                        instance.adapters.put(adapter.getName(), adapter);
                    }
                }
            } catch (Exception e) {
            } catch (Error er) {
            }

            try {
                Class clazz = Class.forName("com.facebook.ads.InterstitialAdActivity");
                // The Facebook adapter is added only from API level Honeycomb on.
                if (clazz != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    if (!SdkUtils.isActivityRegistered(context, clazz)) {
                        Logger.checkPoint("AdAdapterSelector", "There is not 'com.facebook.ads.InterstitialAdActivity' info in AndroidManifest.xml.");
                    } else {
                        adapter = new FacebookAdapter();
                        instance.adapters.put(adapter.getName(), adapter);
                    }
                }
            } catch (Exception e) {
            } catch (Error er) {
            }

            try {
                Class clazz = Class.forName("com.adcolony.sdk.AdColonyInterstitialActivity");
                // AdColony needs Ice Cream Sandwich or later, and both its interstitial activity
                // and AdColonyAdViewActivity declared. A missing one is logged and the adapter is
                // skipped.
                if (clazz != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    if (!SdkUtils.isActivityRegistered(context, clazz)) {
                        Logger.checkPoint("AdAdapterSelector", "There is not 'com.adcolony.sdk.AdColonyInterstitialActivity' info in AndroidManifest.xml.");
                    } else if (!SdkUtils.isActivityRegistered(context, AdColonyAdViewActivity.class)) {
                        Logger.checkPoint("AdAdapterSelector", "There is not 'com.adcolony.sdk.AdColonyAdViewActivity' info in AndroidManifest.xml.");
                    } else {
                        adapter = new AdColonyAdapter();
                        instance.adapters.put(adapter.getName(), adapter);
                    }
                }
            } catch (Exception e) {
            } catch (Error er) {
            }

            try {
                Class clazz = Class.forName("com.appnexus.opensdk.AdActivity");
                if (clazz != null) {
                    if (!SdkUtils.isActivityRegistered(context, clazz)) {
                        Logger.checkPoint("AdAdapterSelector", "There is not 'com.appnexus.opensdk.AdActivity' info in AndroidManifest.xml.");
                    } else {
                        adapter = new AppNexusAdapter();
                        instance.adapters.put(adapter.getName(), adapter);
                    }
                }
            } catch (Exception e) {
            } catch (Error er) {
            }
        }
    }

    /**
     * Returns one VpInterstitialAdapter per session id. While the session id equals currentKey,
     * the same instance comes back. A new id replaces it with a fresh adapter whose entries are
     * empty. Example: ids s1, s1, s2 give instances A, A, B.
     */
    public AdAdapter getCurrentAdapter() {
        String key = SessionManager.getInstance().getSessionId();

        boolean create = (currentAdapter == null) || StringUtils.notEqual(key, currentKey);
        if (create) {
            AdAdapter adapter = createDefaultAdapter();

            currentKey = key;
            currentAdapter = adapter;
        }

        return currentAdapter;
    }

    public AdAdapter getAdapter(String name) {
        return adapters.get(name);
    }

    /**
     * Called when an ad fills. A later fill for the same key replaces the earlier adapter.
     */
    void registerCachedAdapter(String key, AdAdapter adapter) {
        registeredAdapters.put(key, adapter);
    }

    public AdAdapter getCachedAdapter(String key) {
        return registeredAdapters.get(key);
    }

    /**
     * Returns the removed adapter, or null if none was registered for the key.
     */
    public AdAdapter removeCachedAdapter(String key) {
        return registeredAdapters.remove(key);
    }

    private AdAdapter createDefaultAdapter() {
        return new VpInterstitialAdapter();
    }

    /**
     * These three methods share the lock on pendingKeys, so they can be called from any thread.
     */
    public void addPending(String key) {
        synchronized (pendingKeys) {
            pendingKeys.add(key);
        }
    }

    public boolean isPending(String key) {
        synchronized (pendingKeys) {
            return pendingKeys.contains(key);
        }
    }

    public void removePending(String key) {
        synchronized (pendingKeys) {
            pendingKeys.remove(key);
        }
    }
}
