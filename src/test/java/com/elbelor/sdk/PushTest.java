/*
 * Tests push handling: notifications built from push payloads, local notifications, tracking of
 * notification opens, and token registration. The PushListener set before each test records its
 * callbacks as strings, and the shadow NotificationManager exposes what the sdk posted. The
 * notification settings and enable flag are set through static AdSdk calls on the activity's
 * context.
 */
package com.elbelor.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;

import com.elbelor.sdk.push.PushListener;
import com.elbelor.sdk.push.PushManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;

public class PushTest extends ServerTestBase {
    private final List<String> events = new ArrayList<String>();
    private ShadowNotificationManager notifications;

    @Before
    public void listen() {
        // Shadow of the real NotificationManager, so notifications the sdk posts can be read back
        // by id.
        notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
        PushManager.setPushListener(new PushListener() {
            public void OnRegistered() { events.add("registered"); }
            public void OnUnregistered() { events.add("unregistered"); }
            public void OnDeletedMessages() { events.add("deleted"); }
            public void OnSendError() { events.add("sendError"); }
            public void OnMessage(String data) { events.add("message " + data); }
        });
    }

    private Bundle payload() {
        // The title, message and campaignId keys make up the push payload the sdk reads.
        Bundle data = new Bundle();
        data.putString("title", "Sale");
        data.putString("message", "Gems half price");
        data.putString("campaignId", "campaign-3");
        return data;
    }

    @Test
    public void aPushPayloadShowsANotificationAndADisabledPushShowsNone() {
        AdSdk.setPushEnable(activity, false);
        // With push disabled, the payload is refused and no notification is posted.
        assertFalse(AdSdk.treatPushMessage(activity, payload()));
        assertEquals(0, notifications.size());

        AdSdk.setPushEnable(activity, true);
        // Lights and vibration set beforehand are applied to the next push notification, as the
        // asserts on ledARGB and vibrate check.
        AdSdk.setNotificationLights(activity, Color.RED, 300, 700);
        AdSdk.setNotificationVibrate(activity, new long[] {0, 250});
        assertTrue(AdSdk.treatPushMessage(activity, payload()));
        // Push notifications are posted under the fixed id PUSH_NOTIFICATION_ID.
        Notification shown = notifications.getNotification(AdSdk.PUSH_NOTIFICATION_ID);
        assertEquals("Sale", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Color.RED, shown.ledARGB);
        assertArrayEquals(new long[] {0, 250}, shown.vibrate);
        // The listener gets the payload's message text, not its title.
        assertEquals("[message Gems half price]", events.toString());
    }

    @Test
    public void openingAPushNotificationIsTracked() throws Exception {
        ComponentName launcher = new ComponentName(activity, Activity.class);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registers a launcher activity so the notification's content intent has something to
        // open.
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        AdSdk.treatPushMessage(activity, payload());
        Notification shown = notifications.getNotification(AdSdk.PUSH_NOTIFICATION_ID);

        // Builds the activity the notification would open, from the intent saved in its
        // PendingIntent.
        Activity opened = Robolectric.buildActivity(Activity.class, shadowOf(shown.contentIntent).getSavedIntent()).setup().get();
        sdk.onStart(opened);
        // Starting that activity sends push_open with the payload's campaignId as dspCampaignId.
        assertEquals("campaign-3", await("eventName", "push_open").params.get("dspCampaignId"));
    }

    @Test
    public void registeringAndUnregisteringATokenReachTheListenerAndTheServer() throws Exception {
        sdk.registerPushToken("token-1");
        assertEquals("token-1", await("eventName", "u_register_push_token").params.get("eventValue"));
        sdk.unregisterPushToken();
        // Unregistering sends the token registered before it.
        assertEquals("token-1", await("eventName", "u_unregister_push_token").params.get("eventValue"));
        assertEquals("[registered, unregistered]", events.toString());
    }

    @Test
    public void aLocalNotificationShowsItsTitleAndText() {
        AdSdk.showNotification(activity, 7, "Daily bonus", "Come back for your gems", true);
        // A local notification is posted under the id passed in, here 7.
        Notification shown = notifications.getNotification(7);
        assertEquals("Daily bonus", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back for your gems", shown.extras.getString(Notification.EXTRA_TEXT));
    }
}
