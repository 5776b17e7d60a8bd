/*
 * Wraps one private SharedPreferences file in typed get and put helpers, and builds named settings
 * on top of them. These cover push state and tokens, the referrer, client id and secret key,
 * install and version markers, notification light and vibration settings, and expiring block
 * entries keyed by type and id. Overloads without a Context use a static, weakly held context set
 * by setContext; with no usable context, writes are dropped and reads return the given default.
 * Block entries store a date string that isUnblocked compares with the current UTC time, deleting
 * entries whose date has passed.
 */
package com.elbelor.sdk.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.elbelor.sdk.mraid.BlockType;
import com.elbelor.sdk.util.IsoDates;
import com.elbelor.sdk.util.Logger;

import java.lang.ref.WeakReference;
import java.util.Map;

public class Preferences {
    private static final String TAG = Preferences.class.getSimpleName();

    private static WeakReference<Context> contextRef;

    public static void setContext(Context context) {
        contextRef = new WeakReference<>(context);
    }

    /**
     * May return null if setContext was never called or the context has been collected.
     */
    public static Context getContext() {
        return contextRef == null ? null : contextRef.get();
    }

    public static SharedPreferences getSharedPreferences() {
        return getSharedPreferences(getContext());
    }
    
    public static SharedPreferences getSharedPreferences(Context context) {
        // Every helper reads and writes this single file, so the keys of all features share one
        // namespace.
        return context == null ? null : context.getSharedPreferences("com.elbelor.sdk", Context.MODE_PRIVATE);
    }


    static void putString(String key, String value) {
        SharedPreferences sharedPrefs = getSharedPreferences();
        if (sharedPrefs != null) {
            // commit() writes synchronously on the calling thread, so each put blocks until the
            // file is stored.
            sharedPrefs.edit().putString(key, value).commit();
        }
    }

    static void putString(Context context, String key, String value) {
        SharedPreferences sharedPrefs = getSharedPreferences(context);
        if (sharedPrefs != null) {
            sharedPrefs.edit().putString(key, value).commit();
        }
    }

    static String getString(String key, String defValue) {
        String value = defValue;
        SharedPreferences sharedPrefs = getSharedPreferences();
        if (sharedPrefs != null) {
            value = sharedPrefs.getString(key, defValue);
        }
        return value;
    }

    static String getString(Context context, String key, String defValue) {
        String value = defValue;
        SharedPreferences sharedPrefs = getSharedPreferences(context);
        if (sharedPrefs != null) {
            value = sharedPrefs.getString(key, defValue);
        }
        return value;
    }

    static void putInt(Context context, String key, int value) {
        SharedPreferences sharedPrefs = getSharedPreferences(context);
        if (sharedPrefs != null) {
            sharedPrefs.edit().putInt(key, value).commit();
        }
    }

    static int getInt(Context context, String key, int defValue) {
        int value = defValue;
        SharedPreferences sharedPrefs = getSharedPreferences(context);
        if (sharedPrefs != null) {
            value = sharedPrefs.getInt(key, defValue);
        }
        return value;
    }

    static void putBoolean(String key, boolean value) {
        SharedPreferences sharedPrefs = getSharedPreferences();
        if (sharedPrefs != null) {
            sharedPrefs.edit().putBoolean(key, value).commit();
        }
    }

