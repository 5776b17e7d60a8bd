/*
 * Stands in for the game by sending System.out into a buffer: messages meant for the game show up
 * as printed lines that carry a JSON object. Before each test a new binder is built through its
 * private constructor and placed in gInstance, a VPUnityActivity is only created, and the binder
 * is initialised. Each test moves the activity's lifecycle forward as far as it needs and calls
 * the binder the way the game would. It then waits for a printed message with awaitUnity or for a
 * server request with await, and counts the ad containers in the activity's content view.
 */
package com.elbelor.sdk.unity.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elbelor.sdk.AdContainer2;
import com.elbelor.sdk.ServerTestBase;
import com.elbelor.sdk.offerwall.innoclick.InnovalueSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;

/**
 * Calls the binder as Unity does, from a started VPUnityActivity, and reads what reaches the game.
 */
public class VPUnityBinderTest extends ServerTestBase {
    /**
     * Everything printed during a test, which awaitUnity scans.
     */
    private final ByteArrayOutputStream unity = new ByteArrayOutputStream();
    /**
     * The real standard output, put back in stopUnity.
     */
    private PrintStream out;
    private ActivityController<VPUnityActivity> controller;
    private VPUnityBinder binder;

    @Before
    public void startUnity() throws Exception {
        out = System.out;
        // Autoflush on, so each line is in the buffer as soon as it is printed.
        System.setOut(new PrintStream(unity, true));
        Constructor<VPUnityBinder> constructor = VPUnityBinder.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        // The constructor is private, so reflection creates a new binder; storing it in gInstance
        // replaces any binder an earlier test left there.
        binder = VPUnityBinder.gInstance = constructor.newInstance();
        // Only created, so each test decides itself when the activity starts.
        controller = Robolectric.buildActivity(VPUnityActivity.class).create();
        binder.init("app-1", "secret-1", "Test", "2.0");
    }

    @After
    public void stopUnity() {
        // The created activity is stopped and destroyed, then the real standard output is
        // restored.
        controller.pause().stop().destroy();
        System.setOut(out);
    }

