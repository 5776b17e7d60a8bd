/*
 * Runnable that packs a video state, position, duration and optional extra into JSON and fires it
 * as a video event on the page bridge.
 */
package com.elbelor.sdk.mraid;

import com.elbelor.sdk.ErrorReporter;
import com.elbelor.sdk.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

class VideoEventTask implements Runnable {

	final MraidView mraidView;
	final String state;
	final int position;
	final int duration;
	final String extra;
	
	VideoEventTask(MraidView mraidView, String state, int position, int duration, String extra) {
		this.mraidView = mraidView;
		this.state = state;
		this.position = position;
		this.duration = duration;
		this.extra = extra;
	}

	@Override
	public void run() {
		JSONObject jsonObj = new JSONObject();
    	try {
            jsonObj.put("state", state);
            jsonObj.put("position", position);
            jsonObj.put("duration", duration);
            // extra is left out entirely when StringUtils.isNotEmpty rejects it.
            if (StringUtils.isNotEmpty(extra)) {
                jsonObj.put("extra", extra);
            }
        } catch (JSONException e) {
        	ErrorReporter.report(e);
        	// On a JSON error nothing is injected; the error is only reported.
        	return;
        }
    	// For state "play", position 5 and duration 30, this passes an object with those three
    	// keys to fireVideoEvent; pages without mraidbridge skip the call.
    	mraidView.bridgeClient.injectJavaScript(String.format("window.mraidbridge && window.mraidbridge.fireVideoEvent(%s)", jsonObj.toString()));
	}
}
