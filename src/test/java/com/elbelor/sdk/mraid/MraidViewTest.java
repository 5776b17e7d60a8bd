package com.elbelor.sdk.mraid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elbelor.sdk.AdCore;
import com.elbelor.sdk.Reward;
import com.elbelor.sdk.SdkEventListener;
import com.elbelor.sdk.ServerTestBase;

import org.junit.After;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MraidViewTest extends ServerTestBase {
    /**
     * The argument array of each listener call, in call order.
     */
    private final List<Object[]> results = new ArrayList<Object[]>();

    @After
    public void resetSdk() {
        sdk.setSdkEventListener(null);
        // The reward test changes the default locale for the whole JVM, so it is put back here.
        Locale.setDefault(Locale.US);
    }

    /** An ad's page in a MraidView on the activity, as a host shows it; results go to the listener. */
    private void command(String url) {
        MraidViewListener listener = (MraidViewListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {MraidViewListener.class}, (proxy, method, args) -> {
                    results.add(args);
                    return null;
                });
        MraidView view = new MraidView(new AdCore(), activity, "stage_clear", 3, listener);
        // The view is attached to the activity before any command, as a host would have it.
        activity.setContentView(view);
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
        // Runs whatever the command posted to the main thread, so its result is recorded before
        // the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void rewardReachesTheHostWithItsAskInAnyLocale() throws Exception {
        // Arabic for Egypt, a locale whose default number formatting may use non-ASCII digits; the
        // ask and the reward numbers must come through unchanged.
        Locale.setDefault(new Locale("ar", "EG"));
        sdk.setSdkEventListener((SdkEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SdkEventListener.class}, (proxy, method, args) -> null));
        // count=2 makes the view read name0/quantity0 and name1/quantity1; the ask should end up
        // on the server as ask=reward-ask.
        command("mraid://reward?count=2&type=item&campaignId=c-7&name0=gold&quantity0=50&name1=gem&quantity1=2&ask=reward-ask");

        assertEquals(200030302, results.get(0)[0]);
        Intent data = (Intent) results.get(0)[1];
        // The rewards travel as a serializable list under "rewards"; the second one is checked
        // below.
        ArrayList<Reward> rewards = (ArrayList<Reward>) data.getSerializableExtra("rewards");
        // The location is the one given to the MraidView constructor.
        assertEquals("stage_clear", data.getStringExtra("location"));
        assertEquals("gem", rewards.get(1).getName());
        assertEquals(2, rewards.get(1).getQuantity());
        assertEquals("c-7", rewards.get(1).getCampaignId());
        await("ask", "reward-ask");
    }

    @Test
    public void aTapOnARotatedLayoutReachesTheChildDrawnThere() {
        // A player's replay and vendor buttons side by side, turned a quarter: the first is drawn on top.
        RotatableLayout layout = new RotatableLayout(activity);
        // Two 100 × 50 px children side by side, with replay at x 0–100 and vendor at x 100–200
        // before rotation.
        LinearLayout buttons = new LinearLayout(activity);
        List<String> taps = new ArrayList<String>();
        for (String name : new String[] {"replay", "vendor"}) {
            View button = new View(activity);
            button.setOnClickListener(v -> taps.add(name));
            buttons.addView(button, new LinearLayout.LayoutParams(100, 50));
        }
        layout.addView(buttons);
        layout.setCustomRotation(90);
        // WRAP_CONTENT keeps the layout sized to its children, so the touch coordinates below fall
        // on a button.
        activity.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        shadowOf(Looper.getMainLooper()).idle();

        long now = SystemClock.uptimeMillis();
        // A down and an up at (25, 50) with the same time form one tap.
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 25, 50, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 25, 50, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Only replay may be clicked; a tap routed to the unrotated layout positions could reach
        // the wrong button.
        assertEquals("[replay]", taps.toString());
    }
}
