/*
 * Before each test, an AdServerStandIn is started on port 0, serving files from
 * src/test/resources/ads, and its URL is written into the app's manifest metadata under
 * AdSdk.CONFIG_KEY_SERVER_URL. Only then are an activity built and AdSdk initialised with it, and
 * the server is stopped after each test. Subclasses check the SDK's traffic through the server's
 * received requests: find looks once for a request whose parameter has a given value, and await
 * retries find until such a request arrives.
 */
package com.elbelor.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

import server.AdServerStandIn;

/**
 * Starts the server stand-in on a free port, points the SDK at it and inits the SDK.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    /**
     * Replaced before every test, so each test sees only its own requests.
     */
    protected AdServerStandIn server;
    protected Activity activity;
    protected AdSdk sdk;

    @Before
    public void startServer() throws Exception {
        server = new AdServerStandIn(0, new File("src/test/resources/ads"));
        Application app = RuntimeEnvironment.getApplication();
        // The metadata is written into the package info the shadow package manager hands out, and
        // this happens before the activity exists and before init runs.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(AdSdk.CONFIG_KEY_SERVER_URL, server.getUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = AdSdk.init(activity, "app-1", "secret-1");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Waits for a request whose parameter key has the value, and returns it. */
    protected AdServerStandIn.Request await(String key, String value) throws InterruptedException {
        // 100 tries with 50 ms between them gives a request about 5 seconds to arrive.
        for (int i = 0; i < 100; i++) {
            AdServerStandIn.Request found = find(key, value);
            if (found != null) {
                return found;
            }
            Thread.sleep(50);
        }
        // fail throws, so the return below is never reached; the message lists every request
        // received, to show what came instead.
        fail("no request with " + key + "=" + value + " in " + server.getReceived());
        return null;
    }

    protected AdServerStandIn.Request find(String key, String value) {
        // Iterates over a copy, so requests added to the server's list while the loop runs cannot
        // disturb it.
        for (AdServerStandIn.Request request : new ArrayList<AdServerStandIn.Request>(server.getReceived())) {
            // Calling equals on the expected value means a request that lacks the key gives null
            // and simply doesn't match; the earliest matching request in received order wins.
            if (value.equals(request.params.get(key))) {
                return request;
            }
        }
        return null;
    }
}
