// Stand-in for Baidu Push's PushManager (Baidu's push library, a push service that can't be had
// here): startWork binds the app with its api key and hands back a channel id, made at random once
// per process and api key, as the service does: by a broadcast to the app's PushMessageReceiver,
// which the app's manifest declares, later and on the main thread.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.UUID;

public class PushManager {
    static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    static final String EXTRA_CHANNEL_ID = "channel_id";
    private static final HashMap<String, String> channelIds = new HashMap<String, String>();

    public static synchronized void startWork(Context context, int loginType, String apiKey) {
        if (!channelIds.containsKey(apiKey)) {
            channelIds.put(apiKey, UUID.randomUUID().toString());
        }
        context.sendBroadcast(new Intent(ACTION_RECEIVE).setPackage(context.getPackageName())
                .putExtra(EXTRA_CHANNEL_ID, channelIds.get(apiKey)));
    }
}
