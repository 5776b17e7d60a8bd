/*
 * Plays one video ad in a full-screen activity. The static start methods store a VideoAdParams in
 * ObjectIdStore and launch the activity. onCreate takes the params back, builds a VideoPlayerView
 * and lets the app's VideoEventListener approve playback. From then on, the player's callbacks
 * drive page notifications, VAST tracking, rewards and closing. The user's back key, the player's
 * close request, completion and errors all reach close, which asks the app before finishing.
 * onDestroy releases the player and runs onClosed.
 */
package com.elbelor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.elbelor.sdk.impression.AdDisplayOptions;
import com.elbelor.sdk.impression.AdImpression;
import com.elbelor.sdk.mraid.MraidView;
import com.elbelor.sdk.mraid.PlayerListener;
import com.elbelor.sdk.mraid.VideoPlayerView;
import com.elbelor.sdk.util.ObjectIdStore;
import com.elbelor.sdk.util.StringUtils;
import com.elbelor.sdk.util.UrlLauncher;
import com.elbelor.sdk.vast.Ad;
import com.elbelor.sdk.vast.LinearAd;
import com.elbelor.sdk.vast.TrackingDispatcher;
import com.elbelor.sdk.vast.TrackingEvent;
import com.elbelor.sdk.vast.Creative;
import com.elbelor.sdk.vast.VastImpression;

import java.util.ArrayList;
import java.util.Set;

/**
 * Plays a video ad full screen. The app's VideoEventListener may hold the video before it plays
 * and before it closes; its VideoAdListener learns whether it was watched to the end, left early
 * or canceled. closeOnComplete, closeOnAbort (playback failed) and closeOnCancel (canceled by the
 * app) say whether the activity closes by itself on that outcome, or stays for the user to replay,
 * retry or play. A VAST ad's trackers fire as the player reports its events.
 */
public class VPVideoActivity extends Activity implements PlayerListener {
    /**
     * The intent carries only the int id that ObjectIdStore.put returns, not the params object
     * itself.
     */
    private static final String EXTRA_PARAMS = "com.elbelor.sdk.VPVideoActivity.params";
    /** The reason given to VideoAdListener.onCanceled when the app's handler cancels the video. */
    private static final int CANCELED_BY_HANDLER = 0;

    private VideoAdParams params;
    private VideoPlayerView player;
    /**
     * Set when the opening handler proceeds; onPrepared starts the first playback only when this
     * is true.
     */
    private boolean opened;
    /**
     * Set on the first completion. It stops later completions from reporting again, lets back
     * close a video whose back key is blocked, and keeps onPrepared from starting playback again.
     */
    private boolean completed;
    /**
     * Last mute state seen, so onProgress fires Mute or Unmute only on a change.
     */
    private boolean muted;
    /** A VAST ad and the wrappers it came through, and their linear creatives. */
    private final ArrayList<Ad> vastAds = new ArrayList<Ad>();
    private final ArrayList<LinearAd> linears = new ArrayList<LinearAd>();

