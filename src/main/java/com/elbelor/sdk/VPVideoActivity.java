package com.elbelor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.elbelor.sdk.mraid.MraidView;
import com.elbelor.sdk.mraid.PlayerListener;
import com.elbelor.sdk.mraid.VideoPlayerView;
import com.elbelor.sdk.util.ObjectIdStore;
import com.elbelor.sdk.util.StringUtils;
import com.elbelor.sdk.util.UrlLauncher;

import java.util.ArrayList;

/**
 * Plays a video ad full screen. The app's VideoEventListener may hold the video before it plays
 * and before it closes; its VideoAdListener learns whether it was watched to the end, left early
 * or canceled. closeOnComplete, closeOnAbort (playback failed) and closeOnCancel (canceled by the
 * app) say whether the activity closes by itself on that outcome, or stays for the user to replay,
 * retry or play.
 */
public class VPVideoActivity extends Activity implements PlayerListener {
    private static final String EXTRA_PARAMS = "com.elbelor.sdk.VPVideoActivity.params";
    /** The reason given to VideoAdListener.onCanceled when the app's handler cancels the video. */
    private static final int CANCELED_BY_HANDLER = 0;

    private VideoAdParams params;
    private VideoPlayerView player;
    private boolean opened;
    private boolean completed;

    public static void start(Context context, VideoAdParams params, String contentSeq) {
        Intent intent = new Intent(context, VPVideoActivity.class);
        intent.putExtra(EXTRA_PARAMS, ObjectIdStore.put(VPVideoActivity.class, params));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        params = (VideoAdParams) ObjectIdStore.take(VPVideoActivity.class, getIntent().getIntExtra(EXTRA_PARAMS, -1));
        if (params == null) {
            finish();
            return;
        }
        if (params.lockRotation) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }

        player = new VideoPlayerView(this, null, this, null);
        player.setSkipCountdown(params.skipAfter);
        // Full screen is the expanded state, in which the player's skip and close buttons work.
        player.setExpanding(true);
        if (StringUtils.isNotEmpty(params.landingUrl)) {
            player.setTitle(LocalizedStrings.LEARN_MORE.getText(this), false);
        }
        player.setupControls();
        player.setMuted(params.startMuted);
        setContentView(player);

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
        VideoEventListener eventListener = AdSdk.getInstance().getVideoEventListener();
        if (eventListener != null) {
            eventListener.handleOpening(params.location, handler);
        } else {
            handler.proceed();
        }
    }

    @Override
    public void onBackPressed() {
        if (!params.blockBackKey || completed) {
            close();
        }
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            player.release();
            player.releasePlayer();
        }
        super.onDestroy();
    }

    private VideoAdListener getVideoAdListener() {
        VideoAdListener listener = (params.videoAdListener == null) ? null : params.videoAdListener.get();
        return (listener != null) ? listener : AdSdk.getInstance().getVideoAdListener();
    }

    private void notifyPage(String state) {
        MraidView mraidView = (params.mraidView == null) ? null : params.mraidView.get();
        if (mraidView != null) {
            mraidView.sendTouchEvent(state, player.getCurrentPosition(), player.getDuration(), params.contentSeq);
        }
    }

    /** Asks the app's VideoEventListener, if any, then closes; short of the end, that is leaving early. */
    private void close() {
        if (isFinishing()) {
            return;
        }
        VideoClosingHandler handler = new VideoClosingHandler() {
            @Override
            public void proceed() {
                if (isFinishing()) {
                    return;
                }
                VideoAdListener listener = getVideoAdListener();
                if (!completed && (listener != null)) {
                    listener.onAborted(params.location, player.getCurrentPosition(), player.getDuration());
                }
                notifyPage("close");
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

    // VideoPlayerView reports through these callbacks at other points than their names say:
    // onMuteChanged when prepared (true the first time), onPauseChanged when playback starts (true
    // the first time), onResume also when the surfaces are released, onReplay on the skip, close
    // and expand buttons, onClose on a click-through, onReady on a tap, onSkip when the player is
    // released, onSeek and onBufferUpdate on layouts; onStart never.

    @Override
    public void onMuteChanged(VideoPlayerView player, boolean firstPrepare) {
        if (firstPrepare ? opened : !(player.getAutoplayBlocked() || completed)) {
            player.playOrResume();
        }
    }

    @Override
    public void onPauseChanged(VideoPlayerView player, boolean firstStart) {
        player.updateButtonStates();
        if (firstStart) {
            notifyPage("start");
        }
    }

    @Override
    public void onProgress(VideoPlayerView player, int position, int duration) {
        player.updateProgress(position, duration);
        player.updateButtonStates();
    }

    @Override
    public void onPause(VideoPlayerView player) {
        player.updateButtonStates();
        notifyPage("pause");
    }

    @Override
    public void onResume(VideoPlayerView player) {
        if (player.isPlaying()) {
            player.updateButtonStates();
            notifyPage("resume");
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
        if (StringUtils.isNotEmpty(params.videoWatchAsk)) {
            new AdCore().handleAsk(params.videoWatchAsk);
        }
        SdkEventListener sdkListener = AdSdk.getInstance().getListener();
        if (StringUtils.isNotEmpty(params.rewardName) && (params.rewardAmount > 0) && (sdkListener != null)) {
            ArrayList<Reward> rewards = new ArrayList<Reward>();
            rewards.add(new Reward(RewardType.fromString(null), params.rewardName, params.rewardAmount, null));
            sdkListener.onRequestedReward(AdSdk.getInstance(), params.location, rewards);
        }
        VideoAdListener listener = getVideoAdListener();
        if (listener != null) {
            listener.onCompletedWatching(params.location, params.contentSeq);
        }
        if (params.closeOnComplete) {
            close();
        }
    }

    @Override
    public void onError(VideoPlayerView player, Exception exception) {
        if (params.closeOnAbort) {
            close();
        }
    }

    @Override
    public void onReplay(VideoPlayerView player) {
        close();
    }

    @Override
    public void onClose(VideoPlayerView player) {
        notifyPage("click");
        UrlLauncher.openUrl(this, params.landingUrl, null);
        EventSender.getInstance().onAdOpened();
    }

    @Override
    public void onReady(VideoPlayerView player) {
    }

    @Override
    public void onStart(VideoPlayerView player) {
    }

    @Override
    public void onSeek(VideoPlayerView player, int position) {
    }

    @Override
    public void onBufferUpdate(VideoPlayerView player, int percent) {
    }

    @Override
    public void onSizeChanged(VideoPlayerView player, int width, int height) {
    }

    @Override
    public void onRingerModeChanged(VideoPlayerView player, int ringerMode) {
    }

    @Override
    public void onSkip(VideoPlayerView player) {
    }
}
