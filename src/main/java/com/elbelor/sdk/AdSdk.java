package com.elbelor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.elbelor.sdk.device.AppInfo;
import com.elbelor.sdk.device.DeviceInfo;
import com.elbelor.sdk.device.NetworkState;
import com.elbelor.sdk.device.Preferences;
import com.elbelor.sdk.event.TrackEvent;
import com.elbelor.sdk.event.TrackInstallEvent;
import com.elbelor.sdk.event.TrackInstallReferrerEvent;
import com.elbelor.sdk.event.TrackRevenueEvent;
import com.elbelor.sdk.event.TrackUpdateEvent;
import com.elbelor.sdk.util.DipUtils;
import com.elbelor.sdk.util.QueryParams;
import com.elbelor.sdk.util.StringUtils;

import java.util.HashMap;

/**
 * The SDK's entry point: one instance per process, set up by init, with sessions, event tracking
 * and the user's info.
 */
public class AdSdk {
    public static final String CONFIG_KEY_SERVER_URL = "com.elbelor.sdk.server_url";

    /**
     * Sent as sdkType and sdkVersion; a wrapper such as the Unity plugin sets its own.
     */
    public static String platform = "Android";
    public static String sdkVersion = "1.3.33";

    private static final AdSdk instance = new AdSdk();
    private static final UserInfo userInfo = new UserInfo();
    private static final Theme theme = new Theme();

    private SdkEventListener eventListener;
    private InterstitialEventListener interstitialEventListener;
    private VideoAdListener videoAdListener;
    private VideoEventListener videoEventListener;
    private CustomActionHandler customActionHandler;

    public static AdSdk getInstance() {
        return instance;
    }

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

        if (!Preferences.isInstalled()) {
            new TrackInstallEvent().send();
            Preferences.markInstalled();
        } else if (StringUtils.notEqual(Preferences.getVersion(), AppInfo.getVersionName())) {
            new TrackUpdateEvent(AppInfo.getVersionName()).send();
            Preferences.markInstalled();
        }
        if (Preferences.getReferrer() != null && !Preferences.isReferrerSent()) {
            new TrackInstallReferrerEvent(Preferences.getReferrer()).send();
            Preferences.markReferrerSent();
        }
        return instance;
    }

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
        AdCore.testMode = test;
    }

    public static Theme getTheme() {
        return theme;
    }

    /**
     * The video player's layout flags, which the player reads through getTheme().getLayoutFlags().
     */
    public int getVideoPlayerLayout() {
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

    public void onStart(Activity activity) {
        SessionManager.getInstance().startSession();
    }

    public void onStop(Activity activity) {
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

    public void trackEvent(String name) {
        new TrackEvent(name).send();
    }

    public void trackEventWithValue(String name, double value) {
        new TrackEvent(name).setValue(String.valueOf(value)).send();
    }

    public void trackEventWithParams(String name, QueryParams params) {
        new TrackEvent(name).setValuesMap(params).send();
    }

    public void trackScoreEvent(String season, String group, String name, double score) {
        new TrackEvent(name).setCategory(season).setLabel(group).setValue(String.valueOf(score)).send();
    }

    /**
     * The receipt, signature and extras have no field of their own and go in the values map.
     */
    public void trackPurchaseEvent(String productId, String productName, String category, double price, String currency,
                                   String transactionId, String receipt, String signature, String extras) {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("receipt", receipt);
        values.put("signature", signature);
        values.put("extras", extras);
        new TrackRevenueEvent("purchase", price, currency, productId, transactionId)
                .setCategory(category).setLabel(productName).setValuesMap(values).send();
    }

    public void trackDeepLink(Uri uri) {
        new TrackInstallReferrerEvent(uri.toString()).send();
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(QueryParams params) {
        userInfo.putAll(params);
    }

    public static void setUserLevel(double level) {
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
}
