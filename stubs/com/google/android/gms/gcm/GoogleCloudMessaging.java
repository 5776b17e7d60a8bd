// Stand-in for Google Cloud Messaging's registration, a push service that can't be had here: it
// gives this app instance a registration token per sender, made at random once per process.
package com.google.android.gms.gcm;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

public class GoogleCloudMessaging {
    private static final GoogleCloudMessaging instance = new GoogleCloudMessaging();
    private final String instanceId = UUID.randomUUID().toString();

    public static GoogleCloudMessaging getInstance(Context context) {
        return instance;
    }

    /**
     * No network wait, unlike GCM's register.
     */
    public String register(String... senderIds) {
        return TextUtils.join(",", senderIds) + ":" + instanceId;
    }
}
