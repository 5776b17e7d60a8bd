/*
 * Holds one analytics event. The constructor captures session, device-id, app and device fields
 * through initDefaults, and callers fill in event fields through setters. buildParams then merges
 * both into one flat map, adding fixed SDK fields, an optional test flag and prefixed user info.
 * Subclasses extend initDefaults and buildParams and call super first.
 */
package com.elbelor.sdk.http;

import com.elbelor.sdk.AdCore;
import com.elbelor.sdk.AdSdk;
import com.elbelor.sdk.DeviceIdManager;
import com.elbelor.sdk.SessionManager;
import com.elbelor.sdk.UserInfo;
import com.elbelor.sdk.device.AppInfo;
import com.elbelor.sdk.device.DeviceInfo;
import com.elbelor.sdk.util.IsoDates;

import java.util.HashMap;
import java.util.Map;

public class EventRequest extends BaseRequest {
    private String eventName;
    private double revenueAmount;
    private String currency;
    private String eventValue;
    private Map<String, String> eventValues;
    private String eventCategory;
    private String eventLabel;
    private String dspCampaignId;
    private String dspContentId;
    private String referrer;
    private String orderId;
    private String productId;
    private String session;
    /**
     * This -1 is replaced, because field initializers run before the constructor body calls
     * initDefaults.
     */
    private long playDuration = -1;
    private String eventTimestamp;
    private String deviceId;
    private boolean trackingDisabled = false;
    private String appVersion;
    private String appId;
    private String country;
    private String carrier;
    private String deviceModelName;
    private String deviceOs;
    private String deviceOsVersion;
    private String deviceIdSource;

    /**
     * Calls an overridable method, so a subclass override runs before that subclass's own field
     * initializers and constructor body.
     */
    public EventRequest() {
        initDefaults();
    }

    /**
     * Every value is captured when the request is created, so eventTimestamp is the creation time,
     * not the send time.
     */
    protected void initDefaults() {
        eventTimestamp = IsoDates.now();
        session = SessionManager.getInstance().getSessionId();
        playDuration = SessionManager.getInstance().getPlayDuration();
        // The source is read first because getDeviceId takes it as its argument.
        deviceIdSource = DeviceIdManager.getInstance().getDeviceIdSource();
        deviceId = DeviceIdManager.getInstance().getDeviceId(deviceIdSource);
        // Holds the limit-ad-tracking flag; buildParams turns true into "tracking" = "N" and false
        // into "Y".
        trackingDisabled = DeviceIdManager.getInstance().isLimitAdTrackingEnabled();
        appVersion = AppInfo.getVersionName();
        appId = AppInfo.getPackageName();

        country = DeviceInfo.getInstance().getCountryCode();
        carrier = DeviceInfo.getInstance().getCarrierName();
        deviceModelName = DeviceInfo.getInstance().getModel();
        deviceOs = DeviceInfo.getInstance().getPlatform();
        deviceOsVersion = DeviceInfo.getInstance().getOsVersion();
    }

    @Override
    public HashMap<String, Object> buildParams(UserInfo vpUserInfo) {
        // Each fixed key is put even when its value is null, so the key is present with a null
        // value.
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("eventName", eventName);
        params.put("eventCategory", eventCategory);
        params.put("eventLabel", eventLabel);
        params.put("eventValue", eventValue);
        // Unlike the other event fields, eventValues is left out entirely when unset.
        if (eventValues != null)
            params.put("eventValues", eventValues);
        // Stays 0.0 if setRevenueAmount was never called.
        params.put("revenueAmount", revenueAmount);
        params.put("currency", currency);
        params.put("productId", productId);
        params.put("dspCampaignId", dspCampaignId);
        params.put("dspContentId", dspContentId);
        params.put("referrer", referrer);
        params.put("orderId", orderId);
        params.put("clientId", AdSdk.getClientId());
        params.put("session", session);
        params.put("playDuration", playDuration);
        params.put("eventTimestamp", eventTimestamp);
        params.put("deviceId", deviceId);
        params.put("tracking", trackingDisabled ? "N" : "Y");
        params.put("appVersion", appVersion);
        params.put("appId", appId);
        params.put("country", country);
        params.put("carrier", carrier);
        params.put("deviceModelName", deviceModelName);
        params.put("deviceOs", deviceOs);
        params.put("deviceOsVersion", deviceOsVersion);

        // The advertising id is read each time params are built, not at construction.
        params.put("ifa", DeviceIdManager.getInstance().getAdvertisingId());
        params.put("sdkType", AdSdk.platform);
        params.put("sdkVersion", AdSdk.sdkVersion);
        params.put("sdkCoreType", "Android");
        params.put("sdkCoreVersion", "1.3.33");

        // The "test" key exists only in test mode and is absent otherwise.
        if (AdCore.isTestMode()) {
            params.put("test", "Y");
        }

        // Each user info entry is stored under a prefixed key: "age" becomes "userInfo_age". A
        // null UserInfo adds nothing.
        if (vpUserInfo != null) {
            for (String key : vpUserInfo.keySet()) {
                params.put("userInfo_" + key, vpUserInfo.get(key));
            }
        }

        return params;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setRevenueAmount(double revenueAmount) {
        this.revenueAmount = revenueAmount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getEventValue() {
        return eventValue;
    }

    public void setEventValue(String eventValue) {
        this.eventValue = eventValue;
    }

    public void setEventValues(Map<String, String> eventValues) {
        this.eventValues = eventValues;
    }

    public void setEventCategory(String eventCategory) {
        this.eventCategory = eventCategory;
    }

    public void setEventLabel(String eventLabel) {
        this.eventLabel = eventLabel;
    }

    public String getDspCampaignId() {
        return dspCampaignId;
    }

    public void setDspCampaignId(String dspCampaignId) {
        this.dspCampaignId = dspCampaignId;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public void setDspContentId(String dspContentId) {
        this.dspContentId = dspContentId;
    }

    @Override
    public String toString() {
        return (String.format(
                "category: %s, action(eventName): %s, label: %s, value: %s",
                eventCategory, eventName, eventLabel, eventValue));
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
