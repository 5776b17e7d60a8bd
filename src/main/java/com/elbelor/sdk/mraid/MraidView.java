/*
 * A WebView that hosts ad HTML and serves as the native side of a JavaScript bridge. loadHtml
 * clears the ready flag for each page. Until ready is set again and executePendingTasks is called,
 * JavaScript work sent through runWhenReady waits in a list and then runs in order. Page commands
 * arrive at handleCommand, which dispatches by name to handlers that report purchases, rewards and
 * opened links to the view listener, start the video activity, call the custom action handler, or
 * post tasks to the view's queue. After dispatch, handleCommand always acknowledges the command to
 * the page. Touches are tracked in dips, and a synthetic touchcancel is sent into the page when a
 * tap has been cancelled or the view listener consumes it.
 */
package com.elbelor.sdk.mraid;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.elbelor.sdk.AdSdk;
import com.elbelor.sdk.ActionTypes;
import com.elbelor.sdk.AdCore;
import com.elbelor.sdk.BaseWebViewClient;
import com.elbelor.sdk.CustomActionHandler;
import com.elbelor.sdk.EventSender;
import com.elbelor.sdk.InAppPurchase;
import com.elbelor.sdk.Reward;
import com.elbelor.sdk.RewardType;
import com.elbelor.sdk.VPVideoActivity;
import com.elbelor.sdk.VideoAdListener;
import com.elbelor.sdk.VideoAdParams;
import com.elbelor.sdk.util.DipUtils;
import com.elbelor.sdk.util.Logger;
import com.elbelor.sdk.util.QueryParams;
import com.elbelor.sdk.util.SdkUtils;
import com.elbelor.sdk.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class MraidView extends WebView {
    protected MraidViewListener viewListener;
    protected VideoAdListener videoAdListener;
    private SizeListener textResizeListener;

    /**
     * Holds work deferred while ready is false; executePendingTasks runs it in insertion order and
     * then clears the list.
     */
    private ArrayList<Runnable> pendingTasks = new ArrayList<>();

    /**
     * Package-visible so other code in this package can mark the page ready; loadHtml resets it to
     * false for every new page.
     */
    boolean ready = false;
    /**
     * Set by markVimpRequested and reset by loadHtml, so it describes only the current page.
     */
    private boolean vimpRequested = false;

    /**
     * Start of the current tap in dips. -100 is the sentinel for no tap in progress; any negative
     * value fails the >= 0 checks in onTouchEvent.
     */
    private float touchStartX = -100f;
    private float touchStartY = -100f;

    private HashMap<String, String> textAdStyle;
    /**
     * Copied into the video ad parameters in openVideo.
     */
    protected int placement = 0;

    /**
     * Built during field initialisation, which runs after super(context) and before the
     * constructor body, so it already exists when configureWebView installs it.
     */
    protected BaseWebViewClient bridgeClient = new MraidViewClient(this, this, getContext());

    private WebChromeClient chromeClient = new MraidChromeClient(this);

    protected String location;
    /**
     * Held weakly so this view does not keep the core alive; getCore can return null once the core
     * is collected.
     */
    private WeakReference<AdCore> coreRef;

    /**
     * configureWebView runs before the listener is stored. Because it is protected and called from
     * the constructor, a subclass override runs before that subclass's own fields are initialised.
     * The theme-taking getColor overload is used from API 23.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public MraidView(AdCore core, Context context, String location, int placement, MraidViewListener listener) {
        super(context);

        coreRef = new WeakReference<>(core);
        this.location = location;
        this.placement = placement;

        configureWebView();

        viewListener = listener;

        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setBackgroundColor(getResources().getColor(android.R.color.transparent, null));
        } else {
            setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
        setOnLongClickListener(new LongClickConsumer(this));
        setLongClickable(false);
    }

    public void setOnVideoAdListener(VideoAdListener listener) {
        videoAdListener = listener;
    }

    public void setOnViewListener(MraidViewListener listener) {
        viewListener = listener;
    }

    public void setOnTextAdResizeListener(SizeListener listener) {
        textResizeListener = listener;
    }

    public boolean getVimpRequested() {
        return vimpRequested;
    }

    public void setTextAdStyle(HashMap<String, String> style) {
        textAdStyle = style;
    }

    /**
     * DOWN records the start, MOVE abandons the tap once it drifts too far, and UP either cancels
     * the tap in the page or lets it through. Every path except the two early returns on UP still
     * hands the event to WebView.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        float viewX = DipUtils.pxToDip(event.getX());
        float viewY = DipUtils.pxToDip(event.getY());

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = viewX;
                touchStartY = viewY;
                break;
            case MotionEvent.ACTION_UP:
                // No live tap, because the start was reset by a move, cancel or earlier UP: the
                // page gets a touchcancel and WebView never sees this UP.
                if (touchStartX < 0 || touchStartY < 0) {
                    dispatchMouseEvent("touchcancel", viewX, viewY);
                    return true;
                }

                // The view listener gets the first chance at a completed tap; if it handles the
                // tap, the page is sent a touchcancel so it does not also act on it.
                if (viewListener != null && viewListener.onTouch(event)) {
                    dispatchMouseEvent("touchcancel", viewX, viewY);
                    touchStartX = -100;
                    touchStartY = -100;
                    return true;
                } else {
                    // Reset so that a later UP without a fresh DOWN takes the cancel path.
                    touchStartX = -100;
                    touchStartY = -100;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A move of 10 or more from the start point is no longer a tap
                if (touchStartX >= 0 && touchStartY >= 0) {
                    float xDelta = Math.abs(touchStartX - viewX);
                    float yDelta = Math.abs(touchStartY - viewY);
                    // Compares squared distance against 100, which is a 10-dip radius without a
                    // square root. For example, deltas of 6 and 8 give 36 + 64 = 100 and end the
                    // tap.
                    if ((xDelta * xDelta + yDelta * yDelta) >= 100) {
                        touchStartX = -100;
                        touchStartY = -100;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                touchStartX = -100;
                touchStartY = -100;
                break;
            default:
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Runs the task at once when ready; otherwise appends it to pendingTasks. A task queued while
     * ready is false waits for the next executePendingTasks call.
     */
    protected void runWhenReady(Runnable runnable) {
        if (ready) {
            runnable.run();
        } else {
            pendingTasks.add(runnable);
        }
    }

    /**
     * Does not set ready itself, so runWhenReady keeps queueing until ready is set separately.
     */
    final void executePendingTasks() {
        Logger.debug("MraidView", "executePendingTasks");
        for (Runnable task : pendingTasks) {
            task.run();
        }
        pendingTasks.clear();
    }

    // Dispatches a synthetic mouse event at the given point, descending into nested frames
    private void dispatchMouseEvent(String event, float x, float y) {
        // Coordinates are truncated to whole dips by the %d casts. While the hit element has its
        // own contentDocument, the script subtracts the offsets along the element's offsetParent
        // chain and hit-tests again inside that document, then dispatches to the innermost
        // element. For example, a tap at (150, 300) over a frame at offset (20, 100) is retested
        // at (130, 200) inside it.
        String js = String.format(
                Locale.US,
                "(function() {\n" +
                        "var evt = document.createEvent('MouseEvents');\n" +
                        "var ename = '%s';\n" +
                        "var x = %d;\n" +
                        "var y = %d;\n" +
                        "evt.initMouseEvent(ename, true, true, window, 1, x, y, x, y, " +
                        "false, false, false, false, 0, null);\n" +
                        "var d = document;\n" +
                        "var e = d.elementFromPoint(x,y);\n" +
                        "while(e.contentDocument) {\n" +
                        "    var ep = e;\n" +
                        "    var offsets = '';\n" +
                        "    while(ep && ep != d) {\n" +
                        "        x -= parseInt(ep.offsetLeft);\n" +
                        "        y -= parseInt(ep.offsetTop);\n" +
                        "        offsets += ep.tagName + '-' + ep.offsetTop + ',';\n" +
                        "        ep = ep.offsetParent;\n" +
                        "    }\n" +
                        "    d = e.contentDocument;\n" +
                        "    e = d.elementFromPoint(x,y);\n" +
                        "}\n" +
                        "e.dispatchEvent(evt);\n" +
                        "})();",
                event, (int)x, (int)y);

        // Queued like any other page script, so it only runs once the page is ready.
        runWhenReady(
                new JsEvalTask(this, js));
    }

    /**
     * Unknown command names fall through the switch without error, yet every command is
     * acknowledged through notifyCallComplete and the method always returns true.
     */
    final boolean handleCommand(String command, QueryParams params) {

        switch (command) {
            case "open":
                open(params);
                break;
            case "inAppPurchase":
                inAppPurchase(params);
                break;
            case "reward":
                reward(params);
                break;
            case "close":
                close(params);
                break;

            case "viewableImpression":
                viewableImpression(params);
                break;
            case "blockCampaign":
                blockCampaign(params);
                break;
            case "blockContent":
                blockContent(params);
                break;
            case "trackAsk":
                trackAsk(params);
                break;
            case "trackUrl":
                trackUrl(params);
                break;

            case "openVideo":
                openVideo(params);
                break;
            case "customAction":
                customAction(params);
                break;
            case "notifyTextAdOpened":
                notifyTextAdOpened(params);
                break;
            case "requestToResizeTextAd":
                requestResize(params);
                break;
            case "nextAd":
                nextAd(params);
                break;
        }

        // Runs after the handler returns, so for handlers that only post a task the page is
        // acknowledged before that task runs.
        notifyCallComplete(command);

        return true;
    }

    /**
     * The page sends dips and the resize listener receives pixels converted by DipUtils.dipToPx;
     * with no listener registered the request is dropped.
     */
    private void requestResize(QueryParams params) {
        int widthDp = params.getInt("width");
        int heightDp = params.getInt("height");
        int widthPx = DipUtils.dipToPx(widthDp);
        int heightPx = DipUtils.dipToPx(heightDp);
        if (textResizeListener != null) {
            textResizeListener.onSizeChanged(widthPx, heightPx);
        }
    }

    /**
     * Sends the stored text ad style to the page once it is ready, or an empty JSON object when no
     * style was set.
     */
    private void notifyTextAdOpened(QueryParams params) {
        JSONObject json;
        HashMap<String, String> jsonParams = textAdStyle;
        if (jsonParams == null) {
            jsonParams = new HashMap<>();
        }

        json = new JSONObject(jsonParams);

        final String styleJSON = json.toString();
        runWhenReady(new TextAdStyleTask(this, styleJSON));
    }

    /**
     * The params value is a comma-separated list of name=value pairs, each side URL-decoded as
     * UTF-8. For example, a=1,b=x%20y,c yields a=1, b=x y and c with an empty value. Text after a
     * second '=' in one pair is dropped.
     */
    private void customAction(QueryParams params) {
        String type = params.get("action");
        HashMap<String, String> customParams = new HashMap<>();
        if (params.containsKey("params") && params.get("params") != null && params.get("params").length() > 0) {
            String[] split = params.get("params").split(",");
            for (String pair : split) {
                try {
                    String[] kvPair = pair.split("=");
                    String name = URLDecoder.decode(kvPair[0], "UTF-8");
                    String value = kvPair.length > 1 ? URLDecoder.decode(kvPair[1], "UTF-8") : "";
                    customParams.put(name, value);
                } catch (UnsupportedEncodingException ignored) { }
            }
        }

        // With no custom action handler registered, the action is dropped without notice.
        CustomActionHandler customActionHandler = AdSdk.getInstance().getCustomActionHandler();
        if (customActionHandler != null) {
            customActionHandler.onCustomAction(ActionTypes.fromString(type), customParams);
        }
    }

    /**
     * Records the ask before launching the video activity. closeOnComplete is on unless the page
     * sends exactly false, while closeOnAbort and closeOnCancel are off unless it sends exactly
     * true; lockRotation is the inverse of rotatable.
     */
    private void openVideo(QueryParams params) {
        trackAsk(params);

        String contentSeq = params.get("contentSeq");
        VideoAdParams videoAdParams = new VideoAdParams();
        // The listener, this view and the context travel as weak references, so the video activity
        // does not keep them alive.
        videoAdParams.videoAdListener = new WeakReference<>(videoAdListener);
        videoAdParams.mraidView = new WeakReference<>(this);
        videoAdParams.context = new WeakReference<Context>(getContext());
        videoAdParams.location = location;

        videoAdParams.closeOnComplete = !StringUtils.equal(params.get("closeOnComplete"), "false");
        videoAdParams.closeOnAbort = StringUtils.equal(params.get("closeOnAbort"), "true");
        videoAdParams.closeOnCancel = StringUtils.equal(params.get("closeOnCancel"), "true");

        videoAdParams.videoUrl = params.get("videoUrl");
        videoAdParams.videoWatchAsk = params.get("videoWatchAsk");
        videoAdParams.landingUrl = params.get("landingUrl");
        videoAdParams.lockRotation = !params.getBoolean("rotatable");

        videoAdParams.placement = placement;
        videoAdParams.blockBackKey = params.getBoolean("blockBackKey");
        videoAdParams.skipAfter = params.getInt("skipAfter");
        videoAdParams.startMuted = params.getBoolean("startMuted");

        videoAdParams.rewardName = params.get("rewardName");
        videoAdParams.rewardAmount = params.getInt("rewardAmount");

        videoAdParams.contentSeq = contentSeq;

        VPVideoActivity.start(getContext(), videoAdParams, contentSeq);
    }

    /**
     * Posted through the view's message queue rather than run inline, so the work happens after
     * handleCommand has returned and acknowledged the command.
     */
    private void trackUrl(QueryParams params) {
        post(new OpenUrlTask(this, params));
    }

    private void trackAsk(QueryParams params) {
        post(new AskCoreTask(this, params));
    }

    /**
     * Returns null when the core has been garbage collected; callers must check.
     */
    final AdCore getCore() {
        return coreRef == null ? null : coreRef.get();
    }

    /**
     * Calls the page's mraidbridge.nativeCallComplete with the command name so the page knows its
     * request was handled.
     */
    private void notifyCallComplete(String command) {
        bridgeClient.loadJavascript(String.format("window.mraidbridge.nativeCallComplete('%s')", command));
    }

    /**
     * Resolves and opens the target through SdkUtils.openDeepLink, then reports the resulting URL
     * and location to the view listener with a fixed result code. The ad-open event and the ask
     * are recorded even when there is no view listener.
     */
    private void open(QueryParams params) {
        String targetUrl = SdkUtils.openDeepLink(getContext(), params);

        if (viewListener != null) {
            Intent intent = new Intent();
            intent.putExtra("location", location);
            intent.putExtra("url", targetUrl);
            viewListener.onActivityResult(200030304, intent);
        }

        EventSender.getInstance().onAdOpened();
        trackAsk(params);
    }

    /**
     * The purchase is built only when the SDK has a listener but is delivered through the view
     * listener, so both must be set for it to be reported. The campaignId and contentId params
     * fill the purchase's landing URL and impression id arguments. The ask is tracked in every
     * case.
     */
    private void inAppPurchase(QueryParams params) {

        String name = params.get("name");
        int quantity = params.getInt("quantity");
        String productId = params.get("productId");
        String landingUrl = params.get("campaignId");
        String impressionId = params.get("contentId");

        AdSdk adSdk = AdSdk.getInstance();
        if (adSdk.getListener() != null) {
            InAppPurchase inAppPurchase = new InAppPurchase(name, productId, quantity, landingUrl, impressionId);
            if (viewListener != null) {
                Intent intent = new Intent();
                intent.putExtra("purchase", inAppPurchase);
                intent.putExtra("location", location);
                viewListener.onActivityResult(200030303, intent);
            }
        }

        trackAsk(params);
    }

    /**
     * Builds count rewards from indexed keys, all sharing one type and campaign id; for example,
     * count 2 reads name0, quantity0, name1 and quantity1. A count of zero or less still sends an
     * empty list when a view listener exists.
     */
    private void reward(QueryParams params) {

        AdSdk adSdk = AdSdk.getInstance();
        if (adSdk.getListener() != null) {
            ArrayList<Reward> rewards = new ArrayList<>();
            int count = params.getInt("count");
            String type = params.get("type");
            String campaignId = params.get("campaignId");

            for (int i = 0; i < count; i++) {
                String name = params.get(String.format(Locale.US, "name%d", i));
                int quantity = params.getInt(String.format(Locale.US, "quantity%d", i));
                rewards.add(new Reward(RewardType.fromString(type), name, quantity, campaignId));
            }

            if (viewListener != null) {
                Intent intent = new Intent();
                intent.putExtra("rewards", rewards);
                intent.putExtra("location", location);
                viewListener.onActivityResult(200030302, intent);
            }
        }

        trackAsk(params);
    }

    /**
     * Hiding happens in a posted HiddenTask; the page's parameters play no part.
     */
    private void close(QueryParams params) {
        post(new HiddenTask(this));
    }

    private void blockCampaign(QueryParams params) {
        post(new CampaignBlockTask(this, params));
    }

    private void blockContent(QueryParams params) {
        post(new ContentBlockTask(this, params));
    }

    /**
     * A viewable impression is recorded only as an ask carrying the page's parameters.
     */
    private void viewableImpression(QueryParams params) {
        trackAsk(params);
    }

    private void nextAd(QueryParams params) {
        post(new MraidEventTask(this, params));
    }

    /**
     * The flag is set at once, but the page is told only when ready; loadHtml clears the flag for
     * the next page.
     */
    public void markVimpRequested() {
        vimpRequested = true;

        runWhenReady(new RequestVimpTask(this));
    }

    /**
     * Goes through runWhenReady, so states sent before the page is ready are replayed in order
     * afterwards.
     */
    public void sendActivityState(ActivityState activityState) {
        runWhenReady(new ActivityTypeTask(this, activityState));
    }

    /**
     * Video events sent before the page is ready are queued and delivered in the order they were
     * sent.
     */
    public void sendVideoEvent(String state, int position, int duration, String extra) {
        runWhenReady(new VideoEventTask(this, state, position, duration, extra));
    }

    /**
     * JavaScript is enabled so the page can reach the bridge. From API 17, page media may start
     * playing without a user gesture. Plugin state is only set below API 18.
     */
    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    protected void configureWebView() {
        Logger.verbose("MraidView", "MraidView init");

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        }
        settings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        // Only on API 14 to 18 is the layer type changed: no layer below 16 and a software layer
        // from 16 to 18.
        if ((Build.VERSION_CODES.ICE_CREAM_SANDWICH <= Build.VERSION.SDK_INT) &&
                (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                setLayerType(View.LAYER_TYPE_NONE, null);
            } else {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }

        setWebViewClient(bridgeClient);
        setWebChromeClient(chromeClient);
    }

    /**
     * Clears ready and the vimp flag before loading, so new JavaScript work waits for the new
     * page; tasks already queued stay queued and run at the next flush.
     */
    public void loadHtml(String html, String baseUrl, String askUrl) {
        ready = false;
        vimpRequested = false;
        Logger.debug("MraidView", "html loading : " + html);
        this.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);

        // A TouchListener with the ask URL is attached only when the URL is non-empty; otherwise
        // any listener set for an earlier page stays in place.
        if (StringUtils.isNotEmpty(askUrl)) {
            setOnTouchListener(new TouchListener(this, askUrl));
        }
    }

    public boolean isReady() {
        return ready;
    }
}
