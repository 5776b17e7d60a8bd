/*
 * Looks up the advertising id and the limit-ad-tracking flag once on a background thread and
 * caches them. It gives a device id from one of two sources: the advertising id, or the last
 * device id stored in Preferences. When a source has no id, it generates a random UUID, and any id
 * it hands out becomes the stored last id.
 */
package com.elbelor.sdk;

import android.content.Context;

import com.elbelor.sdk.device.GooglePlayServices;
import com.elbelor.sdk.device.Preferences;
import com.elbelor.sdk.util.SdkUtils;

import java.util.UUID;

/**
 * The device's ids: the advertising id and its limit-ad-tracking flag, looked up once off the main
 * thread and cached, and the last device id kept in Preferences for when there is none.
 */
public class DeviceIdManager {
    static final String SOURCE_ADVERTISING_ID = "ADID";
    static final String SOURCE_LAST_DEVICE_ID = "LAST";
    private static final DeviceIdManager instance = new DeviceIdManager();

    /**
     * Volatile because the background lookup writes it while other threads read it; it is null
     * until the lookup ends or when there is no id.
     */
    private volatile String advertisingId;
    /**
     * Reports tracking as limited until the lookup has finished.
     */
    private volatile boolean limitAdTracking = true;

    public static DeviceIdManager getInstance() {
        return instance;
    }

    void init(Context context) {
        final GooglePlayServices playServices = new GooglePlayServices(context);
        SdkUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                playServices.init();
                limitAdTracking = playServices.isLimitAdTrackingEnabled();
                advertisingId = playServices.getAdvertisingId();
            }
        });
    }

    public String getDeviceIdSource() {
        // Falls back to LAST while the advertising id is still null.
        return advertisingId != null ? SOURCE_ADVERTISING_ID : SOURCE_LAST_DEVICE_ID;
    }

    public String getDeviceId(String source) {
        // An ADID source gives the advertising id; any other source gives the stored last id. When
        // that id is null, a random UUID is used.
        String deviceId = SOURCE_ADVERTISING_ID.equals(source) ? advertisingId : Preferences.getLastDeviceId();
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
        }
        // Stored only when it changed, so a generated UUID becomes the LAST id for the next call.
        if (!deviceId.equals(Preferences.getLastDeviceId())) {
            Preferences.setLastDeviceId(deviceId);
        }
        return deviceId;
    }

    public boolean isLimitAdTrackingEnabled() {
        return limitAdTracking;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }
}
