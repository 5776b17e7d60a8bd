package com.elbelor.sdk;

import com.elbelor.sdk.g.http.HttpClient;
import com.elbelor.sdk.g.http.HttpResponse;
import com.elbelor.sdk.g.http.RequestHolder;
import com.elbelor.sdk.g.http.SuccessFailureListener;
import com.elbelor.sdk.http.BaseRequest;
import com.elbelor.sdk.http.TemplateUrlRequest;
import com.elbelor.sdk.util.Logger;
import com.elbelor.sdk.util.SdkUtils;

import java.util.Collections;

/**
 * Sends events to the server and tracking URLs to their hosts, off the main thread: an event goes
 * as a JSON body with the user info to the server's /event, a TemplateUrlRequest is fetched at its
 * customUrl.
 */
public class EventSender {
    private static final String TAG = "EventSender";
    private static final EventSender instance = new EventSender();

    public static EventSender getInstance() {
        return instance;
    }

    /**
     * A shown ad opened its landing page, or a link of an ad opened in another app: both count as
     * the user's activity in the session.
     */
    public void onAdOpened() {
        SessionManager.getInstance().updateLastActivity();
    }

    public void onExternalOpen() {
        SessionManager.getInstance().updateLastActivity();
    }

    /**
     * Returns at once; the outcome only reaches the log.
     */
    public void send(final BaseRequest request, final String description) {
        SdkUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                SuccessFailureListener listener = new SuccessFailureListener() {
                    @Override
                    public void onSuccess(RequestHolder holder, HttpResponse response) {
                        Logger.debug(TAG, "sent " + description);
                    }

                    @Override
                    public void onFailure(RequestHolder holder, HttpResponse response) {
                        Logger.warn(TAG, "failed to send " + description);
                    }
                };
                try {
                    if (request instanceof TemplateUrlRequest) {
                        // A template request is fetched with a GET at its customUrl, with no body
                        // and no user info.
                        String url = (String) request.buildParams(null).get("customUrl");
                        HttpClient.get(url, null, null, listener);
                    } else {
                        String body = request.toJson(AdSdk.getUserInfo()).toString();
                        // Events go as a PUT whose single body param holds the JSON with the user
                        // info.
                        new HttpClient().execute("PUT", AdCore.getServerUrl() + "/event", Collections.singletonMap("body", body),
                                Collections.singletonMap("Content-Type", "application/json"), listener, false, 0);
                    }
                } catch (RuntimeException e) {
                    // Only runtime exceptions are caught here. A request that fails to build is
                    // reported and dropped, and the listener never hears of it.
                    ErrorReporter.report(e);
                }
            }
        });
    }
}
