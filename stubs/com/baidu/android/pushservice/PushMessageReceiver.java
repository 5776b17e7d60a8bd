// Stand-in for Baidu Push's PushMessageReceiver (Baidu's push library, a push service that can't
// be had here): the app's receiver of the service's results. A bind that PushManager.startWork
// hands back reaches onBind with its channel id; the stand-in has no Baidu app, user or request
// ids, so those are null.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        onBind(context, 0, null, null, intent.getStringExtra(PushManager.EXTRA_CHANNEL_ID), null);
    }

    public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId);
}
