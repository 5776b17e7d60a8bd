/*
 * Captures the network operator name and the locale's country once, when init builds the shared
 * instance, and reports them alongside the build model and OS release. getInstance returns null
 * until init has run, and each later init replaces the instance.
 */
package com.elbelor.sdk.device;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public final class DeviceInfo {

    private static DeviceInfo instance;

    public static void init(Context context) {
        instance = new DeviceInfo(context);
    }

    public static DeviceInfo getInstance() {
        return instance;
    }

    private String countryCode;
    private String carrierName;

    private DeviceInfo(Context context) {
        // Any exception from the telephony lookup leaves the carrier name null rather than failing
        // construction; a missing service also gives null.
        try {
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telManager != null) {
                carrierName = telManager.getNetworkOperatorName();
            } else {
                carrierName = null;
            }
        } catch (Exception ignored) {
            carrierName = null;
        }

        // Read from the resource configuration's locale, so this is the country of the UI language
        // setting, not of the network operator.
        countryCode = context.getResources().getConfiguration().locale.getCountry();
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getPlatform() {
        return "Android";
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCarrierName() {
        return carrierName;
    }
}
