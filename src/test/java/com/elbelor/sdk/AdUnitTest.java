package com.elbelor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitialActivity;
import com.appnexus.opensdk.BannerAdView;
import com.appnexus.opensdk.InterstitialAdView;
import com.elbelor.sdk.device.Preferences;
import com.elbelor.sdk.impression.AdImpression;
import com.elbelor.sdk.impression.ImpressionParser;
import com.elbelor.sdk.impression.LoadRequestBuilder;
import com.elbelor.sdk.util.DipUtils;
import com.elbelor.sdk.vast.VastImpression;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdActivity;
import com.google.android.gms.ads.g;
import com.google.android.gms.ads.j;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import server.AdServerStandIn;

public class AdUnitTest extends ServerTestBase {
    private static final String LANDING = "http://example.com/landing";
    /**
     * Synchronized because the listener may add from a thread other than the one that polls the
     * list in waitFor.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    /** Records each SdkEventListener call as one line. */
    private final SdkEventListener listener = new SdkEventListener() {
        @Override
        public void onRequestedPurchase(AdSdk sdk, String placement, InAppPurchase purchase) {
            events.add("purchase " + placement + " " + purchase.getProductId() + " " + purchase.getQuantity());
        }

        @Override
        public void onRequestedReward(AdSdk sdk, String placement, ArrayList<Reward> rewards) {
            // Only the first reward is recorded; tests send a single one.
            events.add("reward " + placement + " " + rewards.get(0).getName() + " " + rewards.get(0).getQuantity());
        }

        @Override
        public void onCachedInterstitial(AdSdk sdk, String placement) {
            events.add("cached " + placement);
        }

        @Override
        public void onFailedToCacheInterstitial(AdSdk sdk, String placement, String error) {
            events.add("failed to cache " + placement + " " + error);
        }

        @Override
        public void onFailedToOpenInterstitial(AdSdk sdk, String placement, String error) {
            events.add("failed to open " + placement + " " + error);
        }

        @Override
        public void onClosedInterstitial(AdSdk sdk, String placement) {
            events.add("closed " + placement);
        }

        @Override
        public void onRequestedOpen(AdSdk sdk, String placement, String url) {
            events.add("open " + placement + " " + url);
        }

        @Override
        public void onReadyToOpenInterstitial(AdSdk sdk, String placement) {
            events.add("ready " + placement);
        }
    };

    /** Keeps what a loadAd request answered. */
    private static class Result implements AdListener2 {
        /**
         * Set by adPrepared; load waits until this or notFound is set.
         */
        AdContainer container;
        boolean notFound;

        @Override
        public void adPrepared(AdContainer container) {
            this.container = container;
        }

        @Override
        public void adNotFound() {
            notFound = true;
        }
    }

    @Before
    public void listen() {
        sdk.setSdkEventListener(listener);
    }

    @After
    public void forgetHandlers() {
        // Clears the handlers that individual tests install, so none of them affects how the next
        // test opens interstitials.
        sdk.setBeforeOnReadyHandler(null);
        sdk.setEndingInterstitialListener(null);
        sdk.setCustomActionHandler(null);
    }