    /**
     * onCreate takes the params back with the same class key. Android requires
     * FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an Activity.
     */
    public static void start(Context context, VideoAdParams params, String contentSeq) {
        Intent intent = new Intent(context, VPVideoActivity.class);
        intent.putExtra(EXTRA_PARAMS, ObjectIdStore.put(VPVideoActivity.class, params));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Plays an ad's video: a VAST ad's MP4, or the destination of a native interstitial with its
     * video options; onClosed, if any, runs once the video closes.
     */
    public static void start(Context context, AdImpression ad, Runnable onClosed) {
        VideoAdParams params = new VideoAdParams();
        params.location = ad.getPlacementId();
        params.onClosed = onClosed;
        // This default applies to a VAST ad; a native interstitial replaces it below with its own
        // option.
        params.closeOnComplete = true;
        if (ad instanceof VastImpression) {
            params.vastAd = (VastImpression) ad;
        } else {
            AdDisplayOptions options = ad.getDisplayOptions();
            params.contentSeq = options.getContentSeq();
            params.videoUrl = options.getDestinationUrl1();
            params.landingUrl = options.getLandingUrlOnVideo();
            params.videoWatchAsk = options.getCviewAsk();
            params.closeOnComplete = options.isCloseOnVideoComplete();
            params.closeOnAbort = options.isCloseOnVideoAbort();
            params.closeOnCancel = options.isCloseOnVideoCancel();
            // The option says whether the video rotates, so the lock is its negation.
            params.lockRotation = !options.isRotateOnVideoOrientationChanged();
            params.blockBackKey = options.isBlockBackKeyOnVideo();
            params.skipAfter = options.getSkipAfterOnVideo();
            params.startMuted = options.isStartMutedOnVideo();
            params.rewardName = options.getRewardNameOnVideo();
            params.rewardAmount = options.getRewardAmountOnVideo();
            params.rotatedAngle = options.getRotatedAngle();
        }
        start(context, params, params.contentSeq);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 is the value read when the extra is missing. When take returns null, the activity
        // finishes before any player exists, which is why onDestroy checks for null.
        params = (VideoAdParams) ObjectIdStore.take(VPVideoActivity.class, getIntent().getIntExtra(EXTRA_PARAMS, -1));
        if (params == null) {
            finish();
            return;
        }
        if (params.lockRotation) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }

        // A landing page gives the title "Learn more"; a VAST ad then replaces it with its own ad
        // title.
        String title = StringUtils.isNotEmpty(params.landingUrl) ? LocalizedStrings.LEARN_MORE.getText(this) : null;
        if (params.vastAd != null) {
            // Must run before the player is built, because it fills in videoUrl and skipAfter,
            // which the lines below read.
            readVast();
            // Index 0 is the inline ad, which readVast adds first.
            title = vastAds.get(0).adTitle;
        }

        player = new VideoPlayerView(this, null, this, null);
        player.setSkipCountdown(params.skipAfter);
        player.setRotatedAngle(params.rotatedAngle);
        player.setTitle(title, false);
        // Full screen is the expanded state, in which the player's skip and close buttons work.
        player.setExpanding(true);
        player.setupControls();
        // Starting from the same value as the player keeps the first onProgress from firing a Mute
        // or Unmute that the user did not cause.
        muted = params.startMuted;
        player.setMuted(muted);
        setContentView(player);

        // proceed marks the video as opened before loading it, so onPrepared starts it. cancel
        // tells the listener and then either finishes or still loads the video; opened stays
        // false, so the first prepare does not start playback.
        VideoOpeningHandler handler = new VideoOpeningHandler() {
            @Override
            public void proceed() {
                opened = true;
                player.loadVideo(params.videoUrl);
            }

            @Override
            public void cancel() {
                VideoAdListener listener = getVideoAdListener();
                if (listener != null) {
                    listener.onCanceled(params.location, VPVideoActivity.this, CANCELED_BY_HANDLER);
                }
                if (params.closeOnCancel) {
                    finish();
                } else {
                    player.loadVideo(params.videoUrl);
                }
            }
        };
        // With no app listener set, the video opens at once.
        VideoEventListener eventListener = AdSdk.getInstance().getVideoEventListener();
        if (eventListener != null) {
            eventListener.handleOpening(params.location, handler);
        } else {
            handler.proceed();
        }
    }

    @Override
    public void onBackPressed() {
        // Even a blocked back key closes the activity once the video has completed.
        if (!params.blockBackKey || completed) {
            close();
        }
    }

    @Override
    protected void onDestroy() {
        // player is null when onCreate finished early because the params were missing.
        if (player != null) {
            player.release();
            player.releasePlayer();
        }
        // Because onClosed runs here, it also runs when the opening handler cancels and the
        // activity finishes without playing.
        if ((params != null) && (params.onClosed != null)) {
            params.onClosed.run();
        }
        super.onDestroy();
    }

