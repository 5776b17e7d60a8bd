/*
 * Tests the SDK's event tracking end to end against the AdServerStandIn server that ServerTestBase
 * provides. Each test calls the sdk and then awaits the request carrying a given parameter value,
 * so the sdk's asynchronous sends are matched by content rather than by timing. Custom events
 * reach the server with a "u_" prefix on their names, and numeric values arrive formatted as Java
 * doubles. Static settings such as test mode are reset inside the test that changes them, so later
 * tests see the default.
 */
package com.elbelor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import com.elbelor.sdk.util.QueryParams;

import org.json.JSONObject;
import org.junit.Test;

import server.AdServerStandIn;

public class AdSdkTest extends ServerTestBase {

    @Test
    public void startAndStopSendTheSession() throws Exception {
        sdk.onStart(activity);
        AdServerStandIn.Request start = await("eventName", "session_start");
        sdk.onStop(activity);
        AdServerStandIn.Request stop = await("eventName", "session_stop");

        assertEquals("/event", start.path);
        // Start and stop must share one session id so the server can pair them.
        assertEquals(start.params.get("session"), stop.params.get("session"));
        assertEquals("app-1", stop.params.get("clientId"));
    }

    @Test
    public void installIsSentOnceAcrossTwoInits() throws Exception {
        // The first install comes from the setup's init; awaiting it first means the count below
        // cannot miss it.
        await("eventName", "install");
        AdSdk.init(activity, "app-1", "secret-1");
        sdk.trackEvent("after_second_init");
        // Awaiting a later event gives any second install request time to reach the server before
        // the received list is counted.
        await("eventName", "u_after_second_init");

        int installs = 0;
        for (AdServerStandIn.Request request : server.getReceived()) {
            if ("install".equals(request.params.get("eventName"))) {
                installs++;
            }
        }
        assertEquals(1, installs);
    }

    @Test
    public void eachTrackCallReachesTheServer() throws Exception {
        sdk.trackEvent("plain");
        sdk.trackEventWithValue("valued", 2.5);
        // QueryParams parses the query string, and its pairs arrive as a JSON object in
        // eventValues.
        sdk.trackEventWithParams("with_params", new QueryParams("stage=3&mode=hard"));
        sdk.trackScoreEvent("spring", "group-a", "score", 120);
        sdk.trackPurchaseEvent("gem-10", "Ten gems", "gems", 1.99, "USD", "order-7", "receipt", "signature", null);
        sdk.trackDeepLink(Uri.parse("app://campaign/5"));

        await("eventName", "u_plain");
        assertEquals("2.5", await("eventName", "u_valued").params.get("eventValue"));
        JSONObject values = new JSONObject(await("eventName", "u_with_params").params.get("eventValues"));
        assertEquals("3", values.getString("stage"));
        assertEquals("hard", values.getString("mode"));
        AdServerStandIn.Request score = await("eventName", "u_score");
        assertEquals("spring", score.params.get("eventCategory"));
        assertEquals("group-a", score.params.get("eventLabel"));
        // The int score 120 is sent as a double, hence "120.0".
        assertEquals("120.0", score.params.get("eventValue"));
        AdServerStandIn.Request purchase = await("eventName", "u_purchase");
        assertEquals("1.99", purchase.params.get("revenueAmount"));
        assertEquals("USD", purchase.params.get("currency"));
        assertEquals("gem-10", purchase.params.get("productId"));
        assertEquals("order-7", purchase.params.get("orderId"));
        // A deep link is reported as an install_referrer event whose referrer is the full URI
        // string.
        assertEquals("app://campaign/5", await("eventName", "install_referrer").params.get("referrer"));
    }

    @Test
    public void userInfoArrivesAsUserInfoParameters() throws Exception {
        AdSdk.setUserId("user-9");
        AdSdk.setUserLevel(7);
        AdSdk.setUserGender("F");
        AdSdk.setUserBirth("19900102");
        AdSdk.setUserInfo(new QueryParams("guild=owls&vip"));
        sdk.trackEvent("with_user");

        AdServerStandIn.Request request = await("eventName", "u_with_user");
        assertEquals("user-9", request.params.get("userInfo_userId"));
        // The level 7 is sent as a double, so it arrives as "7.0".
        assertEquals("7.0", request.params.get("userInfo_level"));
        assertEquals("F", request.params.get("userInfo_gender"));
        assertEquals("19900102", request.params.get("userInfo_birth"));
        assertEquals("owls", request.params.get("userInfo_guild"));
        // A key with no "=" in the QueryParams, such as vip, is sent with an empty value.
        assertEquals("", request.params.get("userInfo_vip"));
        assertEquals("user-9", UserManager.getInstance().getUserId());
    }

    @Test
    public void invalidEventsAreNotSent() throws Exception {
        sdk.trackEvent("");
        // A zero purchase amount and, on the next line, an empty currency both make the purchase
        // invalid.
        sdk.trackPurchaseEvent("free", "Free", "gems", 0, "USD", "order-0", null, null, null);
        sdk.trackPurchaseEvent("nocurrency", "No currency", "gems", 1, "", "order-1", null, null, null);
        sdk.trackEvent("marker");
        // The marker is tracked last, so once it arrives the invalid calls before it would already
        // have been sent if they were going to be.
        await("eventName", "u_marker");

        // An empty event name would have been sent as just the prefix "u_".
        assertNull(find("eventName", "u_"));
        assertNull(find("productId", "free"));
        assertNull(find("productId", "nocurrency"));
    }

    @Test
    public void testModeAddsTestY() throws Exception {
        sdk.trackEvent("live");
        assertNull(await("eventName", "u_live").params.get("test"));
        AdSdk.setTest(true);
        try {
            sdk.trackEvent("tested");
            assertEquals("Y", await("eventName", "u_tested").params.get("test"));
        } finally {
            // Test mode is static, so it is switched off even on failure to keep other tests'
            // requests free of test=Y.
            AdSdk.setTest(false);
        }
    }
}
