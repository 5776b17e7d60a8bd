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
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VPVideoActivityTest extends ServerTestBase {
    private static final String VIDEO = "http://ads.test/video.mp4";

    /** The arguments of the app's listeners' last call of each name; handleOpening cancels when cancelOpening. */
    private final Map<String, Object[]> calls = new HashMap<String, Object[]>();
    private boolean cancelOpening;

    @After
    public void resetSdk() {
        sdk.setVideoAdListener(null);
        sdk.setVideoEventListener(null);
        sdk.setSdkEventListener(null);
    }

    private <T> T listener(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            calls.put(method.getName(), args);
            Object handler = args[args.length - 1];
            if (handler instanceof VideoOpeningHandler && cancelOpening) {
                ((VideoOpeningHandler) handler).cancel();
            } else if (handler instanceof VideoOpeningHandler) {
                ((VideoOpeningHandler) handler).proceed();
            } else if (handler instanceof VideoClosingHandler) {
                ((VideoClosingHandler) handler).proceed();
            }
            return null;
        }));
    }

    /** An ad's page asks for a 2-second video; the device then gives the player its surface. */
    private VPVideoActivity openVideo(String query) {
        sdk.setVideoAdListener(listener(VideoAdListener.class));
        sdk.setVideoEventListener(listener(VideoEventListener.class));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(2000, 0));
        MraidView page = new MraidView(new AdCore(), activity, "video_spot", 1, null);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mraid://openVideo?contentSeq=7&videoUrl=" + VIDEO + "&" + query);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        VPVideoActivity video = Robolectric.buildActivity(VPVideoActivity.class, intent).setup().get();
        SurfaceView surface = find(video.findViewById(android.R.id.content), SurfaceView.class);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        return video;
    }

    /** Plays on for the given time, letting the player's progress timer tick every 100 ms. */
    private static void advance(int millis) throws InterruptedException {
        for (int played = 0; played < millis; played += 100) {
            for (int i = 0; i < 50 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
                Thread.sleep(10);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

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
    public void videoWatchedToTheEndReportsCompletionRewardAndAsk() throws Exception {
        sdk.setSdkEventListener(listener(SdkEventListener.class));
        VPVideoActivity video = openVideo("rewardName=gold&rewardAmount=5&videoWatchAsk=watch-ask");
        advance(2500);

        assertArrayEquals(new Object[] {"video_spot", "7"}, calls.get("onCompletedWatching"));
        Reward reward = ((ArrayList<Reward>) calls.get("onRequestedReward")[2]).get(0);
        assertEquals("gold", reward.getName());
        assertEquals(5, reward.getQuantity());
        assertEquals(true, calls.get("handleClosing")[3]);
        assertFalse(calls.containsKey("onAborted"));
        assertTrue(video.isFinishing());
        await("ask", "watch-ask");
    }

    @Test
    public void leavingEarlyReportsAborted() throws Exception {
        VPVideoActivity video = openVideo("");
        advance(1000);
        video.onBackPressed();

        Object[] aborted = calls.get("onAborted");
        assertEquals("video_spot", aborted[0]);
        assertTrue((Integer) aborted[1] > 0 && (Integer) aborted[1] < 2000);
        assertEquals(2000, aborted[2]);
        assertFalse(calls.containsKey("onCompletedWatching"));
        assertTrue(video.isFinishing());
    }

    @Test
    public void cancelAtOpeningReportsCanceled() {
        cancelOpening = true;
        VPVideoActivity video = openVideo("closeOnCancel=true");

        assertArrayEquals(new Object[] {"video_spot", video, 0}, calls.get("onCanceled"));
        assertFalse(calls.containsKey("onCompletedWatching"));
        assertTrue(video.isFinishing());
    }

    @Test
    public void backIsBlockedAndSkipWaitsForItsCountdown() throws Exception {
        VPVideoActivity video = openVideo("blockBackKey=true&skipAfter=1");
        advance(300);
        video.onBackPressed();
        Button skip = find(video.findViewById(android.R.id.content), Button.class);
        skip.performClick();
        assertEquals("Skip in 1", skip.getText().toString());
        assertFalse(video.isFinishing());

        advance(1000);
        assertEquals("Skip", skip.getText().toString());
        skip.performClick();
        assertTrue(calls.containsKey("onAborted"));
        assertTrue(video.isFinishing());
    }
}