    /** Waits until the game got a message containing text, and returns that message's JSON. */
    private JSONObject awaitUnity(String text) throws Exception {
        // Up to 200 rounds of 25 ms, about 5 seconds, idling the main looper each round so posted
        // callbacks can print.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String line : unity.toString().split("\n")) {
                if (line.contains(text)) {
                    // The JSON runs from the first '{' to the end of the line, so the first line
                    // containing text must carry an object.
                    return new JSONObject(line.substring(line.indexOf('{')));
                }
            }
            Thread.sleep(25);
        }
        fail("no Unity message with " + text + " in " + unity);
        return null;
    }

    private int shownAds() {
        // Only direct children of the content view that are AdContainer2 count as shown ads.
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        int ads = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            ads += content.getChildAt(i) instanceof AdContainer2 ? 1 : 0;
        }
        return ads;
    }

    @Test
    public void initThenOnStartSendsTheSessionStart() throws Exception {
        controller.start();

        // The sdkType is the "Test" given to init with "Android " in front.
        assertEquals("Android Test", await("eventName", "session_start").params.get("sdkType"));
    }

    @Test
    public void lifecycleModeIsFixedByTheFirstSide() throws Exception {
        // The binder's own start comes first, so from then on the activity's lifecycle must not
        // send session events.
        binder.unityOnStart();
        await("eventName", "session_start");
        controller.start().stop();
        shadowOf(Looper.getMainLooper()).idle();
        // Checked once rather than awaited: the activity's stop must not have produced a
        // session_stop.
        assertNull(find("eventName", "session_stop"));

        binder.unityOnStop();
        await("eventName", "session_stop");
    }

    @Test
    public void cachedThenOpenedInterstitialReachesTheGame() throws Exception {
        controller.start().resume().visible();
        binder.cacheInterstitial("interstitial");
        assertEquals("interstitial", awaitUnity("OnCacheInterstitial").getString("placement"));

        binder.openInterstitial("interstitial");
        assertEquals("interstitial", awaitUnity("OnOpenInterstitial").getString("placement"));
        // Opening the cached interstitial adds exactly one AdContainer2 to the content view.
        assertEquals(1, shownAds());
    }

    @Test
    public void requestedBannerIsAttachedAndDetached() throws Exception {
        controller.start().resume().visible();
        // The JSON gives the placement size; "bottom" names the container that attachBannerView
        // uses below.
        binder.requestBannerAd("banner", "{\"placementWidth\":320,\"placementHeight\":50}", "bottom");
        JSONObject response = awaitUnity("OnBannerResponse");
        assertEquals(0, response.getInt("code"));
        // items lists the item ids the response holds; id 0 is attached below.
        assertEquals("[0]", response.getJSONArray("items").toString());

        // A container id that was never requested attaches nothing.
        binder.attachBannerView("{\"containerId\":\"none\",\"itemId\":0}", "{\"align\":1,\"padding\":{\"left\":0,\"top\":0,\"right\":0,\"bottom\":0}}");
        assertEquals(0, shownAds());
        binder.attachBannerView("{\"containerId\":\"bottom\",\"itemId\":0}", "{\"align\":1,\"padding\":{\"left\":0,\"top\":0,\"right\":0,\"bottom\":8}}");
        assertEquals(1, shownAds());
        // Attaching the same item again with a new alignment still leaves a single ad.
        binder.attachBannerView("{\"containerId\":\"bottom\",\"itemId\":0}", "{\"align\":0,\"padding\":{\"left\":0,\"top\":0,\"right\":0,\"bottom\":0}}");
        assertEquals(1, shownAds());
        binder.detachBannerView("{\"containerId\":\"bottom\",\"itemId\":0}", false);
        assertEquals(0, shownAds());
    }

    @Test
    public void backPressGoesThroughTheEndingInterstitial() throws Exception {
        controller.start().resume().visible();
        binder.cacheEndingInterstitial();
        awaitUnity("OnCacheInterstitial");
        // onKeyDown returns true, meaning the key was handled, and the back press goes to the game
        // instead of closing the activity.
        assertTrue(controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        awaitUnity("OnBackPressed");

        // The game lets the back press go on, which shows the cached ending interstitial.
        binder.continueOnBackPressed();
        for (int i = 0; i < 200 && shownAds() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(1, shownAds());
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        // The last child of the content view is the ad just shown; its first child is the page's
        // WebView.
        WebView page = (WebView) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
        // The page's close command should make the game hear OnAppClosingAfterEndingInterstitial
        // and the activity finish.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mraid://close");
        awaitUnity("OnAppClosingAfterEndingInterstitial");
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void initBaiduPushRegistersTheChannelIdAsThePushToken() throws Exception {
        binder.initBaiduPush("baidu-key-1");
        shadowOf(Looper.getMainLooper()).idle();

        // channel_id of the first broadcast the application sent must equal the eventValue of
        // u_register_push_token.
        Intent bound = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(bound.getStringExtra("channel_id"), await("eventName", "u_register_push_token").params.get("eventValue"));
    }

    @Test
    public void getPointReachesTheGame() throws Exception {
        controller.start().resume().visible();
        binder.initOfferwall("player-1");
        awaitUnity("OnOfferwallInited");
        // Seven points are credited to the player set in initOfferwall, and getPoint should then
        // report 7.
        InnovalueSDK.getInstance().addPoint("player-1", 7);
        binder.getPoint();

        assertEquals(7, awaitUnity("OnGetPoint").getInt("point"));
    }

    @Test
    public void trackEventDictSendsTheObjectsKeysAndValues() throws Exception {
        // Each key and value of the JSON object must come back in the eventValues JSON of event
        // u_dict.
        binder.trackEventDict("dict", "{\"stage\":\"3\",\"mode\":\"hard\"}");

        JSONObject values = new JSONObject(await("eventName", "u_dict").params.get("eventValues"));
        assertEquals("3", values.getString("stage"));
        assertEquals("hard", values.getString("mode"));
    }
}
