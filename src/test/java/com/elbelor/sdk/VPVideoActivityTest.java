/*
 * Tests VPVideoActivity only through what the app's listeners and the server see. Proxies record
 * each listener call's arguments by method name and answer any opening or closing handler at once.
 * ShadowMediaPlayer is told that both video URLs last 2000 ms. Each test opens a video either from
 * an MraidView's openVideo command or from an interstitial the SDK fetches, builds the activity
 * from the started intent and hands the player its surface. It then steps the main looper 100 ms
 * at a time, and finally checks the recorded calls, whether the activity is finishing and which
 * requests reached the server.
 */
package com.elbelor.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.elbelor.sdk.mraid.MraidView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VPVideoActivityTest extends ServerTestBase {
    /**
     * The URL named in page commands; listen registers it with the shadow media player, next to
     * the server's own video.mp4.
     */
    private static final String VIDEO = "http://ads.test/video.mp4";

    /** The arguments of the app's listeners' last call of each name; handleOpening cancels when cancelOpening. */
    private final Map<String, Object[]> calls = new HashMap<String, Object[]>();
    /**
     * Read by the listener proxies, so a test must set it before opening the video.
     */
    private boolean cancelOpening;
    /**
     * Kept so a test can finish the video activity's lifecycle, as the tracker test does with
     * destroy.
     */
    private ActivityController<VPVideoActivity> controller;

    @After
    public void resetSdk() {
        // Detaches the proxies set in listen, which write into this test instance's map.
        sdk.setVideoAdListener(null);
        sdk.setVideoEventListener(null);
        sdk.setSdkEventListener(null);
    }

    /**
     * Builds one proxy for any listener interface; all of its methods share the handler below.
     */
    private <T> T listener(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            // A later call with the same method name overwrites the earlier one, so only the last
            // arguments of each name remain.
            calls.put(method.getName(), args);
            // The handler, if there is one, is expected as the last argument.
            Object handler = args[args.length - 1];
            // An opening handler is cancelled or proceeded as cancelOpening says, and a closing
            // handler always proceeds, so playback is never left waiting on the app.
            if (handler instanceof VideoOpeningHandler && cancelOpening) {
                ((VideoOpeningHandler) handler).cancel();
            } else if (handler instanceof VideoOpeningHandler) {
                ((VideoOpeningHandler) handler).proceed();
            } else if (handler instanceof VideoClosingHandler) {
                ((VideoClosingHandler) handler).proceed();
            }
            // Every listener method is answered with null, as if it were void.
            return null;
        }));
    }

    @Before
    public void listen() {
        sdk.setVideoAdListener(listener(VideoAdListener.class));
        sdk.setVideoEventListener(listener(VideoEventListener.class));
        sdk.setSdkEventListener(listener(SdkEventListener.class));
        // The interstitial tests play the video under the server's URL, and the page tests play
        // VIDEO.
        for (String video : new String[] {VIDEO, server.getUrl() + "/video.mp4"}) {
            // MediaInfo(2000, 0) gives a duration of 2000 ms and no preparation delay, so the
            // player is ready as soon as it is prepared.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(2000, 0));
        }
    }

    /** An ad's page asks for a 2-second video. */
    private VPVideoActivity openVideo(String query) {
        // Location "video_spot", which comes back as the first argument of the listener calls;
        // there is no MraidViewListener.
        MraidView page = new MraidView(new AdCore(), activity, "video_spot", 1, null);
        // contentSeq=7 comes back as "7" in onCompletedWatching; query appends the options each
        // test varies.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mraid://openVideo?contentSeq=7&videoUrl=" + VIDEO + "&" + query);
        return play(shadowOf(activity).getNextStartedActivity());
    }

    /** The placement's interstitial, a 2-second video ad, is opened. */
    private VPVideoActivity openInterstitial(String placement) throws InterruptedException {
        sdk.openInterstitial(activity, placement);
        // Up to 200 rounds of 25 ms, about 5 seconds, idling the main looper each round so the
        // SDK's posted work runs; peek leaves the intent in place, and get below takes it.
        for (int i = 0; i < 200 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return play(shadowOf(activity).getNextStartedActivity());
    }

    /** The video activity starts; the device then gives the player its surface. */
    private VPVideoActivity play(Intent intent) {
        // setup runs create, start, resume and visible, so the layout exists before the surface is
        // searched for.
        controller = Robolectric.buildActivity(VPVideoActivity.class, intent).setup();
        VPVideoActivity video = controller.get();
        SurfaceView surface = find(video.findViewById(android.R.id.content), SurfaceView.class);
        // Each callback registered on the fake holder gets surfaceCreated by hand, because no real
        // surface is ever created here.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        return video;
    }

    /** Plays on for the given time, letting the player's progress timer tick every 100 ms. */
    private static void advance(int millis) throws InterruptedException {
        // One step per 100 ms; advance(2500), for example, makes 25 steps, which is more than the
        // 2000 ms video.
        for (int played = 0; played < millis; played += 100) {
            // While the looper has nothing queued, this waits up to 50 × 10 ms for work posted
            // from other threads, so such work runs in this step rather than a later one.
            for (int i = 0; i < 50 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
                Thread.sleep(10);
            }
            // Moves the looper clock 100 ms forward and runs whatever becomes due, including the
            // progress timer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Depth-first search that checks a view before its children and returns the first instance of
     * type, or null if there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pageVideoWatchedToTheEndReportsCompletion() throws Exception {
        // videoWatchAsk is later expected on the server as ask=watch-ask.
        VPVideoActivity video = openVideo("videoWatchAsk=watch-ask");
        // 2500 ms is past the 2000 ms duration, so playback reaches its end.
        advance(2500);

        assertArrayEquals(new Object[] {"video_spot", "7"}, calls.get("onCompletedWatching"));
        // For a full watch, the fourth argument handleClosing received must be true.
        assertEquals(true, calls.get("handleClosing")[3]);
        assertFalse(calls.containsKey("onAborted"));
        assertFalse(calls.containsKey("onRequestedReward"));
        assertTrue(video.isFinishing());
        await("ask", "watch-ask");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void nativeVideoRewardReachesTheApp() throws Exception {
        openInterstitial("nativevideo");
        advance(2500);

        assertEquals("nativevideo", calls.get("onRequestedReward")[1]);
        // The third argument of onRequestedReward is a list of Reward; its first element is
        // checked.
        Reward reward = ((ArrayList<Reward>) calls.get("onRequestedReward")[2]).get(0);
        assertEquals("gold", reward.getName());
        assertEquals(5, reward.getQuantity());
        assertArrayEquals(new Object[] {"nativevideo", "9"}, calls.get("onCompletedWatching"));
        await("ask", "cview-native");
    }

    @Test
    public void vastVideoFiresItsTrackersAndClosesTheInterstitial() throws Exception {
        VPVideoActivity video = openInterstitial("video");
        advance(2500);
        assertTrue(video.isFinishing());
        // Destroying the activity runs its teardown before the trackers and the close callback are
        // checked.
        controller.destroy();

        for (String tracker : new String[] {"impression", "start", "complete"}) {
            // Waits up to 100 × 50 ms for each tracker, by searching the text form of the whole
            // received list.
            for (int i = 0; i < 100 && !server.getReceived().toString().contains("GET /track/" + tracker); i++) {
                Thread.sleep(50);
            }
            assertTrue(tracker + " in " + server.getReceived(), server.getReceived().toString().contains("GET /track/" + tracker));
        }
        // onClosedInterstitial gets the SDK instance and the placement name.
        assertArrayEquals(new Object[] {sdk, "video"}, calls.get("onClosedInterstitial"));
    }

    @Test
    public void leavingEarlyReportsAborted() throws Exception {
        // With an empty query the command URL ends in "&", so no extra option is set.
        VPVideoActivity video = openVideo("");
        advance(1000);
        video.onBackPressed();

        Object[] aborted = calls.get("onAborted");
        assertEquals("video_spot", aborted[0]);
        // The second argument is the position reached, here about 1000 ms and strictly between 0
        // and the duration; the third is the duration, 2000.
        assertTrue((Integer) aborted[1] > 0 && (Integer) aborted[1] < 2000);
        assertEquals(2000, aborted[2]);
        assertFalse(calls.containsKey("onCompletedWatching"));
        assertTrue(video.isFinishing());
    }

    @Test
    public void cancelAtOpeningReportsCanceled() {
        // Set before opening, because the opening handler is answered while the activity is being
        // set up.
        cancelOpening = true;
        VPVideoActivity video = openVideo("closeOnCancel=true");

        // Nothing has played, so the position passed to onCanceled is 0.
        assertArrayEquals(new Object[] {"video_spot", video, 0}, calls.get("onCanceled"));
        assertFalse(calls.containsKey("onCompletedWatching"));
        assertTrue(video.isFinishing());
    }

    @Test
    public void backIsBlockedAndSkipWaitsForItsCountdown() throws Exception {
        // blockBackKey makes the back press below do nothing; skipAfter=1 keeps the skip button
        // inactive for one second.
        VPVideoActivity video = openVideo("blockBackKey=true&skipAfter=1");
        advance(300);
        video.onBackPressed();
        Button skip = find(video.findViewById(android.R.id.content), Button.class);
        // A click before the countdown ends only leaves the label showing the remaining seconds.
        skip.performClick();
        assertEquals("Skip in 1", skip.getText().toString());
        assertFalse(video.isFinishing());

        // After 300 + 1000 ms, more than one second has played, so the button reads "Skip" and a
        // click aborts.
        advance(1000);
        assertEquals("Skip", skip.getText().toString());
        skip.performClick();
        assertTrue(calls.containsKey("onAborted"));
        assertTrue(video.isFinishing());
    }
}