    /** The VAST ad, the wrappers it came through and their linear creatives; the first MP4 plays. */
    private void readVast() {
        // Only the first ad of the VAST document is read; its wrappedAds are added after it.
        Ad inline = params.vastAd.getVast().ads.get(0);
        vastAds.add(inline);
        if (inline.wrappedAds != null) {
            vastAds.addAll(inline.wrappedAds);
        }
        for (Ad ad : vastAds) {
            for (Set<Creative> group : ad.creativeGroups) {
                for (Creative creative : group) {
                    if (creative.linear != null) {
                        linears.add(creative.linear);
                    }
                }
            }
        }
        // The first linear with an MP4 supplies the url and skip offset, and later ones are passed
        // over once videoUrl is set. If videoUrl was already set, neither it nor skipAfter
        // changes.
        for (LinearAd linear : linears) {
            if ((params.videoUrl == null) && (linear.getMp4MediaFile() != null)) {
                params.videoUrl = linear.getMp4MediaFile().url;
                params.skipAfter = linear.skipOffset;
            }
        }
    }

    /**
     * Fires the event on each linear, so the inline ad and its wrappers all report it; for a
     * native video, linears is empty and nothing is sent.
     */
    private void track(TrackingEvent event) {
        for (LinearAd linear : linears) {
            TrackingDispatcher.fireVideoEvents(this, linear, event, player.getCurrentPosition());
        }
    }

    /**
     * The params' own listener is used while its referent is still alive; otherwise the SDK-wide
     * listener is used, which may also be null.
     */
    private VideoAdListener getVideoAdListener() {
        VideoAdListener listener = (params.videoAdListener == null) ? null : params.videoAdListener.get();
        return (listener != null) ? listener : AdSdk.getInstance().getVideoAdListener();
    }

    /**
     * Only params that hold an MraidView reference notify a page, which receives the state with
     * the position, duration and contentSeq.
     */
    private void notifyPage(String state) {
        MraidView mraidView = (params.mraidView == null) ? null : params.mraidView.get();
        if (mraidView != null) {
            mraidView.sendVideoEvent(state, player.getCurrentPosition(), player.getDuration(), params.contentSeq);
        }
    }

    /** Asks the app's VideoEventListener, if any, then closes; short of the end, that is leaving early. */
    private void close() {
        // Ignores a second close, for example back pressed while a close is already finishing.
        if (isFinishing()) {
            return;
        }
        VideoClosingHandler handler = new VideoClosingHandler() {
            @Override
            public void proceed() {
                // Checked again because the app may call proceed later, after the activity has
                // already finished some other way.
                if (isFinishing()) {
                    return;
                }
                VideoAdListener listener = getVideoAdListener();
                // Closing before completion is reported as an abort, with the current position and
                // duration.
                if (!completed && (listener != null)) {
                    listener.onAborted(params.location, player.getCurrentPosition(), player.getDuration());
                }
                notifyPage("close");
                track(TrackingEvent.Close);
                finish();
            }
        };
        VideoEventListener eventListener = AdSdk.getInstance().getVideoEventListener();
        if (eventListener != null) {
            eventListener.handleClosing(params.location, params.contentSeq, player.getCurrentPosition(), completed, handler);
        } else {
            handler.proceed();
        }
    }

    // VideoPlayerView also reports onResume when the surfaces are released, and never onStart.

    @Override
    public void onPrepared(VideoPlayerView player, boolean firstPrepare) {
        // On the first prepare, playback starts only if the opening handler proceeded. On a later
        // prepare, playback resumes unless autoplay is blocked or the video has completed, so a
        // finished video waits for replay.
        if (firstPrepare ? opened : !(player.getAutoplayBlocked() || completed)) {
            player.playOrResume();
        }
    }

    @Override
    public void onPlaybackStarted(VideoPlayerView player, boolean firstStart) {
        player.updateButtonStates();
        // Impression and Start fire only on the first start, so a replay does not count again.
        if (firstStart) {
            notifyPage("start");
            for (Ad ad : vastAds) {
                TrackingDispatcher.fireAdEvent(this, ad, TrackingEvent.Impression, 0);
            }
            track(TrackingEvent.Start);
        }
    }

