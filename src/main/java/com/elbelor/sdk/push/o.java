package com.elbelor.sdk.push;

import android.content.Context;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.elbelor.sdk.AdSdk;

/**
 * Baidu push, which the Unity binder finds by this name: init starts it with the app's api key,
 * and the channel id that it hands back to this receiver (declared in the manifest) is registered
 * as the push token, as AdSdk.initGCM registers GCM's.
 */
public class o extends PushMessageReceiver {
    public static void init(Context context, String apiKey) {
        com.baidu.android.pushservice.PushManager.startWork(context, PushConstants.LOGIN_TYPE_API_KEY, apiKey);
    }

    @Override
    public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
        // A bind is registered only when the error code is zero. A failed bind registers nothing
        // and reports nothing.
        if (errorCode == 0) {
            AdSdk.getInstance().registerPushToken(channelId);
        }
    }
}
