/*
 * Sets up the SDK and routes every public call to its helpers, with events sent as they happen.
 * init hands the application context to the device, network, preference and adapter helpers, reads
 * the server URL from the manifest and stores the app id and secret. It then sends the install,
 * update and referrer events that are due and marks the SDK initialized. Sessions follow the
 * activity's onStart and onStop, and an onStart that arrives before init is deferred and replayed
 * by init. The user info and theme are static and shared, and the offerwall manager is built on
 * first use.
 */
package com.elbelor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.elbelor.sdk.adapter.AdapterSelector;
import com.elbelor.sdk.callback.Callback;
import com.elbelor.sdk.callback.GetFailureListener;
import com.elbelor.sdk.callback.OfferwallManager;
import com.elbelor.sdk.callback.UseFailureListener;
import com.elbelor.sdk.device.AppInfo;
import com.elbelor.sdk.device.DeviceInfo;
import com.elbelor.sdk.device.NetworkState;
import com.elbelor.sdk.device.Preferences;
import com.elbelor.sdk.event.TrackEvent;
import com.elbelor.sdk.event.TrackInstallEvent;
import com.elbelor.sdk.event.TrackInstallReferrerEvent;
import com.elbelor.sdk.event.TrackPushOpenEvent;
import com.elbelor.sdk.event.TrackRevenueEvent;
import com.elbelor.sdk.event.TrackUpdateEvent;
import com.elbelor.sdk.impression.ImpressionLoader;
import com.elbelor.sdk.impression.LoadRequest;
import com.elbelor.sdk.push.PushManager;
import com.elbelor.sdk.util.DipUtils;
import com.elbelor.sdk.util.QueryParams;
import com.elbelor.sdk.util.SdkUtils;
import com.elbelor.sdk.util.StringUtils;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.HashMap;

/**
 * The SDK's entry point: one instance per process, set up by init, with sessions, event tracking,
 * the user's info, ads, the offerwall and push notifications.
 */
public class AdSdk {
    /**
     * Manifest meta-data key read by readServerUrl; its value becomes AdCore.serverUrl, and null
     * when the key is absent.
     */
    public static final String CONFIG_KEY_SERVER_URL = "com.elbelor.sdk.server_url";

    /**
     * Sent as sdkType and sdkVersion; a wrapper such as the Unity plugin sets its own.
     */
    public static String platform = "Android";
    /**
     * Mutable, like platform, so a wrapper can report its own version.
     */
    public static String sdkVersion = "1.3.33";

    /**
     * Created eagerly; getInstance and init both return this one object.
     */
    private static final AdSdk instance = new AdSdk();
    /**
     * Static and shared, so user fields set before or after init go with every event EventSender
     * builds through getUserInfo.
     */
    private static final UserInfo userInfo = new UserInfo();
    private static final Theme theme = new Theme();
    /**
     * Set only at the end of init, after the install, update and referrer events are sent; onStart
     * checks it.
     */
    private static boolean initialized;

    private SdkEventListener eventListener;
    private InterstitialEventListener interstitialEventListener;
    private VideoAdListener videoAdListener;
    private VideoEventListener videoEventListener;
    private CustomActionHandler customActionHandler;
    /**
     * Set by an onStart before init and cleared by onStop, so init starts a session only for an
     * activity still started.
     */
    private boolean startedBeforeInit;

    public static AdSdk getInstance() {
        return instance;
    }

