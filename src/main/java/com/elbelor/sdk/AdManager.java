package com.elbelor.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.elbelor.sdk.adapter.AdAdapter;
import com.elbelor.sdk.adapter.AdConfig;
import com.elbelor.sdk.adapter.AdQueue;
import com.elbelor.sdk.adapter.AdapterSelector;
import com.elbelor.sdk.g.http.HttpClient;
import com.elbelor.sdk.g.http.HttpResponse;
import com.elbelor.sdk.g.http.RequestHolder;
import com.elbelor.sdk.g.http.SuccessFailureListener;
import com.elbelor.sdk.http.PlacementRequest;
import com.elbelor.sdk.impression.AdImpression;
import com.elbelor.sdk.impression.ImpressionCallback;
import com.elbelor.sdk.impression.ImpressionParser;
import com.elbelor.sdk.util.SdkUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Interstitials: asks the server for a placement's ads, keeps the SDK's own cached ads, walks the
 * mediation queue of a response through the adapters, shows the SDK's own ads over the activity
 * and reports each outcome to the app's SdkEventListener. The adapters name one outcome in
 * several ways; each name leads to the same report.
 */
public class AdManager {
    /** The placement of the interstitial shown when the user leaves with the back key. */
    static final String ENDING_PLACEMENT = "ending";

    /** The slot size asked for with an interstitial. */
    public static AdSize2 defaultAdUnit = AdSize2.create(320, 480);

    /**
     * One manager serves the whole process.
     */
    private static final AdManager instance = new AdManager();

    /**
     * Keyed by makeKey. A placement with different contents has separate entries.
     */
    private final Map<String, AdContainer> cachedAds = new HashMap<String, AdContainer>();
    BeforeOnReadyHandler beforeOnReadyHandler;
    EndingInterstitialListener endingInterstitialListener;
    private Activity endingActivity;

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * Without a content the key is the placement itself.
     */
    public static String makeKey(String placementId, String contentSeq) {
        // For example, ("main", "12") gives "main/12", and ("main", null) gives "main".
        return contentSeq == null ? placementId : placementId + "/" + contentSeq;
    }

