/*
 * Ad placement request built on an event request. It adds the placement name, size and count, the
 * screen orientation and resolution, the network state, and fixed output and charset settings. It
 * can also return all parameters as strings.
 */
package com.elbelor.sdk.http;

import android.content.Context;
import android.graphics.Point;

import com.elbelor.sdk.AdSize2;
import com.elbelor.sdk.UserInfo;
import com.elbelor.sdk.device.DisplayUtils;
import com.elbelor.sdk.device.NetworkState;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class PlacementRequest extends EventRequest {

    private String placement;
    /**
     * This initializer runs after the super constructor, and the constructor then sets count from
     * its argument.
     */
    private int count = 1;
    private AdSize2 placementSize;

    private String orientation;
    private String network;
    private String output;

    private String inCharset;
    private String outCharset;
    private String dummy;

    private String resolutionWidth;
    private String resolutionHeight;

    public PlacementRequest(Context context, String placement, AdSize2 placementSize, int count) {
        super();

        this.placement = placement;
        this.placementSize = placementSize;
        this.count = count;

        orientation = DisplayUtils.getOrientationName(context);
        Point point = DisplayUtils.getScreenSize(context);
        // Width is always the longer side and height the shorter, whatever the orientation: a
        // 1080x1920 portrait screen gives width "1920" and height "1080".
        int screenWidth = Math.max(point.x, point.y);
        int screenHeight = Math.min(point.x, point.y);
        resolutionWidth = String.valueOf(screenWidth);
        resolutionHeight = String.valueOf(screenHeight);
    }

    @Override
    protected void initDefaults() {
        super.initDefaults();

        network = NetworkState.getReachability().toString();
        inCharset = "UTF-8";
        outCharset = "UTF-8";
        output = "xml";
        // Current time in milliseconds as decimal text, so each request gets a different value.
        dummy = String.format(Locale.getDefault(), "%d", System.currentTimeMillis());
    }

    @Override
    public HashMap<String, Object> buildParams(UserInfo vpUserInfo) {
        HashMap<String, Object> params = super.buildParams(vpUserInfo);
        // These are added after the parent's keys, so any shared key would take this value.
        params.put("ver", "3.0");
        params.put("orientation", orientation);
        params.put("network",network);
        params.put("output",output);
        params.put("inchar",inCharset);
        params.put("outchar",outCharset);
        params.put("dummy",dummy);
        params.put("placement", placement);
        params.put("resolutionWidth", resolutionWidth);
        params.put("resolutionHeight", resolutionHeight);
        // placementSize must not be null.
        params.put("placementWidth", placementSize.getWidth());
        params.put("placementHeight", placementSize.getHeight());
        params.put("count", count);


        return params;
    }

    @Override
    public String toString() {
        return getEventName() + " : " + getEventValue() + ", " + getDspCampaignId();
    }

    public HashMap<String, String> buildStringParams(HashMap<String, String> userInfo) {

        // Values are converted one by one: a nested HashMap becomes JSON text, a String is kept,
        // and anything else goes through String.valueOf. So count 1 gives "1", revenueAmount gives
        // "0.0", and null gives "null".
        HashMap<String, Object> params = buildParams(UserInfo.fromMap(userInfo));
        HashMap<String, String> stringParams = new HashMap<String, String>();

        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (e.getValue() instanceof HashMap) {
                HashMap<String, Object> hm = (HashMap<String, Object>) e.getValue();
                stringParams.put(e.getKey(), new JSONObject(hm).toString());
            } else {
                if (e.getValue() instanceof String)
                    stringParams.put(e.getKey(), ((String) e.getValue()));
                else
                    stringParams.put(e.getKey(), String.valueOf(e.getValue()));
            }

        }

        return stringParams;
    }
}