    /**
     * The helpers get the application context first, so the Preferences calls and events that
     * follow can use them.
     */
    public static AdSdk init(Activity activity, String appId, String appSecret) {
        Context context = activity.getApplicationContext();
        AppInfo.setContext(context);
        DeviceInfo.init(context);
        NetworkState.setContext(context);
        NetworkState.initUserAgent(activity);
        Preferences.setContext(context);
        DipUtils.init(context);
        theme.context = context;
        DeviceIdManager.getInstance().init(context);
        AdCore.serverUrl = readServerUrl(context);
        Preferences.clientId(appId);
        Preferences.secretKey(appSecret);
        AdapterSelector.init(context);

        // On a first run the install event goes out. On later runs the update event goes out only
        // when the stored version differs from the current versionName, e.g. stored 1.0 against
        // current 1.1.
        if (!Preferences.isInstalled()) {
            new TrackInstallEvent().send();
            Preferences.markInstalled();
        } else if (StringUtils.notEqual(Preferences.getVersion(), AppInfo.getVersionName())) {
            new TrackUpdateEvent(AppInfo.getVersionName()).send();
            Preferences.markInstalled();
        }
        // The referrer is sent at most once: the sent flag is set after the event is handed to
        // send.
        if (Preferences.getReferrer() != null && !Preferences.isReferrerSent()) {
            new TrackInstallReferrerEvent(Preferences.getReferrer()).send();
            Preferences.markReferrerSent();
        }
        // The deferred start uses the activity passed to init, and the flag is cleared first so
        // that onStart does not defer again.
        initialized = true;
        if (instance.startedBeforeInit) {
            instance.startedBeforeInit = false;
            instance.onStart(activity);
        }
        return instance;
    }