    /**
     * Asks the server for the placement's ads and parses the answer off the main thread; a failed
     * request reaches the callback as an empty answer.
     */
    static void requestAds(final Context context, final String placementId, final AdSize2 size, final int count,
                           final ImpressionCallback callback) {
        SdkUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                PlacementRequest request = new PlacementRequest(context, placementId, size, count);
                HttpClient.get(AdCore.getServerUrl() + "/ad", request.buildStringParams(AdSdk.getUserInfo()), null,
                        new SuccessFailureListener() {
                            @Override
                            public void onSuccess(RequestHolder holder, HttpResponse response) {
                                // If the body cannot be read, it stays null and is still passed on
                                // for parsing.
                                String body = null;
                                try {
                                    body = response.getBodyText();
                                } catch (IOException e) {
                                    ErrorReporter.report(e);
                                }
                                ImpressionParser.parseAsync(placementId, body, size, callback);
                            }

                            @Override
                            public void onFailure(RequestHolder holder, HttpResponse response) {
                                // A failed request reports no parser and no error, so callers
                                // treat it as having no ads.
                                callback.onParsed(null, null);
                            }
                        });
            }
        });
    }

    void cacheInterstitial(Context context, String placementId) {
        AdAdapter adapter = AdapterSelector.getInstance().getCurrentAdapter();
        // Caches through the current adapter, with a fresh queue.
        adapter.loadAd(context, new AdConfig(adapter, placementId, defaultAdUnit), new AdQueue());
    }

    boolean hasCachedInterstitial(String placementId) {
        AdAdapter adapter = AdapterSelector.getInstance().getCachedAdapter(placementId);
        // An ad counts as cached only if an adapter is recorded for the placement and that adapter
        // still holds the ad.
        return adapter != null && adapter.isCached(placementId, null);
    }

    /**
     * Shows the adapter's cached ad, or has the current adapter load one now.
     */
    void openInterstitial(Activity activity, String placementId) {
        AdAdapter adapter = AdapterSelector.getInstance().getCachedAdapter(placementId);
        if (adapter != null && adapter.isCached(placementId, null)) {
            adapter.showAd(activity, adapter.getCachedAd(placementId, null), new AdQueue());
        } else {
            adapter = AdapterSelector.getInstance().getCurrentAdapter();
            adapter.showAd(activity, new AdConfig(adapter, placementId, defaultAdUnit), new AdQueue());
        }
    }

    /**
     * Caches the placement's own ads and runs onCached; without any, walks the queue, which for a
     * fresh queue is the response's passbacks with its backup ads.
     */
    public void loadInterstitial(Context context, String placementId, String contentSeq, AdQueue queue, Runnable onCached) {
        fetch(context, placementId, contentSeq, queue, onCached);
    }

    /**
     * Shows the placement's cached own ads that have not expired, or those the server gives now;
     * without any, walks the queue as loadInterstitial does.
     */
    public void showInterstitial(Activity activity, String placementId, String contentSeq, AdQueue queue) {
        // The cached container is removed at once, so it is used at most once, and it is dropped
        // even if every ad in it has expired.
        AdContainer container = cachedAds.remove(makeKey(placementId, contentSeq));
        ArrayList<AdImpression> ads = new ArrayList<AdImpression>();
        if (container != null) {
            for (AdImpression ad : container.getAds()) {
                if (ad.isAvailable()) {
                    ads.add(ad);
                }
            }
        }
        if (ads.isEmpty()) {
            fetch(activity, placementId, contentSeq, queue, null);
        } else {
            showInterstitial(activity, new AdContainer(placementId, ads));
        }
    }

    /**
     * With onCached null the ads found are shown, so the context is then an Activity.
     */
    private void fetch(final Context context, final String placementId, final String contentSeq, final AdQueue queue,
                       final Runnable onCached) {
        requestAds(context, placementId, defaultAdUnit, 1, new ImpressionCallback() {
            @Override
            public void onParsed(ImpressionParser parser, Throwable error) {
                // No parser, from a failed request, counts as no ads.
                ArrayList<AdImpression> ads = parser == null ? new ArrayList<AdImpression>() : parser.getAvailableAds(context, true);
                // Only a fresh queue is replaced by the response's passbacks and backups. A queue
                // already being walked carries on, so a later response does not restart it.
                AdQueue next = queue.isFresh() && parser != null ? new AdQueue(parser.getPassbacks(), parser.getBackupAds()) : queue;
                if (ads.isEmpty() && onCached == null) {
                    AdAdapter.showInterstitial((Activity) context, placementId, next);
                } else if (ads.isEmpty()) {
                    AdAdapter.loadInterstitial(context, placementId, next);
                } else {
                    AdContainer container = new AdContainer(placementId, ads);
                    // Asset downloads block, so this runs on the request's callback thread, not
                    // the main thread.
                    container.initialize(context);
                    if (onCached == null) {
                        showInterstitial((Activity) context, container);
                    } else {
                        // The container is registered before onCached runs and the listener is
                        // told, so both can already find it with getCachedAd.
                        registerAd(placementId, contentSeq, container);
                        onCached.run();
                        onInterstitialCached(placementId);
                    }
                }
            }
        });
    }

    /**
     * Asks the BeforeOnReadyHandler first, if the app gave one, then shows the container's first ad
     * over the whole activity until the ad closes.
     */
    public void showInterstitial(final Activity activity, final AdContainer container) {
        final String placementId = container.getPlacementId();
        final Runnable opening = new Runnable() {
            @Override
            public void run() {
                onInterstitialWillShow(placementId);
                AdContainer2 view = new AdContainer2(activity);
                view.onClosed = new Runnable() {
                    @Override
                    public void run() {
                        onInterstitialClosed(placementId, "vp");
                    }
                };
                // Only the first ad is shown.
                view.setAd(container.getAds().get(0));
                activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        };
        // Views are built on the main thread, because this may be called from a request callback.
        SdkUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (beforeOnReadyHandler != null) {
                    // The handler decides when, or whether, opening runs.
                    beforeOnReadyHandler.hold(activity, placementId, opening);
                } else {
                    opening.run();
                }
            }
        });
    }

    public AdContainer getCachedAd(String placementId, String contentSeq) {
        return cachedAds.get(makeKey(placementId, contentSeq));
    }

    public void registerAd(String placementId, String contentSeq, AdContainer container) {
        cachedAds.put(makeKey(placementId, contentSeq), container);
    }

    public void clearAd(String placementId, String contentSeq) {
        cachedAds.remove(makeKey(placementId, contentSeq));
    }

    /**
     * Shows the cached ending interstitial; the activity is finished once it closes, or at once
     * without one, unless the listener answers that the app closes itself.
     */
    void showEndingInterstitial(Activity activity) {
        EndingInterstitialListener listener = endingInterstitialListener;
        // While the ending ad is open, another back press goes to the listener instead of opening
        // it again.
        if (endingActivity != null) {
            if (listener != null) {
                listener.onBackPressed();
            }
        } else if (!hasCachedInterstitial(ENDING_PLACEMENT)) {
            endingNotFound(activity);
        } else {
            endingActivity = activity;
            if (listener != null) {
                listener.onOpened();
            }
            // endingActivity is set before opening, so a failure or close reported during opening
            // already finds it.
            openInterstitial(activity, ENDING_PLACEMENT);
        }
    }

    private void endingNotFound(Activity activity) {
        // adNotFound returning true means the app handles this itself, and the activity is left
        // running.
        if (endingInterstitialListener == null || !endingInterstitialListener.adNotFound()) {
            activity.finish();
        }
    }

    private SdkEventListener getListener() {
        return AdSdk.getInstance().getEventListener();
    }

    public void onInterstitialCached(String key) {
        if (getListener() != null) {
            getListener().onCachedInterstitial(AdSdk.getInstance(), key);
        }
    }

    public void notifySuccess(String placementId) {
        onInterstitialCached(placementId);
    }

    public void onCacheFailed(String key, ErrorType type) {
        if (getListener() != null) {
            getListener().onFailedToCacheInterstitial(AdSdk.getInstance(), key, type.getCode());
        }
    }

    public void notifyError(String key, ErrorType type) {
        onCacheFailed(key, type);
    }

    public void reportLoadError(String key, ErrorType type) {
        onCacheFailed(key, type);
    }

    public void onInterstitialFailed(Activity activity, String key, ErrorType type) {
        if (getListener() != null) {
            getListener().onFailedToOpenInterstitial(AdSdk.getInstance(), key, type.getCode());
        }
        // A failed ending ad clears its state and ends the activity as if none were cached.
        if (ENDING_PLACEMENT.equals(key) && endingActivity != null) {
            endingNotFound(endingActivity);
            endingActivity = null;
        }
    }

    public void notifyError(Activity activity, String key, ErrorType type) {
        onInterstitialFailed(activity, key, type);
    }

    public void reportShowError(Activity activity, String key, ErrorType type) {
        onInterstitialFailed(activity, key, type);
    }

    public void onInterstitialWillShow(String key) {
        if (getListener() != null) {
            getListener().onReadyToOpenInterstitial(AdSdk.getInstance(), key);
        }
    }

    public void markShown(String key) {
        onInterstitialWillShow(key);
    }

    public void notifyInterstitialShown(String key) {
        onInterstitialWillShow(key);
    }

    /**
     * A network's ad is on screen, so the placement no longer has a cached ad.
     */
    public void onInterstitialShown(String key) {
        // Afterwards hasCachedInterstitial is false for this placement until another ad is cached.
        AdapterSelector.getInstance().removeCachedAdapter(key);
    }

    public void onInterstitialClosed(String key, String adapterName) {
        if (getListener() != null) {
            getListener().onClosedInterstitial(AdSdk.getInstance(), key);
        }
        if (ENDING_PLACEMENT.equals(key) && endingActivity != null) {
            Activity activity = endingActivity;
            // Cleared before the listener is called, so a back press during onClosed starts a new
            // ending ad.
            endingActivity = null;
            EndingInterstitialListener listener = endingInterstitialListener;
            if (listener != null) {
                listener.onClosed();
            }
            // appClose returning true leaves finishing the activity to the app.
            if (listener == null || !listener.appClose()) {
                activity.finish();
            }
        }
    }

    /**
     * The veto on a network's ad that became ready only after the opening was asked for.
     */
    public boolean shouldCancelInterstitial(Activity activity, String key) {
        // The activity and key are not used. The veto applies only when the app's handler forbids
        // invoking after opening.
        return beforeOnReadyHandler != null && !beforeOnReadyHandler.allowInvokingAfterOpening();
    }

    /**
     * Asked for a cached ad, shown as its opening is asked for: it was ready before the opening, so
     * the veto on ads ready only after it spares it.
     */
    public boolean isHandled(Activity activity, String key) {
        // Always false, so no ad is counted as handled this way.
        return false;
    }
}