    private void waitFor(Callable<Boolean> condition) throws Exception {
        // 200 rounds of 25 ms give the condition about five seconds before the test fails.
        for (int i = 0; i < 200; i++) {
            // Runs tasks posted to the main looper, which under Robolectric would otherwise stay
            // queued and never let the condition become true.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        // The recorded events go into the failure message to show how far the flow got.
        fail("timed out; events " + events);
    }

    private void awaitEvent(final String event) throws Exception {
        waitFor(() -> events.contains(event));
    }

    private Result load(String placement) throws Exception {
        final Result result = new Result();
        // AdSize2.BANNER is why the ad request carries a placementHeight of 50.
        sdk.loadAd(new LoadRequestBuilder(activity, placement, AdSize2.BANNER, result).build());
        waitFor(() -> result.container != null || result.notFound);
        return result;
    }

    /** The interstitial shown over the activity, or null. */
    private AdContainer2 shown() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Scans only direct children of the content view; an interstitial nested deeper would not
        // be found.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof AdContainer2) {
                return (AdContainer2) content.getChildAt(i);
            }
        }
        return null;
    }

    /** Has the shown ad's page ask for a mraid:// command. */
    private void command(String url) {
        // Needs an interstitial on screen: shown() returning null makes this throw, and the ad
        // page is expected to be the container's first child.
        WebView page = (WebView) shown().getChildAt(0);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
        // Lets the command's main-thread effects finish before the caller asserts on them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void openShown(String placement) throws Exception {
        sdk.openInterstitial(activity, placement);
        waitFor(() -> shown() != null);
    }

    @Test
    public void loadAdPreparesTheOwnAdWithItsAssetCached() throws Exception {
        Result result = load("banner");

        assertEquals(1, result.container.getAds().size());
        // Filling the template with the ad's asset yields a file: URL, meaning the image was
        // downloaded to local storage rather than linked remotely.
        assertTrue(ImpressionParser.fillTemplate(result.container.getAds().get(0), null).contains("<img src=\"file:"));
        AdServerStandIn.Request request = await("placement", "banner");
        assertEquals("/ad", request.path);
        assertEquals("50", request.params.get("placementHeight"));
        // The asset itself is fetched from the server as GET /logo.png.
        waitFor(() -> server.getReceived().toString().contains("GET /logo.png"));
        // The "blank" placement must still yield exactly one ad.
        assertEquals(1, load("blank").container.getAds().size());
    }

    @Test
    public void noFillReportsNotFoundAndCacheFailure() throws Exception {
        assertTrue(load("nothing").notFound);

        sdk.cacheInterstitial(activity, "nothing");
        // A placement with no fill fails to cache with VPErrorTypeEmptyInterstitial, and opening
        // it fails with the same type.
        awaitEvent("failed to cache nothing VPErrorTypeEmptyInterstitial");
        assertFalse(sdk.hasCachedInterstitial("nothing"));
        sdk.openInterstitial(activity, "nothing");
        awaitEvent("failed to open nothing VPErrorTypeEmptyInterstitial");
    }

    @Test
    public void vastWrapperIsFollowedToAVastAd() throws Exception {
        Result result = load("video");

        AdImpression ad = result.container.getAds().get(0);
        assertTrue(ad instanceof VastImpression);
        // The returned ad is the inline one, so the wrapper was replaced by the ad fetched from
        // /inline.xml.
        assertEquals("inline-1", ((VastImpression) ad).getVast().ads.get(0).id);
        assertNotNull(await("placement", "video"));
        assertTrue(server.getReceived().toString().contains("GET /inline.xml"));
    }

    @Test
    public void cacheInterstitialReportsCachedAndHasIt() throws Exception {
        sdk.cacheInterstitial(activity, "interstitial");

        awaitEvent("cached interstitial");
        assertTrue(sdk.hasCachedInterstitial("interstitial"));
    }

    @Test
    public void openInterstitialWaitsForTheHandlerThenShowsUntilClosed() throws Exception {
        final List<String> asked = new ArrayList<String>();
        BeforeOnReadyHandler handler = new BeforeOnReadyHandler() {
            @Override
            public void beforeOnReady(Activity activity, String placement) {
                // Records the placement but does not continue, so the interstitial stays unshown
                // until the test calls continueInvokingInterstitial.
                asked.add(placement);
            }

            @Override
            public boolean allowInvokingAfterOpening() {
                return true;
            }
        };
        sdk.setBeforeOnReadyHandler(handler);
        sdk.openInterstitial(activity, "interstitial");
        waitFor(() -> !asked.isEmpty());
        // While the handler holds it back, nothing is added to the activity.
        assertNull(shown());

        // Continuing fires onReadyToOpenInterstitial and puts the ad on screen before returning,
        // as the next two lines check without waiting.
        handler.continueInvokingInterstitial();
        assertEquals("ready interstitial", events.get(0));
        // The HTML arrives unescaped in the page data, ampersand included.
        assertTrue(shadowOf((WebView) shown().getChildAt(0)).getLastLoadDataWithBaseURL().data.contains("<p>Interstitial & more</p>"));

        // An mraid close removes the container from the activity and reports onClosedInterstitial.
        command("mraid://close");
        assertNull(shown());
        awaitEvent("closed interstitial");
    }

    @Test
    public void shownAdResultsReachTheApp() throws Exception {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Registers a browser for the landing URL so that opening it can start an activity.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(LANDING)), browser);
        openShown("interstitial");

        // Index 0 holds the "ready interstitial" event from openShown, so results from these
        // commands start at index 1.
        command("mraid://reward?count=1&type=coin&campaignId=cmp-interstitial&name0=gem&quantity0=5&ask=reward-ask");
        command("mraid://inAppPurchase?name=Gems&productId=gem-10&quantity=2&campaignId=cmp-interstitial&contentId=2");
        // The url parameter is percent-decoded before it is opened and reported.
        command("mraid://open?url=http%3A%2F%2Fexample.com%2Flanding");
        assertEquals("reward interstitial gem 5", events.get(1));
        assertEquals("purchase interstitial gem-10 2", events.get(2));
        assertEquals("open interstitial " + LANDING, events.get(3));
        assertEquals(LANDING, shadowOf(activity).getNextStartedActivity().getDataString());
        command("mraid://open?url=nothing%3A%2F%2Fhere");
        assertEquals("open interstitial null", events.get(4));
        // The ask value on the reward command is reported to the server in a "campaign" event.
        assertEquals("campaign", await("ask", "reward-ask").params.get("eventName"));

        final List<String> actions = new ArrayList<String>();
        sdk.setCustomActionHandler((type, params) -> actions.add(type + " " + params));
        // The params value is decoded and split into a map: "channel%3Dmail" becomes
        // {channel=mail}, and "urgent", having no "=", becomes {urgent=}.
        command("mraid://customAction?action=share&params=channel%3Dmail");
        command("mraid://customAction?action=flag&params=urgent");
        assertEquals("[share {channel=mail}, flag {urgent=}]", actions.toString());
        command("mraid://requestToResizeTextAd?width=100&height=40");
        // The requested height of 40 is in dip, so the container's height equals the pixels
        // dipToPx(40) returns.
        assertEquals(DipUtils.dipToPx(40), shown().getLayoutParams().height);
    }

    @Test
    public void blockedCampaignIsSkipped() throws Exception {
        openShown("interstitial");
        // Blocking the campaign until a far-future date makes the next cache of the same placement
        // find no ad.
        command("mraid://blockCampaign?blocked=true&campaignId=cmp-interstitial&untilDate=2999-01-01T00:00:00Z");

        sdk.cacheInterstitial(activity, "interstitial");
        awaitEvent("failed to cache interstitial VPErrorTypeEmptyInterstitial");
    }

    @Test
    public void expiredAdIsLoadedAnew() throws Exception {
        sdk.cacheInterstitial(activity, "expiring");
        awaitEvent("cached expiring");
        // Sleeps just over a second so that the cached ad is treated as expired when it is opened.
        Thread.sleep(1100);

        openShown("expiring");
        int requests = 0;
        for (AdServerStandIn.Request request : server.getReceived()) {
            if ("expiring".equals(request.params.get("placement"))) {
                requests++;
            }
        }
        // One request came from caching and one from reloading the expired ad on open.
        assertEquals(2, requests);
    }

    @Test
    public void bannerShowsItsAdUntilDestroyed() throws Exception {
        AdContainer2 banner = new AdContainer2(activity);
        banner.setAd(load("banner").container.getAds().get(0));

        WebView page = (WebView) banner.getChildAt(0);
        // The banner page shows its cached asset through a file: URL.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("file:"));
        banner.destroy();
        // Destroying the banner removes its page from the container.
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void nativeInterstitialShowsItsOptions() throws Exception {
        openShown("native");

        // The native ad's ask value reaches the server as it is shown.
        await("ask", "vimp-native");
        // The container's second child holds the option buttons, with Close at index 1.
        LinearLayout buttons = (LinearLayout) shown().getChildAt(1);
        assertEquals("Close", ((Button) buttons.getChildAt(1)).getText().toString());
        // The first option closes the ad and blocks its content, recorded in Preferences under
        // CONTENT and id 5.
        buttons.getChildAt(0).performClick();
        assertNull(shown());
        awaitEvent("closed native");
        assertTrue(Preferences.isBlocked("CONTENT", "5"));
    }

    @Test
    public void passbackFallsBackToTheNextOneThenOpensUntilClosed() throws Exception {
        // With j's next load set to fail, the fallback placement must still cache, open and close,
        // as the events check.
        j.failNextLoad = true;
        cacheOpenAndClose("fallback", com.google.android.gms.ads.AdActivity.class);
        assertEquals("[cached fallback, ready fallback, closed fallback]", events.toString());
    }

    @Test
    public void backupAdsAreCachedOnceThePassbacksFail() throws Exception {
        j.failNextLoad = true;
        sdk.cacheInterstitial(activity, "backup");
        awaitEvent("cached backup");

        openShown("backup");
        // The shown page is the backup ad, so backup ads replace the passbacks after they fail.
        assertTrue(shadowOf((WebView) shown().getChildAt(0)).getLastLoadDataWithBaseURL().data.contains("Backup"));
    }

    @Test
    public void handlerVetoesANetworkAdReadyAfterOpeningButNotACachedOne() throws Exception {
        sdk.setBeforeOnReadyHandler(new BeforeOnReadyHandler() {
            @Override
            public void beforeOnReady(Activity activity, String placement) {
            }

            @Override
            public boolean allowInvokingAfterOpening() {
                // False makes the handler refuse an interstitial that becomes ready only after
                // opening was asked for.
                return false;
            }
        });
        sdk.openInterstitial(activity, "mediated");

        // Opening an uncached mediated placement is canceled by the handler, and no network
        // activity starts.
        awaitEvent("failed to open mediated VPErrorTypeCanceledByHandler");
        assertNull(shadowOf(activity).getNextStartedActivity());

        // An interstitial already cached before opening still opens under the same handler.
        cacheOpenAndClose("adcolony", AdColonyInterstitialActivity.class);
        awaitEvent("closed adcolony");
    }

    @Test
    public void mediatedBannerShowsInItsContainerUntilDestroyed() throws Exception {
        AdContainer2 banner = new AdContainer2(activity);
        banner.setAd(load("mediated").container.getAds().get(0));

        // The mediated banner's view is added directly as the container's first child.
        assertTrue(banner.getChildAt(0) instanceof g);
        banner.destroy();
        assertEquals(0, banner.getChildCount());
    }

    /** Caches the placement's network interstitial, opens it, then closes the network's screen. */
    private void cacheOpenAndClose(String placement, Class<? extends Activity> screen) throws Exception {
        sdk.cacheInterstitial(activity, placement);
        awaitEvent("cached " + placement);
        assertTrue(sdk.hasCachedInterstitial(placement));

        sdk.openInterstitial(activity, placement);
        awaitEvent("ready " + placement);
        // Creating and destroying the network's activity plays the role of the user closing its
        // screen.
        Robolectric.buildActivity(screen).setup().destroy();
        // An opened interstitial is used up, so the placement is no longer cached after it closes.
        assertFalse(sdk.hasCachedInterstitial(placement));
    }

    @Test
    public void facebookInterstitialIsCachedThenOpenedUntilClosed() throws Exception {
        cacheOpenAndClose("facebook", InterstitialAdActivity.class);
        assertEquals("[cached facebook, ready facebook, closed facebook]", events.toString());
    }

    @Test
    public void appNexusInterstitialIsCachedThenOpenedUntilClosed() throws Exception {
        cacheOpenAndClose("appnexus", com.appnexus.opensdk.AdActivity.class);
        assertEquals("[cached appnexus, ready appnexus, closed appnexus]", events.toString());
    }

    @Test
    public void adColonyInterstitialIsCachedThenOpenedUntilClosedWithItsReward() throws Exception {
        cacheOpenAndClose("adcolony", AdColonyInterstitialActivity.class);
        // AdColony's reward is reported after the close, not before it.
        assertEquals("[cached adcolony, ready adcolony, closed adcolony, reward adcolony gem 5]", events.toString());
    }

    @Test
    public void failedNetworkLoadsFallBackToTheNextPassback() throws Exception {
        InterstitialAd.failNextLoad = true;
        InterstitialAdView.failNextLoad = true;
        // With the first three network interstitials failing, a later passback still gets the
        // placement cached, and no failure event is reported.
        AdColony.failNextRequest = true;
        sdk.cacheInterstitial(activity, "networks");
        awaitEvent("cached networks");
        assertEquals("[cached networks]", events.toString());

        AdView.failNextLoad = true;
        BannerAdView.failNextLoad = true;
        AdContainer2 banner = new AdContainer2(activity);
        banner.setAd(load("networks").container.getAds().get(0));
        // With both network banners failing, the banner falls back to a g view.
        assertTrue(banner.getChildAt(0) instanceof g);
    }

    @Test
    public void networkBannersArePreparedAndShownInTheirContainers() throws Exception {
        AdContainer2 facebook = new AdContainer2(activity);
        facebook.setAd(load("facebook").container.getAds().get(0));
        AdContainer2 appNexus = new AdContainer2(activity);
        appNexus.setAd(load("appnexus").container.getAds().get(0));

        assertTrue(facebook.getChildAt(0) instanceof AdView);
        assertTrue(appNexus.getChildAt(0) instanceof BannerAdView);
        facebook.destroy();
        appNexus.destroy();
        // Destroy empties both network banner containers.
        assertEquals(0, facebook.getChildCount() + appNexus.getChildCount());
    }

    @Test
    public void endingInterstitialShowsThenFinishesTheActivity() throws Exception {
        final List<String> ending = new ArrayList<String>();
        sdk.setEndingInterstitialListener(new EndingInterstitialListener() {
            @Override
            public boolean adNotFound() {
                ending.add("not found");
                return true;
            }

            @Override
            public void onOpened() {
                ending.add("opened");
            }

            @Override
            public boolean appClose() {
                ending.add("app close");
                return false;
            }

            @Override
            public void onBackPressed() {
                ending.add("back");
            }

            @Override
            public void onClosed() {
                ending.add("closed");
            }
        });
        // A back press before the ending interstitial is cached reports adNotFound.
        sdk.onBackPressed(activity);
        sdk.cacheEndingInterstitial(activity);
        // The ending interstitial is cached under the "ending" placement.
        awaitEvent("cached ending");

        sdk.onBackPressed(activity);
        waitFor(() -> shown() != null);
        // The ending ad is shown first; the activity is not finished yet.
        assertFalse(activity.isFinishing());
        command("mraid://close");
        assertEquals("[not found, opened, closed, app close]", ending.toString());
        // Closing it runs onOpened, onClosed and then appClose in that order, and after those
        // callbacks the activity is finishing.
        assertTrue(activity.isFinishing());
    }
}