    @Override
    public void onProgress(VideoPlayerView player, int position, int duration) {
        player.updateProgress(position, duration);
        player.updateButtonStates();
        // Each linear checks its own progress trackers against the position and duration.
        for (LinearAd linear : linears) {
            linear.trackProgress(this, position, duration);
        }
        // The player reports no mute toggle; its mute state is read here instead.
        if (player.isMuted() != muted) {
            muted = player.isMuted();
            track(muted ? TrackingEvent.Mute : TrackingEvent.Unmute);
        }
    }

    @Override
    public void onPause(VideoPlayerView player) {
        player.updateButtonStates();
        notifyPage("pause");
        track(TrackingEvent.Pause);
    }

    @Override
    public void onResume(VideoPlayerView player) {
        if (player.isPlaying()) {
            player.updateButtonStates();
            notifyPage("resume");
            track(TrackingEvent.Resume);
        }
    }

    @Override
    public void onComplete(VideoPlayerView player) {
        player.showReplayButton();
        notifyPage("complete");
        // A replay watched to the end reports nothing again.
        if (completed) {
            return;
        }
        completed = true;
        // Reports the position as equal to the duration, so trackers that the progress ticks never
        // reached still fire.
        for (LinearAd linear : linears) {
            linear.trackProgress(this, player.getDuration(), player.getDuration());
        }
        // The ask string from the native options goes to AdCore once, on the first completion.
        if (StringUtils.isNotEmpty(params.videoWatchAsk)) {
            new AdCore().handleAsk(params.videoWatchAsk);
        }
        SdkEventListener sdkListener = AdSdk.getInstance().getEventListener();
        // A reward needs a name, a positive amount and an SDK listener; for example, an amount of
        // 0 sends nothing.
        if (StringUtils.isNotEmpty(params.rewardName) && (params.rewardAmount > 0) && (sdkListener != null)) {
            ArrayList<Reward> rewards = new ArrayList<Reward>();
            rewards.add(new Reward(RewardType.fromString(null), params.rewardName, params.rewardAmount, null));
            sdkListener.onRequestedReward(AdSdk.getInstance(), params.location, rewards);
        }
        VideoAdListener listener = getVideoAdListener();
        if (listener != null) {
            listener.onCompletedWatching(params.location, params.contentSeq);
        }
        // Otherwise the activity stays open with the replay button shown.
        if (params.closeOnComplete) {
            close();
        }
    }

    @Override
    public void onError(VideoPlayerView player, Exception exception) {
        // Without closeOnAbort, the activity stays open after a playback error.
        if (params.closeOnAbort) {
            close();
        }
    }

    @Override
    public void onCloseRequested(VideoPlayerView player) {
        close();
    }

    @Override
    public void onClickThrough(VideoPlayerView player) {
        notifyPage("click");
        // A VAST ad opens no landing page here; only its click trackers fire.
        if (params.vastAd == null) {
            UrlLauncher.openUrl(this, params.landingUrl, null);
        }
        for (LinearAd linear : linears) {
            TrackingDispatcher.fireClickTracking(this, linear, player.getCurrentPosition());
        }
        EventSender.getInstance().onAdOpened();
    }

    /**
     * The player's remaining callbacks need no action in this activity.
     */
    @Override
    public void onTap(VideoPlayerView player) {
    }

    @Override
    public void onStart(VideoPlayerView player) {
    }

    @Override
    public void onTitleBarLayout(VideoPlayerView player, int height) {
    }

    @Override
    public void onControlBarLayout(VideoPlayerView player, int height) {
    }

    @Override
    public void onSizeChanged(VideoPlayerView player, int width, int height) {
    }

    @Override
    public void onRingerModeChanged(VideoPlayerView player, int ringerMode) {
    }

    @Override
    public void onReleased(VideoPlayerView player) {
    }
}
