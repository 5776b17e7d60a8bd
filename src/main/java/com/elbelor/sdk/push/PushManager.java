/*
 * Passes push events to one static PushListener and shows notifications. The on* methods forward
 * to the listener when one is set and do nothing otherwise. showNotification reads the LED and
 * vibration settings from Preferences. It applies them to a notification channel on Android 8 and
 * later, and to the builder as well. It then attaches a launch intent marked with whether the
 * notification came from a push. All state is static, so the listener and the enabled flag are
 * shared across the process.
 */
package com.elbelor.sdk.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.elbelor.sdk.device.Preferences;

/**
 * Hands push events to the app's listener and shows notifications, with the lights and vibration
 * that Preferences holds. A notification opens the app; one from a push marks the launch intent
 * with EXTRA_PUSH_OPEN.
 */
public class PushManager {
    public static final String EXTRA_PUSH_OPEN = "com.elbelor.sdk.push_open";
    private static final String CHANNEL_ID = "com.elbelor.sdk.notifications";

    /**
     * Only one listener is held; setting a new one replaces the old one, and setting null silences
     * the callbacks.
     */
    private static PushListener listener;
    private static boolean notificationsEnabled = true;

    public static void setPushListener(PushListener pushListener) {
        listener = pushListener;
    }

    /**
     * While disabled, no notification is shown; push messages still reach the listener.
     */
    public static void setNotificationsEnabled(boolean enabled) {
        notificationsEnabled = enabled;
    }

    public static void onRegistered() {
        if (listener != null) {
            listener.OnRegistered();
        }
    }

    public static void onUnregistered() {
        if (listener != null) {
            listener.OnUnregistered();
        }
    }

    public static void onMessage(String data) {
        if (listener != null) {
            listener.OnMessage(data);
        }
    }

    /**
     * id is both the notification id and the PendingIntent request code. Reusing an id replaces
     * that notification, and FLAG_UPDATE_CURRENT refreshes its intent extras.
     */
    public static void showNotification(Context context, int id, String title, String message, boolean localOnly, boolean fromPush) {
        if (!notificationsEnabled) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean lights = Preferences.isLedEnabled(context);
        long[] vibrate = Preferences.getVibrateSequence(context);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A channel keeps the lights and vibration it was created with.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(lights);
            channel.setLightColor(Preferences.getLedColor(context));
            // A null sequence from Preferences turns the channel's vibration off.
            channel.enableVibration(vibrate != null);
            channel.setVibrationPattern(vibrate);
            manager.createNotificationChannel(channel);
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(message)
                .setLocalOnly(localOnly)
                .setAutoCancel(true);
        // Before Android 8, the builder's own lights and vibration take effect; from Android 8 on,
        // the channel's settings apply instead.
        if (lights) {
            builder.setLights(Preferences.getLedColor(context), Preferences.getLedOnMs(context), Preferences.getLedOffMs(context));
        }
        if (vibrate != null) {
            builder.setVibrate(vibrate);
        }
        // getLaunchIntentForPackage returns null when the app has no launcher activity; the
        // notification is then shown without a tap action.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.putExtra(EXTRA_PUSH_OPEN, fromPush);
            // Android 12 and later require each PendingIntent to state its mutability.
            builder.setContentIntent(PendingIntent.getActivity(context, id, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(id, builder.build());
    }
}
