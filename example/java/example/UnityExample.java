/*
 * Drives the SDK from a script, with Robolectric hosting Android: it starts a local ad server on
 * the port the app's manifest names, launches the app's launch activity, then runs one
 * standard-input line at a time. Each line is split into words and either acted out as a user
 * gesture on the front window or passed by reflection to a matching public method of
 * VPUnityBinder. After every line, settle runs the looper and keeps a stack of activity
 * controllers in step with the activities the app starts or finishes. The run ends when input ends
 * or the stack empties, and any activities left are torn down before the server stops.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

import com.elbelor.sdk.AdSdk;
import com.elbelor.sdk.offerwall.innoclick.InnovalueSDK;
import com.elbelor.sdk.unity.android.VPUnityActivity;
import com.elbelor.sdk.unity.android.VPUnityBinder;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.AdServerStandIn;

/**
 * Plays Unity's part for the SDK, under Robolectric as Android's host: starts the server stand-in
 * on the example's responses, starts VPUnityActivity, then reads one call a line from standard
 * input, "method arg...", and calls that method of VPUnityBinder.gInstance as Unity's C# side does
 * (an argument with spaces goes in single quotes). Lines starting with "!" are what a person does:
 * "!back" presses back on what is on top (a shown dialog before the activity under it), "!tap url"
 * taps a link in the shown ad, "!tap text" (no "://") taps the shown button with that text,
 * "!wait ms" lets (playback) time pass, "!credit user points" credits offerwall points,
 * "!push title message campaignId" delivers a push payload. Unity's messages and the server's requests are printed as they come.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    /**
     * Takes either a single-quoted run without its quotes or a run of non-space characters, so
     * "show 'a b' 3" gives [show, a b, 3]. An unclosed quote falls to the second branch: "'a b"
     * gives ['a, b].
     */
    private static final Pattern ARGUMENT = Pattern.compile("'([^']*)'|(\\S+)");
    /**
     * Controllers of the activities still alive, with the front one on top; the input loop stops
     * once this is empty.
     */
    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();

    /**
     * Runs the test through JUnitCore so the class works as a plain program, printing failure
     * traces and exiting 1 on any failure.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(UnityExample.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only the port of the manifest's server URL is used, so the SDK's requests reach the
        // local server.
        String serverUrl = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getString(AdSdk.CONFIG_KEY_SERVER_URL);
        AdServerStandIn server = new AdServerStandIn(URI.create(serverUrl).getPort(), new File("example/responses"));
        // Every media source reports a 10000 ms duration and no preparation delay, so video
        // playback can be advanced with !wait.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        // The device's browser, which takes the links an ad opens.
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        // Registering a browser that claims http and https VIEW intents lets the app's links
        // resolve to an activity instead of failing.
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addCategory(Intent.CATEGORY_BROWSABLE);
        links.addDataScheme("http");
        links.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, links);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        activities.push(Robolectric.buildActivity(VPUnityActivity.class, launch).setup());
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            // The emptiness check comes before readLine, so no further line is consumed once the
            // last activity has finished.
            for (String line; !activities.isEmpty() && (line = in.readLine()) != null; ) {
                // Blank lines and lines starting with # are skipped without being echoed.
                if (!line.trim().isEmpty() && !line.startsWith("#")) {
                    System.out.println("> " + line);
                    perform(arguments(line));
                    settle();
                }
            }
        } finally {
            // Teardown runs even when a line throws, top activity first; the settle afterwards
            // lets work posted during destruction run before the server stops.
            while (!activities.isEmpty()) {
                activities.pop().pause().stop().destroy();
            }
            settle();
            server.stop();
        }
    }

    private static List<String> arguments(String line) {
        List<String> arguments = new ArrayList<>();
        Matcher matcher = ARGUMENT.matcher(line);
        while (matcher.find()) {
            // Group 1 is null unless the quoted branch matched; '' therefore yields an
            // empty-string argument.
            arguments.add(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));
        }
        return arguments;
    }

    private void perform(List<String> words) throws Exception {
        // The line has non-space text, so at least one word is present.
        String name = words.get(0);
        List<String> args = words.subList(1, words.size());
        Activity top = activities.peek().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean dialogOnTop = dialog != null && dialog.isShowing();
        // A dialog that is still showing takes key events and taps ahead of the activity under it.
        Window.Callback front = dialogOnTop ? dialog : top;
        View shown = (dialogOnTop ? dialog.getWindow() : top.getWindow()).getDecorView();
        switch (name) {
            case "!back":
                // Sends down then up, the pair a back press produces.
                front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "!tap":
                // An argument without "://" is taken as button text and matched exactly against
                // the button's label.
                if (!args.get(0).contains("://")) {
                    View button = findShown(shown, view -> view instanceof Button && args.get(0).equals(((Button) view).getText().toString()));
                    if (button == null) {
                        System.out.println("no button " + args.get(0) + " shown");
                    } else {
                        button.performClick();
                    }
                    break;
                }
                WebView page = (WebView) findShown(shown, view -> view instanceof WebView);
                if (page == null) {
                    System.out.println("no ad shown");
                } else {
                    // Hands the URL straight to the page's WebViewClient, as if the ad had
                    // navigated to it.
                    shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, args.get(0));
                }
                break;
            case "!wait":
                // Time passes in 100 ms steps, so "!wait 250" runs steps at 0, 100 and 200,
                // advancing 300 ms. The 10 ms sleeps give background threads a chance to run.
                for (long waited = 0; waited < Long.parseLong(args.get(0)); waited += 100) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(10);
                }
                break;
            case "!credit":
                InnovalueSDK.getInstance().addPoint(args.get(0), Integer.parseInt(args.get(1)));
                break;
            case "!push":
                Bundle payload = new Bundle();
                payload.putString("title", args.get(0));
                payload.putString("message", args.get(1));
                payload.putString("campaignId", args.get(2));
                AdSdk.treatPushMessage(top, payload);
                break;
            default:
                // Any word that is not a gesture is treated as a binder method name.
                call(name, args);
        }
    }

    /** Calls the binder's public method of that name and argument count, as Unity does. */
    private static void call(String name, List<String> args) throws Exception {
        for (Method method : VPUnityBinder.class.getMethods()) {
            // Matches only on name and argument count; when overloads share a count, whichever
            // getMethods lists first is called.
            if (method.getName().equals(name) && method.getParameterCount() == args.size()) {
                Class<?>[] types = method.getParameterTypes();
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    values[i] = convert(args.get(i), types[i]);
                }
                // An exception thrown by the method arrives wrapped in InvocationTargetException
                // and ends the run through the finally in run.
                Object result = method.invoke(VPUnityBinder.gInstance, values);
                if (method.getReturnType() != void.class) {
                    System.out.println("= " + result);
                }
                return;
            }
        }
        System.out.println("no binder method " + name + " with " + args.size() + " arguments");
    }

    /**
     * For example, "1,2,3" for a long[] parameter gives {1, 2, 3}. A boolean is true only for
     * "true" in any case. Unparsable numbers throw NumberFormatException, and any parameter type
     * not listed gets the raw string.
     */
    private static Object convert(String value, Class<?> type) {
        if (type == int.class) {
            return Integer.parseInt(value);
        } else if (type == long.class) {
            return Long.parseLong(value);
        } else if (type == double.class) {
            return Double.parseDouble(value);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(value);
        } else if (type == long[].class) {
            String[] parts = value.split(",");
            long[] longs = new long[parts.length];
            for (int i = 0; i < parts.length; i++) {
                longs[i] = Long.parseLong(parts[i]);
            }
            return longs;
        }
        return value;
    }

    /** As the device does, gives each SurfaceView its surface. */
    private static void giveSurfaces(View view) {
        if (view instanceof SurfaceView) {
            SurfaceHolder holder = ((SurfaceView) view).getHolder();
            // Each callback registered on the view's fake holder is told the surface was created,
            // handing it the view's real holder.
            for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(holder);
            }
        }
        // The loop condition stops at once for a non-group view.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            giveSurfaces(((ViewGroup) view).getChildAt(i));
        }
    }

    /** The shown view that is wanted, the one drawn last (on top) first. */
    private static View findShown(View view, Predicate<View> wanted) {
        // A parent that passes is returned before its children are searched.
        if (wanted.test(view) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Children are searched from the last index down, so the one drawn on top wins.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = findShown(((ViewGroup) view).getChildAt(i), wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Lets the main looper and background work run, starts the activities the app asked for, as
     * Android does, and drops those that finished.
     */
    private void settle() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Twenty rounds with 25 ms sleeps make each settle take at least half a second of wall
        // time, giving background work and its posted callbacks several chances to land.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started;
            // Starts asked for on the application are handled first, then those asked for on each
            // live activity.
            while ((started = shadowOf(app).getNextStartedActivity()) != null) {
                start(started);
            }
            for (ActivityController<? extends Activity> controller : activities) {
                while ((started = shadowOf(controller.get()).getNextStartedActivity()) != null) {
                    start(started);
                }
            }
            // Finished activities are popped only from the top, and the one revealed is resumed as
            // Android would do.
            while (!activities.isEmpty() && activities.peek().get().isFinishing()) {
                System.out.println("[android] finished " + activities.peek().get().getClass().getSimpleName());
                activities.pop().pause().stop().destroy();
                if (!activities.isEmpty()) {
                    activities.peek().resume();
                }
            }
            Thread.sleep(25);
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        // A link, whether or not the app named the browser's activity, opens in another app.
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            System.out.println("[android] opened " + intent.getDataString());
            return;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // The current front activity is paused before the new one is pushed and set up.
            activities.peek().pause();
            activities.push(Robolectric.buildActivity(type, intent).setup());
            System.out.println("[android] started " + type.getSimpleName());
            // Surfaces are given only after setup, once the new activity's views exist.
            giveSurfaces(activities.peek().get().getWindow().getDecorView());
        } catch (ClassNotFoundException e) {
            // An unknown class is reported and the stack is left unchanged.
            System.out.println("[android] no activity " + intent.getComponent().getClassName());
        }
    }
}