    static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences sharedPrefs = getSharedPreferences(context);
        if (sharedPrefs != null) {
            sharedPrefs.edit().putBoolean(key, value).commit();
        }
    }

    static boolean getBoolean(String key, boolean defValue) {
        boolean value = defValue;
        SharedPreferences sharedPrefs = getSharedPreferences();
        if (sharedPrefs != null) {
            value = sharedPrefs.getBoolean(key, defValue);
        }
        return value;
    }

    static boolean getBoolean(Context context, String key, boolean defValue) {
        boolean value = defValue;
        SharedPreferences sharedPrefs = getSharedPreferences(context);
        if (sharedPrefs != null) {
            value = sharedPrefs.getBoolean(key, defValue);
        }
        return value;
    }

    static void remove(String key) {
        SharedPreferences sharedPrefs = getSharedPreferences();
        if (sharedPrefs != null) {
            sharedPrefs.edit().remove(key).commit();
        }
    }


    public static boolean isPushOpenRequested(Context context) {
        return getBoolean(context, "PREF_KEY_PUSH_OPEN_REQUESTED", false);
    }

    /**
     * Setting and clearing both write the flag; clearing stores false rather than removing the
     * key.
     */
    public static void setPushOpenRequested(Context context) {
        putBoolean(context, "PREF_KEY_PUSH_OPEN_REQUESTED", true);
    }

    public static void clearPushOpenRequested(Context context) {
        putBoolean(context, "PREF_KEY_PUSH_OPEN_REQUESTED", false);
    }

    public static void setLastDeviceId(String value) {
        putString("PREF_KEY_LAST_DEVICEID", value);
    }

    public static String getLastDeviceId() {
        return getString("PREF_KEY_LAST_DEVICEID", null);
    }
    

    /**
     * Stores the argument only when it is non-empty, then returns whatever is stored. Passing null
     * or "" just reads the current value, which is null if none was ever saved.
     */
    public static String clientId(String newClientId) {
        if (newClientId != null && newClientId.length() > 0) {
            putString("CLIENT_ID", newClientId);
        }

        return getString("CLIENT_ID", null);
    }

    public static String secretKey(String newSecretKey) {
        if (newSecretKey != null && newSecretKey.length() > 0) {
            putString("SECRET_KEY", newSecretKey);
        }

        return getString("SECRET_KEY", null);
    }


    /**
     * Scans every stored key whose prefix is "BLOCK_" plus the type plus "_", for both block
     * types. It calls isUnblocked on each only so that entries whose date has passed get deleted.
     */
    public static void removeBlockSettings(Context context) {
        SharedPreferences sharedPrefs = getSharedPreferences(context);
        if (sharedPrefs != null) {
            Map<String, ?> prefs = sharedPrefs.getAll();
            BlockType[] types = { BlockType.CAMPAIGN, BlockType.CONTENT };
            for (BlockType type : types) {
                for (String key : prefs.keySet()) {
                    if (key.startsWith("BLOCK_" + type.toString() + "_")) {
                        // remove unblocked entries calculating by isUnblocked() method.
                        isUnblocked(key);
                    }
                }
            }
        }
    }


    /**
     * Returns isUnblocked's result for the key BLOCK_<type>_<eId>, which is true while an
     * unexpired date is stored for it. A null type or eId returns true without any lookup.
     */
    public static boolean isBlocked(String type, String eId) {
        boolean unblocked = true;
        if (type != null && eId != null) {
            Logger.checkPoint(TAG, "isBlockedUntilUTC(" + type + ", " + eId + ")");
            unblocked = isUnblocked(String.format("BLOCK_%s_%s", type, eId));
        }
        return unblocked;
    }

    /**
     * Reads the key through the context-less getString. Returns false when nothing is stored, and
     * false after removing the entry when its date is in the past. Otherwise it returns true,
     * meaning the stored date has not been reached yet. A null key also returns true.
     */
    public static boolean isUnblocked(String key) {
        boolean unblocked = true;
        if (key != null) {
            String blockedUntil = getString(key, null);
            if (blockedUntil == null) {
                Logger.checkPoint(TAG, "Not Blocked (" + key + ") untilDate is null");
                unblocked = false;

            } else if (IsoDates.isPast(blockedUntil, IsoDates.utcNow())) {
                Logger.checkPoint(TAG, "Not Blocked (" + key + ")");
                Preferences.remove(key);
                unblocked = false;

            } else {
                Logger.checkPoint(TAG, "Blocked (" + key + ")");
            }
        }

        return unblocked;
    }
    
    public static void saveBlockSetting(String type, String eId, boolean on, String blockedUntil) {
        // The key format matches isBlocked; for example, type "CAMPAIGN" and eId "42" give
        // "BLOCK_CAMPAIGN_42". With on false the entry is deleted, so isBlocked then returns
        // false.
        String key = String.format("BLOCK_%s_%s", type, eId);
        if (on) {
            Logger.checkPoint(TAG, "saveBlockSetting : " + key + " = " + blockedUntil);
            Preferences.putString(key, blockedUntil);

        } else {
            Logger.checkPoint(TAG, "remove saveBlockSetting : " + key);
            Preferences.remove(key);
        }
    }

    // push utils

    public static boolean isPushEnabled(Context context) {
        // Push counts as enabled when the flag was never written.
        return getBoolean(context, "PREF_KEY_PUSHENABLED", true);
    }

    public static void setPushEnabled(Context context, boolean value) {
        putBoolean(context, "PREF_KEY_PUSHENABLED", value);
    }

    public static void setReferrer(Context context, String value) {
        putString(context, "PREF_KEY_REFERRER", value);
    }

    public static String getPushData(Context context) {
        return getString(context, "PREF_KEY_PUSHDATA", null);
    }

    public static void setPushData(Context context, String value) {
        putString(context, "PREF_KEY_PUSHDATA", value);
    }

    public static String getPushToken(Context context) {
        return getString(context, "PREF_KEY_PUSHTOKEN", null);
    }

    public static void setPushToken(Context context, String value) {
        putString(context, "PREF_KEY_PUSHTOKEN", value);
    }

    // led utils
    public static boolean isLedEnabled(Context context) {
        // The light counts as enabled only when both durations are stored and non-zero. The
        // getters below default each duration to 1000 ms, but that default does not count here;
        // for example, on set to 500 with off unset gives false.
        int onMillis = getInt(context, "PREF_KEY_LED_ON_MS", 0);
        int offMillis = getInt(context, "PREF_KEY_LED_OFF_MS", 0);
        return onMillis != 0 && offMillis != 0;
    }

    public static void setLedConfig(Context context, int color, int onMillis, int offMillis) {
        putInt(context, "PREF_KEY_LED_COLOR", color);
        putInt(context, "PREF_KEY_LED_ON_MS", onMillis);
        putInt(context, "PREF_KEY_LED_OFF_MS", offMillis);
    }

    public static int getLedColor(Context context) {
        return getInt(context, "PREF_KEY_LED_COLOR", Color.GREEN);
    }

    public static int getLedOnMs(Context context) {
        return getInt(context, "PREF_KEY_LED_ON_MS", 1000);
    }

    public static int getLedOffMs(Context context) {
        return getInt(context, "PREF_KEY_LED_OFF_MS", 1000);
    }

    // vibrator utils
    public static boolean hasVibrateSequence(Context context) {
        String csv = getString(context, "PREF_KEY_VIBRATE_SEQ", null);
        return csv != null && !csv.isEmpty();
    }

    /**
     * Parses the comma-separated string written by setVibrateSequence; for example, "0,200,100"
     * becomes {0, 200, 100}. Returns null when nothing is stored, and a non-numeric token makes
     * Long.parseLong throw NumberFormatException.
     */
    public static long[] getVibrateSequence(Context context) {
        long[] seq = null;
        String csv = getString(context, "PREF_KEY_VIBRATE_SEQ", null);
        if (csv != null && !csv.isEmpty()) {
            String[] strings = csv.split(",");
            seq = new long[strings.length];
            for (int i = 0; i < strings.length; i++) {
                seq[i] = Long.parseLong(strings[i]);
            }
        }

        return seq;
    }

    public static void setVibrateSequence(Context context, long[] seq) {
        if (seq == null || seq.length == 0) {
            // Putting null through the editor removes the key, so hasVibrateSequence then returns
            // false.
            putString(context, "PREF_KEY_VIBRATE_SEQ", null);

        } else {
            StringBuilder sequence = new StringBuilder();
            for (int i = 0; i < seq.length; i++) {
                if (i != 0) {
                    sequence.append(",");
                }

                sequence.append(String.valueOf(seq[i]));
            }

            putString(context, "PREF_KEY_VIBRATE_SEQ", sequence.toString());
        }
    }


    // general

    public static boolean isInstalled() {
        return getBoolean("PREF_KEY_INSTALLED", false);
    }

    public static String getVersion() {
        return getString("PREF_KEY_VERSION_", null);
    }

    public static void markReferrerSent() {
        putBoolean("PREF_KEY_SENT_REFERRER", true);
    }

    public static boolean isReferrerSent() {
        return getBoolean("PREF_KEY_SENT_REFERRER", false);
    }

    public static String getReferrer() {
        return getString("PREF_KEY_REFERRER", null);
    }

    public static void markInstalled() {
        // Writes the installed flag and the current app version in one commit.
        // AppInfo.getVersionName throws if AppInfo has no context, and nothing is written in that
        // case.
        SharedPreferences sharedPrefs = getSharedPreferences();
        String version = AppInfo.getVersionName();
        sharedPrefs.edit()
                .putBoolean("PREF_KEY_INSTALLED", true)
                .putString("PREF_KEY_VERSION_", version)
                .commit();
    }
}
