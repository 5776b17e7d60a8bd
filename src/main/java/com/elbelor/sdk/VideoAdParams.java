package com.elbelor.sdk;

import android.content.Context;

import com.elbelor.sdk.mraid.MraidView;
import com.elbelor.sdk.vast.VastImpression;

import java.lang.ref.WeakReference;

/**
 * What VPVideoActivity plays and how: the video, its listeners, and the options of the ad.
 */
public class VideoAdParams {
    /**
     * Held weakly; once collected, the SDK-wide listener is used instead.
     */
    public WeakReference<VideoAdListener> videoAdListener;
    public WeakReference<MraidView> mraidView;
    public WeakReference<Context> context;
    public String location;
    /**
     * False unless set; the start(AdImpression) path sets it to true by default.
     */
    public boolean closeOnComplete;
    public boolean closeOnAbort;
    public boolean closeOnCancel;
    public String videoUrl;
    public String videoWatchAsk;
    public String landingUrl;
    public boolean lockRotation;
    public int placement;
    public int skipAfter;
    public boolean blockBackKey;
    public boolean startMuted;
    public String rewardName;
    public int rewardAmount;
    public String contentSeq;
    public int rotatedAngle;
    /** A VAST ad, whose MP4 plays and whose trackers fire. */
    public VastImpression vastAd;
    /** Run once the video closes. */
    public Runnable onClosed;
}