    /**
     * Returns null when the application has no meta-data bundle or no such key, and also when the
     * package lookup fails, which is reported.
     */
    private static String readServerUrl(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.getString(CONFIG_KEY_SERVER_URL);
        } catch (PackageManager.NameNotFoundException e) {
            ErrorReporter.report(e);
            return null;
        }
    }

    public static String getClientId() {
        return Preferences.clientId(null);
    }

    public static boolean isTest() {
        return AdCore.testMode;
    }

    public static void setTest(boolean test) {
        // Kept in AdCore, so it applies to everything the SDK sends, not to this instance alone.
        AdCore.testMode = test;
    }

    public static Theme getTheme() {
        return theme;
    }

    /**
     * The video player's layout flags, which the player reads through getTheme().getLayoutFlags().
     */
    public int getVideoPlayerLayout() {
        // Stored in the shared theme, not on this instance.
        return theme.layoutFlags;
    }

    public void setVideoPlayerLayout(int layout) {
        theme.layoutFlags = layout;
    }

    public VideoAdListener getVideoAdListener() {
        return videoAdListener;
    }

    public VideoEventListener getVideoEventListener() {
        return videoEventListener;
    }

    /**
     * An activity started before init has its session started by init, once events can be sent.
     */
    public void onStart(Activity activity) {
        // Before init nothing can be sent, so the start is only remembered.
        if (!initialized) {
            startedBeforeInit = true;
            return;
        }
        // The session starts before the push-open check, so a push-open event falls inside it.
        SessionManager.getInstance().startSession();
        trackPushOpen(activity);
    }

    public void onStop(Activity activity) {
        // Clearing the flag keeps init from starting a session for an activity that has already
        // stopped.
        startedBeforeInit = false;
        SessionManager.getInstance().stopSession();
    }

    public void destroy() {
        SessionManager.getInstance().stopSession();
    }

    public void setSdkEventListener(SdkEventListener listener) {
        eventListener = listener;
    }

    public SdkEventListener getEventListener() {
        return eventListener;
    }

    /**
     * The listener a shown ad's rewards and purchases go to; without one, the ad asks for none.
     */
    public SdkEventListener getListener() {
        // Returns the same field as getEventListener.
        return eventListener;
    }

    public void setInterstitialEventListener(InterstitialEventListener listener) {
        interstitialEventListener = listener;
    }

    public void setVideoAdListener(VideoAdListener listener) {
        videoAdListener = listener;
    }

    public void setVideoEventListener(VideoEventListener listener) {
        videoEventListener = listener;
    }

    public CustomActionHandler getCustomActionHandler() {
        return customActionHandler;
    }

    public void setCustomActionHandler(CustomActionHandler handler) {
        customActionHandler = handler;
    }

    /**
     * Loads ads for the request's placement; the request's AdListener2 gets the result on the main
     * thread.
     */
    public void loadAd(LoadRequest request) {
        // Uses whichever adapter AdapterSelector holds at the time of the call.
        new ImpressionLoader(request).dispatchTo(AdapterSelector.getInstance().getCurrentAdapter(), null);
    }

    public void cacheInterstitial(Context context, String placement) {
        AdManager.getInstance().cacheInterstitial(context, placement);
    }

    public boolean hasCachedInterstitial(String placement) {
        return AdManager.getInstance().hasCachedInterstitial(placement);
    }

    public void openInterstitial(Activity activity, String placement) {
        AdManager.getInstance().openInterstitial(activity, placement);
    }

    public void setBeforeOnReadyHandler(BeforeOnReadyHandler handler) {
        AdManager.getInstance().beforeOnReadyHandler = handler;
    }

    public void cacheEndingInterstitial(Context context) {
        // The ending interstitial takes the same cache path as any placement, under
        // AdManager.ENDING_PLACEMENT.
        AdManager.getInstance().cacheInterstitial(context, AdManager.ENDING_PLACEMENT);
    }

    /**
     * Shows the ending interstitial before the activity is finished.
     */
    public void onBackPressed(Activity activity) {
        AdManager.getInstance().showEndingInterstitial(activity);
    }

    public void setEndingInterstitialListener(EndingInterstitialListener listener) {
        AdManager.getInstance().endingInterstitialListener = listener;
    }

    public void trackEvent(String name) {
        new TrackEvent(name).send();
    }

    public void trackEventWithValue(String name, double value) {
        // The value goes as text, e.g. 3 becomes "3.0".
        new TrackEvent(name).setValue(String.valueOf(value)).send();
    }

    public void trackEventWithParams(String name, QueryParams params) {
        new TrackEvent(name).setValuesMap(params).send();
    }

    public void trackScoreEvent(String season, String group, String name, double score) {
        // The season becomes the category, the group the label and the score the value, e.g. 1500
        // becomes "1500.0".
        new TrackEvent(name).setCategory(season).setLabel(group).setValue(String.valueOf(score)).send();
    }

    /**
     * The receipt, signature and extras have no field of their own and go in the values map.
     */
    public void trackPurchaseEvent(String productId, String productName, String category, double price, String currency,
                                   String transactionId, String receipt, String signature, String extras) {
        // A HashMap takes null values, so a null receipt, signature or extras still goes in as an
        // entry.
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("receipt", receipt);
        values.put("signature", signature);
        values.put("extras", extras);
        // The event type is "purchase", the price and currency go in their own fields, and the
        // product name becomes the label.
        new TrackRevenueEvent("purchase", price, currency, productId, transactionId)
                .setCategory(category).setLabel(productName).setValuesMap(values).send();
    }

    public void trackDeepLink(Uri uri) {
        // A deep link is reported as an install referrer event carrying the full URI text.
        new TrackInstallReferrerEvent(uri.toString()).send();
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(QueryParams params) {
        userInfo.putAll(params);
    }

    public static void setUserLevel(double level) {
        // Stored as text, e.g. level 5 becomes "5.0"; setUserFriends stores friends the same way.
        userInfo.put("level", String.valueOf(level));
    }

    public static void setUserFriends(double friends) {
        userInfo.put("friends", String.valueOf(friends));
    }

    public static void setUserId(String userId) {
        userInfo.put("userId", userId);
    }

    public static void setUserServerId(String serverId) {
        userInfo.put("serverId", serverId);
    }

    public static void setUserGender(String gender) {
        userInfo.put("gender", gender);
    }

    public static void setUserBirth(String birth) {
        userInfo.put("birth", birth);
    }

    public static void setUserAccountType(String accountType) {
        userInfo.put("accountType", accountType);
    }

    // Offerwall

    private OfferwallManager offerwallManager;
    /**
     * Set only by a successful initOfferwall; the app-run, join and mission reports pass it, and
     * it is null before then.
     */
    private String offerwallUserId;

    /**
     * Builds the manager on first use; calls made before initOfferwall wait in its queue. Returns
     * null when the offerwall library or its permission is missing.
     */
    private OfferwallManager getOfferwallManager(Context context) {
        // A failed build is reported and leaves the field null, so the next call tries again.
        if (offerwallManager == null) {
            try {
                offerwallManager = new OfferwallManager(context);
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }
        return offerwallManager;
    }

    public void initOfferwall(Activity activity, String userId, OfferwallListener listener) {
        OfferwallManager manager = getOfferwallManager(activity);
        // When the manager cannot be built, the listener's failedToInit is called and the user id
        // is left unchanged.
        if (manager == null) {
            listener.failedToInit();
            return;
        }
        offerwallUserId = userId;
        // The offerwall gets the secret key that init stored.
        manager.initialize(activity, Preferences.secretKey(null), userId, listener);
    }

    public void openOfferwall(Activity activity, Callback callback) {
        getOfferwallManager(activity).openOfferwall(activity, callback);
    }

    public void usePoint(Activity activity, int point, UseFailureListener listener) {
        getOfferwallManager(activity).requestBuyPoint(activity, point, listener);
    }

    public void getPoint(Activity activity, GetFailureListener listener) {
        getOfferwallManager(activity).requestTotalPoint(activity, listener);
    }

    public void appExecute(Context context) {
        getOfferwallManager(context).executeApp(context, offerwallUserId);
    }

    public void joinComplete(Activity activity) {
        getOfferwallManager(activity).reportJoinComplete(activity, offerwallUserId);
    }

    public void missionComplete(Activity activity) {
        getOfferwallManager(activity).reportMissionComplete(activity, offerwallUserId);
    }

    // Push

    static final int PUSH_NOTIFICATION_ID = -1;

    /**
     * Registers with the push service off the main thread, then registers the token it gives.
     */
    public static void initGCM(final Context context, final String senderId) {
        // Registration with the push service blocks, so it runs on a background thread.
        SdkUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                instance.registerPushToken(GoogleCloudMessaging.getInstance(context).register(senderId));
            }
        });
    }

    public static void showNotification(Context context, int id, String title, String message, boolean localOnly) {
        PushManager.showNotification(context, id, title, message, localOnly, false);
    }

    /**
     * Treats a push payload with the strings title, message and campaignId: the message goes to
     * the push listener and shows as a notification, whose opening onStart tracks. Returns false,
     * doing nothing, while push is disabled.
     */
    public static boolean treatPushMessage(Context context, Bundle data) {
        // While push is disabled, nothing is stored and nothing is shown.
        if (!Preferences.isPushEnabled(context)) {
            return false;
        }
        // The campaign id and the open-requested flag are stored so that a later onStart can send
        // the push-open event.
        Preferences.setPushData(context, data.getString("campaignId"));
        Preferences.setPushOpenRequested(context);
        PushManager.onMessage(data.getString("message"));
        PushManager.showNotification(context, PUSH_NOTIFICATION_ID, data.getString("title"), data.getString("message"), false, true);
        return true;
    }

    private static void trackPushOpen(Activity activity) {
        // Both the intent extra and the stored flag are needed. The flag is cleared before the
        // event is sent, so one notification open is counted once.
        if (activity.getIntent().getBooleanExtra(PushManager.EXTRA_PUSH_OPEN, false) && Preferences.isPushOpenRequested(activity)) {
            Preferences.clearPushOpenRequested(activity);
            new TrackPushOpenEvent(Preferences.getPushData(activity)).send();
        }
    }

    public static void setNotificationLights(Context context, int argb, int onMs, int offMs) {
        // Stored in Preferences and not applied to notifications already shown.
        Preferences.setLedConfig(context, argb, onMs, offMs);
    }

    public static void setNotificationVibrate(Context context, long[] pattern) {
        Preferences.setVibrateSequence(context, pattern);
    }

    public static void setPushEnable(Context context, boolean enabled) {
        Preferences.setPushEnabled(context, enabled);
    }

    public static boolean isPushEnabled(Context context) {
        return Preferences.isPushEnabled(context);
    }

    /**
     * Keeps the token and reports it to the server as the event register_push_token.
     */
    public void registerPushToken(String pushToken) {
        // The token is stored first, then reported as the event's value, then PushManager is told.
        Preferences.setPushToken(Preferences.getContext(), pushToken);
        new TrackEvent("register_push_token").setValue(pushToken).send();
        PushManager.onRegistered();
    }

    /**
     * Reports the kept token to the server as the event unregister_push_token, and forgets it.
     */
    public void unregisterPushToken() {
        // The stored token is read for the event before it is cleared, so the event still carries
        // it.
        new TrackEvent("unregister_push_token").setValue(Preferences.getPushToken(Preferences.getContext())).send();
        Preferences.setPushToken(Preferences.getContext(), null);
        PushManager.onUnregistered();
    }
}
