/*
 * Reports the default display's size and current orientation. getOrientation combines the display
 * rotation with the measured width and height to pick one of four ActivityInfo screen orientation
 * constants. getOrientationName collapses those to "P" or "L", and isPortrait and isLandscape
 * build on that letter. pointToJson turns a pixel point into a JSON object of dip width and
 * height. Each call queries the window manager again; nothing is cached.
 */
package com.elbelor.sdk.device;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.elbelor.sdk.util.DipUtils;
import com.elbelor.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class DisplayUtils {
    private static final String TAG = DisplayUtils.class.getSimpleName();

    /**
     * Uses Display.getSize on API 13 and later and falls back to getWidth and getHeight on older
     * versions; both report pixels.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static Point measureDisplaySize(Context context) {
        Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point sz = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(sz);
        } else {
            sz.x = display.getWidth();
            sz.y = display.getHeight();
        }
        return sz;
    }

    /**
     * Same result as measureDisplaySize; it only delegates.
     */
    public static Point getScreenSize(Context context) {
        return measureDisplaySize(context);
    }

    /**
     * Any orientation whose letter is not "P" counts as landscape, including the logged unknown
     * case.
     */
    public static boolean isLandscape(Context context) {
        return !isPortrait(context);
    }

    public static boolean isPortrait(Context context) {
        return getOrientationName(context).equals("P");
    }

    /**
     * Reverse variants map to the same letter as their normal ones, so callers only learn the
     * axis, not which way round the device is; an unrecognised constant is logged and treated as
     * landscape.
     */
    public static String getOrientationName(Context context) {
        String orientation;
        switch (getOrientation(context)) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                orientation = "L";
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                orientation = "P";
                break;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                orientation = "P";
                break;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                orientation = "L";
                break;
            default:
                Logger.verbose(TAG, "Unknown screen orientation. Defaulting to landscape.");
                orientation = "L";
                break;
        }

        return orientation;
    }

    /**
     * Example: a phone held upright reports ROTATION_0 with 1080 x 1920 pixels, so height > width
     * takes the first branch and gives SCREEN_ORIENTATION_PORTRAIT. Turned to ROTATION_90 it
     * measures 1920 x 1080, so width > height stays in the first branch and gives LANDSCAPE. A
     * display that is wider than tall at ROTATION_0 takes the else branch instead, where
     * ROTATION_90 yields REVERSE_PORTRAIT.
     */
    public static int getOrientation(Context context) {
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        // Rotation and metrics come from two separate getDefaultDisplay calls, both on the default
        // display.
        int rotation = windowManager.getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int orientation;
        // True when the device's natural orientation is portrait
        if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width ) ||
                ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height)) {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    Logger.verbose(TAG, "Unknown screen orientation. Defaulting to portrait.");
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        } else {
            // Reached when the size test fails, which includes a square display where width equals
            // height, because both comparisons are strict; here rotation 0 is landscape and 270 is
            // portrait.
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                default:
                    Logger.verbose(TAG, "Unknown screen orientation. Defaulting to landscape.");
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }

        return orientation;
    }

    /**
     * A null point yields an empty object. If put throws, the exception is swallowed and the
     * object is returned with whatever keys were already set.
     */
    public static JSONObject pointToJson(Point point) {
        JSONObject json = new JSONObject();
        try {
            if (point != null) {
                // Pixels are converted with DipUtils.pxToDip before storing, so the JSON carries
                // dips, not pixels.
                json.put("width", DipUtils.pxToDip(point.x));
                json.put("height", DipUtils.pxToDip(point.y));
            }
        } catch (JSONException ignored) {
        }

        return json;
    }
}
