/*
 * Plays a video from a file descriptor, a local path or a URL, drawing it into a TextureView when
 * the hosting window is hardware accelerated and into a SurfaceView otherwise. On top of the video
 * it lays themed playback controls, a title bar, a skip or close button, an end screen and a
 * replay screen. Surface callbacks drive the MediaPlayer lifecycle: once a URL is set, a new
 * surface either rebuilds the player or reattaches the existing one, and a destroyed surface saves
 * the position, pauses the player and releases receivers. playerState, currentPosition, duration
 * and the pending-notification flags are shared by the player callbacks and the public control
 * methods, which report transitions to every registered PlayerListener. setupControls must run
 * before the progress, skip and button views exist; updateProgress then refreshes those views from
 * the values passed to it.
 */
package com.elbelor.sdk.mraid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.PathShape;
import android.graphics.drawable.shapes.RectShape;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elbelor.sdk.AdSdk;
import com.elbelor.sdk.ColorKey;
import com.elbelor.sdk.DimensionKey;
import com.elbelor.sdk.DrawableKey;
import com.elbelor.sdk.LocalizedStrings;
import com.elbelor.sdk.image.DrawableLoader;
import com.elbelor.sdk.image.VideoButtonIcons;
import com.elbelor.sdk.util.BitmapCallback;
import com.elbelor.sdk.util.DipUtils;
import com.elbelor.sdk.util.ImageUtils;
import com.elbelor.sdk.util.Logger;
import com.elbelor.sdk.util.SdkUtils;
import com.elbelor.sdk.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A video player view with playback controls.
 */
public class VideoPlayerView extends FrameLayout implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
                                                        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
                                                        MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener,
                                                        SurfaceHolder.Callback, android.view.View.OnClickListener {
    /**
     * Log tag used by every Logger call in this class.
     */
    static final String TAG = VideoPlayerView.class.getSimpleName();
    static final String AUDIO_FOCUS_TAG = VideoPlayerView.class.getSimpleName() + ".OnAudioFocusChangeListener";

    /**
     * Current player instance, or null once releasePlayer or pause has released it; most control
     * methods check for null or call isPlayable before touching it.
     */
    MediaPlayer mediaPlayer;
    /**
     * Single-thread scheduler that runs a MainThreadTask every 100 ms while playback is active; it
     * is rebuilt on every start and set to null by stopProgressTimer.
     */
    private ScheduledThreadPoolExecutor progressTimer;
    /**
     * Wall-clock time at which the progress timer last started; updateProgress compares against it
     * so the skip button can unlock even if reported positions stall.
     */
    private long startTimeMillis;

    private String videoUrl;
    /**
     * Descriptor of the local file opened by setDataSource, kept so a later initPlayer can reuse
     * it while valid() still reports true.
     */
    private FileDescriptor fileDescriptor;

    /**
     * Set when the surface is torn down while paused, so that a reattached surface does not resume
     * playback on its own; every explicit play, replay or resume clears it.
     */
    private boolean autoplayBlocked;
    private boolean muted;
    /**
     * Seek target in milliseconds recorded by seekTo while the player cannot yet seek; onPrepared
     * applies it and resets it to 0.
     */
    private int pendingSeekPosition;
    /**
     * True until the first onPlaybackStarted after loadVideoWithThumbnail, so listeners can tell
     * the first start of a load from later ones.
     */
    private boolean startNotifyPending;
    /**
     * True until the first onPrepared after a load; listeners receive the flag, and it is then
     * cleared.
     */
    private boolean preparedNotifyPending;

    // surface controller
    private boolean preventSurfaceManaging;

    // control views
    ViewGroup titleBar;
    ViewGroup endScreenOverlay;
    private ViewGroup replayLayout;
    ViewGroup bottomControls;
    /**
     * True while the view is shown expanded; it lets resizeVideoLayout scale the video even when
     * scalable is false, and it drives the expand button's selected state.
     */
    boolean expanding;
    /**
     * Rotation in degrees (the code handles 0, 90, 180 and 270) applied to control wrappers
     * through RotatableLayout; any nonzero value forces the compact progress layout and stops the
     * title bar from being built.
     */
    int rotatedAngle;
    private boolean showCloseButton;
    private boolean showExpandButton;

    private TextView countdownText;
    private TextView elapsedTimeText;
    private TextView totalTimeText;

    private View   progressBarView;
    private ImageButton muteButton;
    ImageButton playPauseButton;
    private ViewGroup skipContainer;
    private ImageButton expandButton;
    private String title;
    private boolean hasDownloadAction;

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private TextureView textureView;

    private Surface surface;

    private SurfaceTexture surfaceTexture;
    ViewGroup contentLayer;
    /**
     * When false and the view is not expanding, the video is laid out at its own size converted
     * from dp instead of being fitted to the view.
     */
    private boolean scalable = true;
    /**
     * Set when the autoplay end screen with a spinner is shown; a later non-autoplay showEndScreen
     * call uses it to start a prepared player and then clears it.
     */
    boolean endScreenShown = false;

    /**
     * Volume stream the hosting Activity used before surfaceCreated switched it to STREAM_MUSIC;
     * surfaceDestroyed restores it.
     */
    private int savedVolumeStream = AudioManager.USE_DEFAULT_STREAM_TYPE;

    private int videoWidth;
    private int videoHeight;
    private int viewWidth;
    private int viewHeight;
    /**
     * Set by setVideoSize so that sizes reported later by the player are logged but ignored for
     * layout.
     */
    private boolean videoSizeFixed;

    /** 마지막 재생 이미지 */
    Bitmap lastFrameBitmap;
    // Managed event receivers
    private BroadcastReceiver screenReceiver;
    private BroadcastReceiver volumeReceiver;

    private AudioManager.OnAudioFocusChangeListener audioFocusListener;

    /**
     * Reset to -1 on fresh starts and pauses and to 0 on resume; this class reads it nowhere, so
     * its meaning lies with the code that consumes it.
     */
    int progressTick = -1;
    /**
     * Cached duration in ms, -1 when unknown; onCompletion uses it (not the player) to decide
     * whether playback really reached the end.
     */
    int duration = -1;

    /** 현재 포지션 */
    int currentPosition = 0;
    /**
     * Stored by setMetaDuration only; nothing in this class reads it.
     */
    int metaDuration = -1;

    /** 알림 리스너 */
    List<PlayerListener> playerListeners = new ArrayList<PlayerListener>();

    /**
     * 플레이어 상태
     */
    interface PlayerStates {
        /**
         * Lifecycle values held in playerState. isPlayable treats ERROR, NONE and LOADING as not
         * seekable or startable, and PREPARED, PLAYING, PAUSED and COMPLETED as usable.
         */
        int ERROR = -1;
        int NONE = 0;
        int LOADING = 1;
        int PREPARED = 2;
        int PLAYING = 3;
        int PAUSED = 4;
        int COMPLETED = 5;
    }

    /**
     * Shared state machine: initPlayer sets LOADING or ERROR, onPrepared sets PREPARED, start
     * calls set PLAYING, pause sets PAUSED, onCompletion sets COMPLETED, and releasing sets NONE
     * unless the video had completed.
     */
    int playerState = PlayerStates.NONE;

    /**
     * Focus type passed to requestAudioFocus; setAudioTransparency replaces it, and the new value
     * only takes effect on the next request made after the listener was cleared.
     */
    private int audioFocusType = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK;

    private Handler uiHandler = null;
    Handler autoHideHandler = null;
    /**
     * Gate for showControls: each call clears it at the end, so a further call returns early until
     * something sets it back; onCompletion sets it before showing controls.
     */
    boolean controlsEnabled = true;
    private boolean controlsShown = false;
    /**
     * Seconds before the skip button unlocks, or -1 when there is no skip countdown;
     * setSkipCountdown maps zero and negative values to -1.
     */
    private int skipAfterSeconds = -1;
    /**
     * Last remaining-seconds value written to the skip button; -1 means nothing has been written
     * yet, and 0 means skip is available, which makes shouldShowSkip return false.
     */
    private int lastSkipRemaining = -1;

    /**
     * Fraction from 0 to 1 of playback drawn by updateProgressDrawables; values of 0.99 and above
     * are snapped to 1.
     */
    private float progressRatio = 0;
    private float bufferRatio = 0;

    /**
     * Static caches shared by all instances, each tagged with the layout value (layout flags
     * masked with 0xf0) it was built for, so a theme change rebuilds the map on the next call.
     */
    private static int cachedDrawablesTheme = -1;
    private static Map<DrawableKey, Drawable> cachedDrawables = null;
    private static int cachedColorsTheme = -1;
    private static Map<ColorKey, Integer> cachedColors = null;
    private static int cachedDimensionsTheme = -1;
    private static Map<DimensionKey, Number> cachedDimensions = null;

    /**
     * The player passed in is only held until the first initPlayer, which releases it and builds a
     * new one; the listener, when not null, becomes the first entry in playerListeners.
     */
    public VideoPlayerView(Context context, AttributeSet attrs, PlayerListener playerListener, MediaPlayer player) {
        super(context, attrs);

        mediaPlayer = player;

        setupViews();

        if (playerListener != null) {
            playerListeners.add(playerListener);
        }
    }

    /**
     * Chooses the rendering view: TextureView is used only from API 14 and only in a
     * hardware-accelerated window, because a TextureView cannot draw without hardware
     * acceleration; otherwise a SurfaceView reports to this class through SurfaceHolder.Callback.
     */
    private void setupViews() {
        setBackgroundColor(Color.BLACK);
        boolean hardwareAccelerated = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // A ContextWrapper that is not an Activity is unwrapped by exactly one level, so an
            // Activity nested deeper is not found and the SurfaceView path is taken.
            Context baseContext = (getContext() instanceof ContextWrapper) && !(getContext() instanceof Activity) ? ((ContextWrapper) getContext()).getBaseContext() : getContext();
            if (baseContext instanceof Activity) {
                hardwareAccelerated = (((Activity) baseContext).getWindow().getAttributes().flags
                        & WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED) == WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
            }
        }

        // Every layer is added to contentLayer rather than to this view, so resizeVideoLayout can
        // resize video and overlays together while the black background fills the remaining space.
        contentLayer = new FrameLayout(getContext());
        addView(contentLayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) && hardwareAccelerated) {
            textureView = new TextureView(getContext());
            textureView.setSurfaceTextureListener(new SurfaceTextureCallback(this));
            contentLayer.addView(textureView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        else {
            if (surfaceView != null) {
                if (surfaceView.getParent() != null) {
                    ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
                }
            }
            else {
                surfaceView = new SurfaceView(getContext());
                surfaceView.setBackgroundColor(Color.BLACK);
            }

            SurfaceHolder holder = surfaceView.getHolder();
            holder.addCallback(this);
            // Keeps the screen on for as long as the SurfaceView's surface is visible, independent
            // of the player's own screen-on setting.
            holder.setKeepScreenOn(true);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                // Before API 11 a SurfaceView used for video must be declared as a push-buffer
                // surface.
                holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }

            contentLayer.addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // A tap anywhere on the view goes to onClick, which toggles the controls and forwards
        // onTap to listeners.
        setOnClickListener(this);
    }

    /**
     * Stores the title and action type even when the title is empty; the title bar is built only
     * once controls exist, because setupTitleBar adds it to contentLayer after bottomControls.
     */
    public void setTitle(String title, boolean hasDownloadAction) {
        this.title = title;
        this.hasDownloadAction = hasDownloadAction;

        if (StringUtils.isEmpty(title)) {
            return;
        }

        if ((bottomControls != null) && (titleBar == null)) {
            setupTitleBar();
        }

        if (titleBar != null) {
            // id given to the title text in setupTitleBar()
            TextView titleText = (TextView) titleBar.findViewById(1302);

            if (titleText != null) {
                titleText.setText(this.title);
            }
        }
    }

    public void setShowCloseButton(boolean closeButton) {
        showCloseButton = closeButton;
    }

    /**
     * Zero or negative input disables the countdown; for example, setSkipCountdown(0) stores -1,
     * so setupControls adds no skip button unless a close button was requested.
     */
    public void setSkipCountdown(int skipAfterSeconds) {
        if (skipAfterSeconds <= 0) {
            this.skipAfterSeconds = -1;
        }
        else {
            this.skipAfterSeconds = skipAfterSeconds;
        }
    }

    public void setShowExpandButton(boolean expandButton) {
        showExpandButton = expandButton;
    }

    /**
     * Always discards the current player first. From API 14 it returns without a new player if
     * neither a SurfaceHolder nor an available TextureView exists; surfaceCreated calls it again
     * once a surface appears.
     */
    final void initPlayer() {
        releasePlayer();

        // The early return leaves mediaPlayer null and playerState NONE (or COMPLETED), so later
        // play calls go back through initPlayer.
        if (((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) && (surfaceHolder == null)) && ((textureView == null) || !textureView.isAvailable())) {
            return;
        }

        try {
            mediaPlayer = new MediaPlayer();
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) && (textureView != null)) {
                // A Surface wrapping the previous SurfaceTexture is released before a new one
                // wraps the current texture, so only one Surface is held at a time.
                if (surface != null) {
                    surface.release();
                }

                surface = new Surface(textureView.getSurfaceTexture());
                mediaPlayer.setSurface(surface);
            }
            else {
                mediaPlayer.setDisplay(surfaceHolder);
                mediaPlayer.setScreenOnWhilePlaying(true);
            }
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnErrorListener(this);

            // Applies the stored mute state to the new player before it is prepared; unmuting here
            // may also request audio focus.
            setMuted(isMuted());
            setDataSource();
            // Preparation is asynchronous: onPrepared later moves the state to PREPARED and
            // applies any pending seek. Until then isPlayable is false, so seekTo only records the
            // target.
            mediaPlayer.prepareAsync();

            playerState = PlayerStates.LOADING;
        }
        catch (Exception e) {
            Logger.warn(TAG, "PlayerView initialize error : " + e.getMessage());

            playerState = PlayerStates.ERROR;
            for (PlayerListener listener: playerListeners) {
                listener.onError(this, e);
            }
        }
    }

    public void loadVideo(String videoUrl) {
        loadVideoWithThumbnail(videoUrl, null);
    }

    /**
     * Resets position, duration, pending seek and both notify-once flags before building the
     * player, so a new load starts at 0 and reports its first prepare and start as such.
     */
    public void loadVideoWithThumbnail(String videoUrl, String thumbUrl) {
        preparedNotifyPending = true;
        startNotifyPending = true;
        duration = -1;
        currentPosition = 0;
        pendingSeekPosition = 0;
        this.videoUrl = videoUrl;
        initPlayer();

        if (StringUtils.isNotEmpty(thumbUrl)) {
            Bitmap thumbBitmap = null;
            // Only base64 data URIs with a png, jpg or jpeg type are decoded inline; the match is
            // case-insensitive and anchored at the start of the string.
            Pattern pattern = Pattern.compile("^data:image/(png|jpg|jpeg);base64,", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(thumbUrl);

            if (matcher.find()) {
                // The payload starts right after the matched prefix. A malformed one gives no
                // thumbnail.
                try {
                    byte[] bytes = Base64.decode(thumbUrl.substring(matcher.end()), Base64.DEFAULT);
                    ByteArrayInputStream iStream = new ByteArrayInputStream(bytes);
                    thumbBitmap = DrawableLoader.decodeBitmap(getContext(), iStream, true);
                } catch (IllegalArgumentException ignored) { }
            }

            // use the inline data URI if present, otherwise load the thumbnail from its URL
            final BitmapCallback callback = new BackgroundImageCallback(this);
            // A thumbnail that is neither decodable inline nor an http or https URL is silently
            // skipped.
            if (thumbBitmap != null) {
                callback.onBitmapLoaded(thumbBitmap);
            }
            else if (thumbUrl.startsWith("http://") || thumbUrl.startsWith("https://")) {
                ImageUtils.loadBitmapAsync(thumbUrl, callback);
            }
        }
    }

    /**
     * Picks the source in order: a still-valid saved descriptor, then a path starting with "/data"
     * opened as a local file, and otherwise the string handed to the player as a URL or path.
     * videoUrl must be non-null whenever the descriptor is missing or invalid.
     */
    final void setDataSource() throws IOException {
        if ((fileDescriptor != null) && fileDescriptor.valid()) {
            mediaPlayer.setDataSource(fileDescriptor);
        }
        else if (videoUrl.startsWith("/data")) {
            FileInputStream fis = new FileInputStream(new File(videoUrl));
            // The stream is closed after setDataSource has taken the descriptor, or failed. The
            // kept fileDescriptor then refers to a closed stream, so valid() is what decides
            // whether it is reused.
            try {
                fileDescriptor = fis.getFD();
                mediaPlayer.setDataSource(fileDescriptor);
            } finally {
                fis.close();
            }
        }
        else {
            mediaPlayer.setDataSource(videoUrl);
        }
    }

    // -----------------------------------------------
    // Video size

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // With a fixed size from setVideoSize, the reported size is ignored but the layout is
        // still recomputed, because the view may have changed size.
        if (videoSizeFixed) {
            Logger.verbose(TAG, "onVideoSizeChanged : " + width + "x" + height + " - not changed");
        }
        else {
            Logger.verbose(TAG, "onVideoSizeChanged : " + width + "x" + height);

            videoWidth = width;
            videoHeight = height;
        }
        resizeVideoLayout(videoWidth, videoHeight);
    }

    /**
     * Fits the content layer to the video's aspect ratio inside the view and tells listeners only
     * when the computed size differs from the current one. For example, a 1920x1080 video (ratio
     * 1.78) in a 1080x1920 view (ratio 0.5625) is wider, so scale is 1080/1920 = 0.5625 and the
     * layer becomes 1080x607.
     */
    private void resizeVideoLayout(int videoWidth, int videoHeight) {
        // A zero dimension means no size is known yet, which would otherwise divide by zero;
        // onVideoSizeChanged or setVideoSize supplies the size later.
        if ((videoWidth == 0) || (videoHeight == 0)) {
            return;
        }
        viewWidth = getWidth();
        viewHeight = getHeight();

        final float vWidth = viewWidth;
        final float vHeight = viewHeight;

        final float vScale = vWidth / vHeight;
        float width = videoWidth;
        float height = videoHeight;
        float scale = width / height;

        int layoutWidth;
        int layoutHeight;

        ViewGroup.LayoutParams wrapperParams = getLayoutParams();

        // Non-scalable and not expanding: the video's pixel dimensions are treated as dp, so
        // 320x180 becomes 640x360 at density 2, whatever the view size.
        if (!scalable && !expanding) {
            // calculate dp value of video size
            layoutWidth = DipUtils.dipToPx(videoWidth);
            layoutHeight = DipUtils.dipToPx(videoHeight);
        }
        else if ((scale > vScale) || ((wrapperParams != null) && (wrapperParams.height == ViewGroup.LayoutParams.WRAP_CONTENT))) {
            // 가로로 전체 채우기
            scale = vWidth / width;
            layoutWidth = (int) (width * scale);
            layoutHeight = (int) (height * scale);
        }
        else {
            // 세로에 전체 채우기
            scale = vHeight / height;
            layoutWidth = (int) (width * scale);
            layoutHeight = (int) (height * scale);
        }

        if (contentLayer != null) {
            ViewGroup.LayoutParams params = contentLayer.getLayoutParams();

            // Comparing before assigning avoids a relayout and duplicate onSizeChanged calls when
            // the size is unchanged.
            if ((params.width != layoutWidth) || (params.height != layoutHeight)) {
                params.width = layoutWidth;
                params.height = layoutHeight;
                contentLayer.setLayoutParams(params);

                for (PlayerListener listener: playerListeners) {
                    listener.onSizeChanged(this, layoutWidth, layoutHeight);
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Logger.verbose(TAG, "onLayout " + changed + " " + left + " " + top + " " + right + " " + bottom);

        // viewWidth and viewHeight hold the size used by the last resize, so the video is refitted
        // only when the laid-out size really differs from it.
        if (changed && ((viewWidth != (right - left)) || (viewHeight != (bottom - top)))) {
            resizeVideoLayout(videoWidth, videoHeight);
        }
    }

    // -----------------------------------------------
    // Video surface

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.verbose(TAG, "surfaceCreated");

        surfaceHolder = holder;
        if (StringUtils.isNotEmpty(videoUrl)) {
            // The reattach path keeps the prepared player and its position; it resumes unless the
            // surface was lost while paused, which surfaceDestroyed records in autoplayBlocked.
            if (preventSurfaceManaging && (mediaPlayer != null)) {
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) && (textureView != null)) {
                    if (surface != null) {
                        surface.release();
                    }

                    surface = new Surface(textureView.getSurfaceTexture());
                    mediaPlayer.setSurface(surface);
                }
                else {
                    mediaPlayer.setDisplay(surfaceHolder);
                    mediaPlayer.setScreenOnWhilePlaying(true);
                }
                if (!getAutoplayBlocked()) {
                    resumePlayback();
                }
            }
            else {
                initPlayer();
                // initPlayer leaves the state LOADING, so this seek is only stored as
                // pendingSeekPosition and applied in onPrepared; a saved position of 12000 ms
                // therefore resumes at 12 s once the player is prepared.
                if (currentPosition > 0) {
                    seekTo(currentPosition);
                }
            }
        }

        Activity activity = null;
        // Same one-level unwrap as in setupViews: an Activity is found directly or as the base
        // context of a single wrapper.
        if ((getContext() instanceof ContextWrapper) && !(getContext() instanceof Activity)) {
            ContextWrapper contextWrapper = (ContextWrapper) getContext();
            activity = (contextWrapper.getBaseContext() instanceof Activity) ? ((Activity) contextWrapper.getBaseContext()) : null;
        }
        else if (getContext() instanceof Activity) {
            activity = (Activity) getContext();
        }

        if (activity != null) {
            savedVolumeStream = activity.getVolumeControlStream();
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
        registerReceivers();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    @SuppressLint("NewApi")
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.verbose(TAG, "surfaceDestroyed");

        if (surfaceView != null) {
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(null);
            }

            surfaceHolder = null;
        }

        if ((textureView != null) && (mediaPlayer != null)) {
            if (surface != null) {
                surface.release();
            }

            surface = null;
            mediaPlayer.setSurface(null);
        }

        // A player still loading or in error has no usable position, so 0 is saved and the next
        // surface starts from the beginning.
        currentPosition = ((mediaPlayer != null) && isPlayable()) ? mediaPlayer.getCurrentPosition() : 0;

        if (preventSurfaceManaging) {
            // Records whether the video was paused at teardown, so the reattach path in
            // surfaceCreated leaves it paused instead of resuming.
            setAutoplayBlocked(!isPlaying());
        }

        pause();

        // With surface managing prevented, the surfaces are kept so the same player can be
        // reattached later.
        if (!preventSurfaceManaging) {
            releaseSurfaces();
        }

        Activity activity = null;

        if ((getContext() instanceof ContextWrapper) && !(getContext() instanceof Activity)) {
            ContextWrapper contextWrapper = (ContextWrapper) getContext();
            activity = (contextWrapper.getBaseContext() instanceof Activity) ? ((Activity) contextWrapper.getBaseContext()) : null;
        }
        else if (getContext() instanceof Activity) {
            activity = (Activity) getContext();
        }

        if (activity != null) {
            activity.setVolumeControlStream(savedVolumeStream);
        }

        // release unregisters the receivers added in surfaceCreated, abandons audio focus and
        // stops the progress timer, so a later surfaceCreated starts from a clean set.
        release();
    }

    // -----------------------------------------------
    // Event listeners

    @Override
    public void onCompletion(MediaPlayer mp) {
        Logger.verbose(TAG, "onCompletion : " + playerState);
        // Counts as ended when the remaining time is under one second. For example, a duration of
        // 30000 and a position of 29500 leave 500 ms, which counts as ended; a duration of -1
        // never does.
        boolean isVideoEnded = ((getDuration() > 0) && ((getDuration() - getCurrentPosition()) < 1000));

        if (playerState == PlayerStates.LOADING) {
            for (PlayerListener listener: playerListeners) {
                listener.onError(this, new Exception("Playing video is unavailable."));
            }
        }
        else if (playerState == PlayerStates.PLAYING) {
            if (!isVideoEnded) {
                Logger.verbose(TAG, "onCompletion with undone");

                for (PlayerListener listener: playerListeners) {
                    listener.onError(this, new Exception("Playing video is stopped exceptionally."));
                }
            }
            else {
                playerState = PlayerStates.COMPLETED;
                // The last frame is captured before the controls change, so end and replay screens
                // can show it as their background.
                captureLastFrame();

                // controlsEnabled is forced on so showControls is not ignored; showing the
                // controls with showing false hides them without animation.
                controlsEnabled = true;
                showControls(false, false);

                for (PlayerListener listener: playerListeners) {
                    listener.onComplete(this);
                }

                stopProgressTimer();
            }
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Logger.verbose(TAG, "onBufferingUpdate : " + percent);

        // Converts the player's percent to a fraction; for example, 45 becomes 0.45, which
        // updateProgressDrawables draws as the buffered portion of the bar.
        bufferRatio = percent / 100.0f;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Logger.verbose(TAG, "onInfo " + what + " " + extra);

        // Returning false leaves every info event unhandled, so the player applies its own default
        // behaviour.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Logger.verbose(TAG, "onPrepared " + mp);

        playerState = PlayerStates.PREPARED;
        // A seek requested while loading is applied now that the player can seek, then cleared so
        // a later prepare does not repeat it.
        if (pendingSeekPosition > 0) {
            seekTo(pendingSeekPosition);
            pendingSeekPosition = 0;
        }

        for (PlayerListener listener: playerListeners) {
            listener.onPrepared(this, preparedNotifyPending);
        }

        // Cleared after notifying, so only the first onPrepared after a load reports true.
        preparedNotifyPending = false;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false tells the player the error was not handled, which makes it call
        // onCompletion; that is where errors reach listeners.
        return false;
    }

    // -----------------------------------------------
    // Public control interfaces

    public void playFromStart() {
        setAutoplayBlocked(false);

        if (isPlayable()) {
            requestAudioFocus();
            setMuted(isMuted());
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
            playerState = PlayerStates.PLAYING;
            lastFrameBitmap = null;
            // controlsShown is forced false so toggleControls shows the controls with a fade.
            controlsShown = false;
            toggleControls(true);
            clearPosterBackground();

            for (PlayerListener listener: playerListeners) {
                listener.onPlaybackStarted(this, startNotifyPending);
            }

            startNotifyPending = false;

            // A fresh start sets progressTick to -1, while resumePlayback sets it to 0.
            progressTick = -1;
            startProgressTimer();
        }
        else {
            initPlayer();
        }
    }

    /**
     * Restarts a completed, idle player directly. In every other case, including a null player, it
     * seeks to 0 (stored as pending if not yet playable) and delegates to playFromStart.
     */
    public void replay() {
        setAutoplayBlocked(false);

        if ((mediaPlayer == null) || mediaPlayer.isPlaying() || (playerState != PlayerStates.COMPLETED)) {
            seekTo(0);
            playFromStart();
        }
        else {
            requestAudioFocus();
            setMuted(isMuted());
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
            playerState = PlayerStates.PLAYING;
            lastFrameBitmap = null;
            controlsShown = false;
            toggleControls(true);
            clearPosterBackground();

            // Unlike playFromStart, this branch leaves startNotifyPending unchanged.
            for (PlayerListener listener: playerListeners) {
                listener.onPlaybackStarted(this, startNotifyPending);
            }

            progressTick = -1;
            startProgressTimer();
        }
    }

    public boolean isMuted() {
        return muted;
    }

    /**
     * Muting sets both channels to 0 without touching audio focus; unmuting requests focus only if
     * no focus listener is held, then restores full volume. With no player, only the flag is
     * stored, and initPlayer applies it later.
     */
    public void setMuted(boolean muted) {
        this.muted = muted;
        if (mediaPlayer != null) {
            if (muted) {
                mediaPlayer.setVolume(0f, 0f);
            }
            else {
                if (audioFocusListener == null) {
                    requestAudioFocus();
                }
                mediaPlayer.setVolume(1.0f, 1.0f);
            }
        }
    }

    /**
     * 비디오 크기 설정
     *
     * @param width  width
     * @param height height
     */
    public void setVideoSize(int width, int height) {
        // Zero or negative sizes are ignored, and the fixed flag stays in effect for later loads.
        if ((width > 0) && (height > 0)) {
            videoSizeFixed = true;
            videoWidth = width;
            videoHeight = height;
        }
    }

    public void setMetaDuration(int metaDuration) {
        this.metaDuration = metaDuration;
    }

    /**
     * Stores the current frame for end and replay screens. With a TextureView the bitmap comes
     * from getBitmap; with a SurfaceView the view is drawn into a new bitmap of the view's size.
     */
    public void captureLastFrame() {
        lastFrameBitmap = null;
        if (surfaceView != null) {
            Bitmap bitmap = Bitmap.createBitmap(surfaceView.getWidth(), surfaceView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            // The SurfaceView is put on top only for the duration of the draw call, then restored
            // so the overlays stay above it.
            surfaceView.setZOrderOnTop(true);
            surfaceView.draw(canvas);
            surfaceView.setZOrderOnTop(false);

            lastFrameBitmap = bitmap;
        }

        if ((textureView != null) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
            lastFrameBitmap = textureView.getBitmap();
        }
    }

    /**
     * show end screen view
     */
    public void showEndScreen(boolean autoPlay) {
        removeEndScreen();

        if (!autoPlay && ((currentPosition > 0))) {
            showControls(true, false);
        }
        else if (!autoPlay && endScreenShown) {
            if (playerState == PlayerStates.PREPARED) {
                playOrResume();
            }

            endScreenShown = false;
            // 기존 화면이 보여지는 형태.
            showControls(true, false);
        }
        else {
            FrameLayout layout = new FrameLayout(getContext());

            if (lastFrameBitmap != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    layout.setBackground(new BitmapDrawable(getResources(), lastFrameBitmap));
                }
                else {
                    layout.setBackgroundDrawable(new BitmapDrawable(getResources(), lastFrameBitmap));
                }
            }

            View v = new View(getContext());
            int backgroundColor = AdSdk.getTheme().getColor(ColorKey.FullControlBackground);

            // A transparent theme color is replaced with translucent black, so the overlay always
            // dims the frame.
            if (backgroundColor == Color.TRANSPARENT) {
                backgroundColor = 0x44000000;
            }
            
            v.setBackgroundColor(backgroundColor);
            layout.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The overlay takes taps itself, so they do not reach this view's onClick and toggle
            // the controls behind it.
            layout.setOnClickListener(new NoOpClickListener(this));

            Drawable playIcon = AdSdk.getTheme().getDrawable(DrawableKey.Play);
            final ProgressBar spinner = new ProgressBar(getContext(), null, android.R.attr.progressBarStyle);
            spinner.setBackgroundColor(Color.TRANSPARENT);

            final ImageButton playButton = new ImageButton(getContext());
            playButton.setBackgroundColor(Color.TRANSPARENT);
            playButton.setImageDrawable(playIcon);
            // The spinner is handed to the play button's listener even when it is not added to the
            // layout here.
            playButton.setOnClickListener(new PlayClickListener(this, playButton, spinner));

            if (autoPlay) {
                endScreenShown = true;

                RotatableLayout spinnerWrapper = new RotatableLayout(getContext());
                spinnerWrapper.addView(spinner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                applyRotation(spinner);
                layout.addView(spinnerWrapper, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
            else {
                RotatableLayout buttonWrapper = new RotatableLayout(getContext());
                buttonWrapper.addView(playButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                applyRotation(playButton);
                layout.addView(buttonWrapper, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }

            contentLayer.addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            // Kept so removeEndScreen can detach it; removeEndScreen is also called first on every
            // show, so only one overlay exists at a time.
            endScreenOverlay = layout;
        }
    }

    /**
     * Position 0 means nothing has played (or a fresh load), so the video plays from the start;
     * otherwise the saved position is resumed.
     */
    public void playOrResume() {
        removeEndScreen();

        if (currentPosition == 0) {
            playFromStart();
        }
        else {
            resumePlayback();
        }
    }

    /**
     * Replaces any existing replay overlay with a new one over the last frame. The theme layout
     * flags masked with 0xf000 choose orientation: the value 0x2000 lays the items out
     * horizontally, any other value stacks them vertically. Without a title only a replay button
     * is shown; with a title, replay and action groups are shown side by side.
     */
    @SuppressLint("RtlHardcoded")
    public void showReplayButton() {
        if ((replayLayout != null) && (replayLayout.getParent() != null)) {
            ((ViewGroup) replayLayout.getParent()).removeView(replayLayout);
        }

        // The title bar is hidden because the action group in this overlay carries the title
        // instead.
        if (titleBar != null) {
            titleBar.setVisibility(GONE);
        }

        FrameLayout layout = new FrameLayout(getContext());
        FrameLayout previewLayer = new FrameLayout(getContext());

        if (lastFrameBitmap != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                previewLayer.setBackground(new BitmapDrawable(getResources(), lastFrameBitmap));
            }
            else {
                previewLayer.setBackgroundDrawable(new BitmapDrawable(getResources(), lastFrameBitmap));
            }
        }

        View v = new View(getContext());
        int backgroundColor = AdSdk.getTheme().getColor(ColorKey.FullControlBackground);

        if (backgroundColor == Color.TRANSPARENT) {
            backgroundColor = 0x44000000;
        }

        v.setBackgroundColor(backgroundColor);
        previewLayer.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.addView(previewLayer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The same masked value is reused for each child below, so orientation, gravity and
        // padding stay consistent within one overlay.
        final int layoutFlags = AdSdk.getTheme().getLayoutFlags() & 0xf000;
        LinearLayout linearLayout = new LinearLayout(getContext());

        if (layoutFlags != 0x2000) {
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setGravity(Gravity.LEFT);
        }
        else {
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.TOP);
        }

        if (StringUtils.isEmpty(title)) {
            final ImageButton replayButton = new ImageButton(getContext());
            replayButton.setBackgroundColor(Color.TRANSPARENT);
            replayButton.setImageDrawable(AdSdk.getTheme().getDrawable(DrawableKey.Replay));
            replayButton.setOnClickListener(new ReplayButtonClickListener(this, layout));

            linearLayout.addView(replayButton, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        else {
            LinearLayout replayLayout = new LinearLayout(getContext());
            if (layoutFlags != 0x2000) {
                replayLayout.setOrientation(LinearLayout.HORIZONTAL);
                replayLayout.setGravity(Gravity.CENTER_VERTICAL);
            }
            else {
                replayLayout.setOrientation(LinearLayout.VERTICAL);
                replayLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            }
            replayLayout.setClickable(true);

            ImageView replayButton = new ImageView(getContext());
            replayButton.setBackgroundColor(Color.TRANSPARENT);
            replayButton.setImageDrawable(AdSdk.getTheme().getDrawable(DrawableKey.Replay));

            // The extra padding goes on the side facing the text: the right side when the items
            // are stacked vertically, the bottom when they are horizontal.
            int padding = DipUtils.dipToPx(5);
            if (layoutFlags != 0x2000) {
                replayButton.setPadding(padding, padding, padding * 2, padding);
            }
            else {
                replayButton.setPadding(padding, padding, padding, padding * 2);
            }

            TextView replayText = new TextView(getContext());
            replayText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            replayText.setTextColor(Color.WHITE);
            replayText.setTypeface(null, Typeface.BOLD);
            replayText.setText(LocalizedStrings.REPLAY.getText(getContext()));

            replayLayout.addView(replayButton, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            replayLayout.addView(replayText, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            replayLayout.setOnClickListener(new DismissClickListener(this, layout));

            LinearLayout vendorLayout = new LinearLayout(getContext());
            if (layoutFlags != 0x2000) {
                vendorLayout.setOrientation(LinearLayout.HORIZONTAL);
                vendorLayout.setGravity(Gravity.CENTER_VERTICAL);
            }
            else {
                vendorLayout.setOrientation(LinearLayout.VERTICAL);
                vendorLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            }
            vendorLayout.setClickable(true);

            ImageView actionButton = new ImageView(getContext());
            actionButton.setBackgroundColor(Color.TRANSPARENT);

            if (hasDownloadAction) {
                actionButton.setImageDrawable(AdSdk.getTheme().getDrawable(DrawableKey.DownloadLarge));
            }
            else {
                actionButton.setImageDrawable(AdSdk.getTheme().getDrawable(DrawableKey.GoLarge));
            }

            padding = DipUtils.dipToPx(5);
            if (layoutFlags != 0x2000) {
                actionButton.setPadding(padding, padding, padding * 2, padding);
            }
            else {
                actionButton.setPadding(padding, padding, padding, padding * 2);
            }

            // Title layout
            LinearLayout titleLayout = new LinearLayout(getContext());
            titleLayout.setOrientation(LinearLayout.VERTICAL);
            if (layoutFlags != 0x2000) {
                titleLayout.setGravity(Gravity.LEFT);
            }
            else {
                titleLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            }

            TextView actionText = new TextView(getContext());
            actionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            actionText.setTextColor(Color.WHITE);
            actionText.setTypeface(null, Typeface.BOLD);

            if (hasDownloadAction) {
                actionText.setText(LocalizedStrings.GET_APP.getText(getContext()));
            }
            else {
                actionText.setText(LocalizedStrings.LEARN_MORE.getText(getContext()));
            }

            titleLayout.addView(actionText, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // The small title under the action text is left out when the theme flags masked with
            // 0xf00 equal 0x200.
            if ((AdSdk.getTheme().getLayoutFlags() & 0xf00) != 0x200) {
                TextView titleText = new TextView(getContext());
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
                titleText.setTextColor(Color.WHITE);
                titleText.setText(title);

                titleLayout.addView(titleText, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }

            vendorLayout.addView(actionButton, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            vendorLayout.addView(titleLayout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Taps on the action group go to a ClickNotifier instead of toggling the controls or
            // replaying.
            vendorLayout.setOnClickListener(new ClickNotifier(this));

            if (layoutFlags == 0x2000) {
                replayLayout.setPadding(0,  0, DipUtils.dipToPx(21),  0);
                vendorLayout.setPadding(DipUtils.dipToPx(21), 0, 0, 0);
            }

            linearLayout.addView(replayLayout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayout.addView(vendorLayout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        RotatableLayout wrapperLayout = new RotatableLayout(getContext());
        wrapperLayout.addView(linearLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        applyRotation(linearLayout);
        layout.addView(wrapperLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // Places the overlay directly above bottomControls so later layers such as the play/pause
        // button stay on top. For example, children [video, bottomControls, playPause] give index
        // 2; if bottomControls is last or absent, -1 appends the overlay at the end.
        int insertPosition = -1;
        int count = contentLayer.getChildCount();
        for (int i = 0; i < count; ++i) {
            if ((contentLayer.getChildAt(i) == bottomControls) && (i < (count - 1))) {
                insertPosition = i + 1;
                break;
            }
        }
        contentLayer.addView(layout, insertPosition, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // This local layout replaces the field, so the next call removes this overlay before
        // adding a new one.
        replayLayout = layout;
    }

    /**
     * A static function to return default drawable values.
     *
     * @param context context used to create the drawables.
     * @return A map object (cached per control layout) that holds default drawable values binding to their keys.
     */
    public static Map<DrawableKey, Drawable> getDefaultDrawables(Context context) {
        // Only bits 0xf0 of the layout flags select the cache; for example, flags 0x2030 give 0x30
        // (48), which is neither 16 nor 0, so the non-rounded variants are built.
        int layoutFlags = AdSdk.getTheme().getLayoutFlags() & 0xf0;
        if (cachedDrawablesTheme != layoutFlags) {
            cachedDrawablesTheme = layoutFlags;
            cachedDrawables = null;
        }

        if (cachedDrawables != null) {
            return cachedDrawables;
        }

        Map<DrawableKey, Drawable> ret = new HashMap<DrawableKey, Drawable>();

        // The values 16 and 0 are the layouts that use the rounded icon style; the "Rounded" keys
        // below are always built with it, for rotated views.
        final boolean controlLayout = ((layoutFlags == 16) || (layoutFlags == 0));

        ret.put(DrawableKey.Play, VideoButtonIcons.getPlayButton(context));
        ret.put(DrawableKey.Pause, VideoButtonIcons.getPauseButton(context));
        ret.put(DrawableKey.Replay, VideoButtonIcons.getReplayButton(context));
        ret.put(DrawableKey.Mute, VideoButtonIcons.getVolumeOffIcon(context, controlLayout));
        ret.put(DrawableKey.Unmute, VideoButtonIcons.getVolumeOnIcon(context, controlLayout));
        ret.put(DrawableKey.Expand, VideoButtonIcons.getFullscreenIcon(context, controlLayout));
        ret.put(DrawableKey.Collapse, VideoButtonIcons.getFullscreenExitIcon(context, controlLayout));
        ret.put(DrawableKey.Go, VideoButtonIcons.getLaunchIcon(context));
        ret.put(DrawableKey.Download, VideoButtonIcons.getAppIcon(context));
        ret.put(DrawableKey.GoLarge, VideoButtonIcons.getLaunchButton(context));
        ret.put(DrawableKey.DownloadLarge, VideoButtonIcons.getAppButton(context));
        ret.put(DrawableKey.Close, VideoButtonIcons.createCloseIcon(DipUtils.dipToPx(28), DipUtils.dipToPx(28), controlLayout));

        ret.put(DrawableKey.MuteRounded, VideoButtonIcons.getVolumeOffIcon(context, true));
        ret.put(DrawableKey.UnmuteRounded, VideoButtonIcons.getVolumeOnIcon(context, true));
        ret.put(DrawableKey.ExpandRounded, VideoButtonIcons.getFullscreenIcon(context, true));
        ret.put(DrawableKey.CollapseRounded, VideoButtonIcons.getFullscreenExitIcon(context, true));
        ret.put(DrawableKey.CloseRounded, VideoButtonIcons.createCloseIcon(DipUtils.dipToPx(28), DipUtils.dipToPx(28), true));

        cachedDrawables = ret;

        return ret;
    }

    /**
     * A static function to return default color values.
     *
     * @return A map object (cached per control layout) that holds default color values binding to their keys.
     */
    public static Map<ColorKey, Integer> getDefaultColors() {
        int layoutFlags = AdSdk.getTheme().getLayoutFlags() & 0xf0;
        if (cachedColorsTheme != layoutFlags) {
            cachedColorsTheme = layoutFlags;
            cachedColors = null;
        }

        if (cachedColors != null) {
            return cachedColors;
        }

        Map<ColorKey, Integer> ret = new HashMap<ColorKey, Integer>();

        // Same layout test as for drawables: with 16 or 0 the control bar background is
        // transparent, otherwise translucent black.
        final boolean controlLayout = ((layoutFlags == 16) || (layoutFlags == 0));
        ret.put(ColorKey.ProgressbarBackground, 0x40FFFFFF);
        ret.put(ColorKey.ProgressbarBuffered, 0xB0FFFFFF);
        ret.put(ColorKey.Progressbar, 0xFF11CCFF);
        ret.put(ColorKey.ElapsedTimeText, 0xFFFFFFFF);
        ret.put(ColorKey.TotalTimeText, 0xAAFFFFFF);
        ret.put(ColorKey.VendorTitle, 0xFFFFFFFF);
        ret.put(ColorKey.VendorTitleBackground, 0x44000000);
        ret.put(ColorKey.BottomControlBackground, controlLayout ? Color.TRANSPARENT : 0x44000000);
        ret.put(ColorKey.FullControlBackground, Color.TRANSPARENT);

        cachedColors = ret;

        return ret;
    }

    /**
     * A static function to return default dimension values.
     *
     * @return A map object (cached per control layout) that holds default dimension values binding to their keys.
     */
    public static Map<DimensionKey, Number> getDefaultDimensions() {
        int layoutFlags = AdSdk.getTheme().getLayoutFlags() & 0xf0;
        if (cachedDimensionsTheme != layoutFlags) {
            cachedDimensionsTheme = layoutFlags;
            cachedDimensions = null;
        }

        if (cachedDimensions != null) {
            return cachedDimensions;
        }

        Map<DimensionKey, Number> ret = new HashMap<DimensionKey, Number>();

        // Margins are stored already converted to pixels, while the text sizes are stored as a
        // unit plus a value for setTextSize.
        final boolean controlLayout = ((layoutFlags == 16) || (layoutFlags == 0));
        ret.put(DimensionKey.TimeTextUnit, TypedValue.COMPLEX_UNIT_DIP);
        ret.put(DimensionKey.TimeTextSize, 11);
        ret.put(DimensionKey.TitleTextUnit, TypedValue.COMPLEX_UNIT_DIP);
        ret.put(DimensionKey.TitleTextSize, 12);
        ret.put(DimensionKey.TimeTextLeftMargin, DipUtils.dipToPx(controlLayout ? 10 : 4));
        ret.put(DimensionKey.TimeTextRightMargin, DipUtils.dipToPx(10));
        ret.put(DimensionKey.TitleTextLeftMargin, DipUtils.dipToPx(10));
        ret.put(DimensionKey.TitleTextRightMargin, DipUtils.dipToPx(2));
        ret.put(DimensionKey.ProgressbarHeight, DipUtils.dipToPx(4));
        ret.put(DimensionKey.LaunchButtonMargin, DipUtils.dipToPx(4));
        ret.put(DimensionKey.MuteButtonMargin, DipUtils.dipToPx(controlLayout ? 10 : 4));
        ret.put(DimensionKey.ExpandButtonMargin, DipUtils.dipToPx(controlLayout ? 10 : 4));

        ret.put(DimensionKey.TimeTextLeftMarginRounded, DipUtils.dipToPx(10));
        ret.put(DimensionKey.MuteButtonMarginRounded, DipUtils.dipToPx(10));
        ret.put(DimensionKey.ExpandButtonMarginRounded, DipUtils.dipToPx(10));

        cachedDimensions = ret;

        return ret;
    }

    /**
     * Registers the screen receiver and the volume receiver together, guarded by screenReceiver,
     * so repeated surfaceCreated calls do not register twice; release unregisters both and nulls
     * them.
     */
    private void registerReceivers() {
        if (screenReceiver == null) {
            screenReceiver = new ScreenStateReceiver(this);

            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            getContext().registerReceiver(screenReceiver, filter);

            volumeReceiver = new RingerModeReceiver(this);

            filter = new IntentFilter();
            // This action string is a broadcast the system sends when a stream volume changes; it
            // is not a public Intent constant, so it is spelled out.
            filter.addAction("android.media.VOLUME_CHANGED_ACTION");
            getContext().registerReceiver(volumeReceiver, filter);
        }
    }

    /**
     * Each step is guarded and nulls its field, so calling release repeatedly is harmless; audio
     * focus must be requested again after it.
     */
    public void release() {
        if (screenReceiver != null) {
            getContext().unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }

        if (volumeReceiver != null) {
            getContext().unregisterReceiver(volumeReceiver);
            volumeReceiver = null;
        }

        if (audioFocusListener != null) {
            ((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(audioFocusListener);
            audioFocusListener = null;
        }

        stopProgressTimer();
    }

    /**
     * Requests audio focus for {@link android.media.AudioManager#STREAM_MUSIC}
     *
     * @return Whether the audio focus has been requested and got it.
     */
    private boolean requestAudioFocus() {
        boolean ret = true;

        if (audioFocusListener == null) {
            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            audioFocusListener = new AudioFocusListener(this);

            int success = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, audioFocusType);
            ret = (success == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        }

        return ret;
    }

    /**
     * Once the player is more than 500 ms in, the black poster backgrounds are made transparent so
     * the video shows; earlier, with a SurfaceHolder, a PlaybackStartTask is scheduled 50 ms later
     * on the calling thread's Handler.
     */
    final void clearPosterBackground() {
        if ((mediaPlayer != null) && (mediaPlayer.getCurrentPosition() > 500)) {
            if (surfaceView != null) {
                surfaceView.setBackgroundColor(Color.TRANSPARENT);
            }

            if (textureView != null) {
                textureView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        else if (surfaceHolder != null) {
            new Handler().postDelayed(new PlaybackStartTask(this), 50);
        }
    }

    /**
     * A usable player that is playing is paused and reported; a usable player that is not playing
     * is left alone. A player still loading, in error or none is stopped and released without an
     * onReleased notification.
     */
    public void pause() {
        if (isPlayable()) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();

                playerState = PlayerStates.PAUSED;
                for (PlayerListener listener: playerListeners) {
                    listener.onPause(this);
                }

                progressTick = -1;
                stopProgressTimer();
            }
        }
        else if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            // COMPLETED survives the release so isCompleted-style checks and replay logic can
            // still see that the video ended.
            if (playerState != PlayerStates.COMPLETED) {
                playerState = PlayerStates.NONE;
            }
            progressTick = -1;
        }
    }

    public void resumePlayback() {
        setAutoplayBlocked(false);

        // A paused or prepared player starts directly. An idle or released one falls back to
        // playFromStart(), which may rebuild it.
        if ((isPaused() || isPrepared()) && !mediaPlayer.isPlaying()) {
            requestAudioFocus();
            setMuted(isMuted());
            mediaPlayer.start();
            playerState = PlayerStates.PLAYING;
            lastFrameBitmap = null;

            for (PlayerListener listener: playerListeners) {
                listener.onResume(this);
            }

            // startProgressTimer also resets startTimeMillis, which restarts the wall-clock skip
            // fallback after each resume.
            progressTick = 0;
            startProgressTimer();
        }
        else if ((mediaPlayer == null) || !mediaPlayer.isPlaying()) {
            playFromStart();
        }
    }

    /**
     * No-op without a player; otherwise stops and frees it, keeps COMPLETED, and tells every
     * listener through onReleased.
     */
    public void releasePlayer() {
        if (mediaPlayer == null) {
            return;
        }

        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
        if (playerState != PlayerStates.COMPLETED) {
            playerState = PlayerStates.NONE;
        }
        progressTick = -1;

        for (PlayerListener listener: playerListeners) {
            listener.onReleased(this);
        }
    }

    @SuppressLint("NewApi")
    public void releaseSurfaces() {
        // Any state other than NONE and ERROR with a live player counts here, including LOADING
        // and PAUSED.
        final boolean playing = (mediaPlayer != null) && (playerState != PlayerStates.NONE) && (playerState != PlayerStates.ERROR);

        if (playing) {
            for (PlayerListener listener: playerListeners) {
                listener.onResume(this);
            }
        }

        // While a Surface is held, only the prevent flag is cleared and the texture is kept; the
        // texture is released only when no Surface wraps it.
        if (surface != null) {
            preventSurfaceManaging = false;
        }
        else if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }

        if (surfaceView != null) {
            surfaceView.destroyDrawingCache();
        }

        if (textureView != null) {
            textureView.destroyDrawingCache();
        }
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Returns the cached position field, updated on surface teardown and load, not a live query of
     * the player.
     */
    public int getCurrentPosition() {
        return currentPosition;
    }

    public boolean isPlaying() {
        return isPlayable() && mediaPlayer.isPlaying();
    }

    /**
     * Seeks immediately when the player can seek; otherwise stores the target for onPrepared. With
     * a player in LOADING, seekTo(5000) leaves pendingSeekPosition at 5000.
     */
    public void seekTo(int ms) {
        if (isPlayable()) {
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(ms);
            }
        }
        else {
            pendingSeekPosition = ms;
        }
    }

    /**
     * True for PREPARED, PLAYING, PAUSED and COMPLETED with a live player.
     */
    public boolean isPlayable() {
        return (mediaPlayer != null) && ((playerState != PlayerStates.ERROR) && (playerState != PlayerStates.NONE) && (playerState != PlayerStates.LOADING));
    }

    public boolean isPrepared() {
        return (mediaPlayer != null) && (playerState == PlayerStates.PREPARED);
    }

    public boolean isPaused() {
        return (mediaPlayer != null) && (playerState == PlayerStates.PAUSED);
    }

    public boolean isCompleted() {
        return (mediaPlayer != null) && (playerState == PlayerStates.COMPLETED);
    }

    public void setScalable(boolean scalable) {
        this.scalable = scalable;
    }

    public void setPreventSurfaceManaging(boolean preventSurfaceManaging) {
        this.preventSurfaceManaging = preventSurfaceManaging;
    }

    public void setRotatedAngle(int rotatedAngle) {
        this.rotatedAngle = rotatedAngle;
    }

    public void setExpanding(boolean expanding) {
        this.expanding = expanding;
    }

    public void setAudioTransparency(int audioFocusType) {
        this.audioFocusType = audioFocusType;
    }

    /**
     * Replaces all registered listeners with this single one.
     */
    public void setPlayerListener(PlayerListener playerListener) {
        playerListeners.clear();
        playerListeners.add(playerListener);
    }

    public boolean getAutoplayBlocked() {
        return autoplayBlocked;
    }

    public void setAutoplayBlocked(boolean autoplayBlocked) {
        this.autoplayBlocked = autoplayBlocked;
    }

    public void removeEndScreen() {
        // The field is cleared only when the overlay was still attached; a detached overlay stays
        // referenced until the next showEndScreen.
        if ((endScreenOverlay != null) && (endScreenOverlay.getParent() != null)) {
            ((ViewGroup) endScreenOverlay.getParent()).removeView(endScreenOverlay);
            endScreenOverlay = null;
        }
    }

    /**
     * Skip shows only without a close button, with a countdown, and before the countdown has
     * reached 0; for example, lastSkipRemaining -1 or 3 gives true, and 0 gives false.
     */
    public boolean shouldShowSkip() {
        return !showCloseButton && (skipAfterSeconds > 0) && ((lastSkipRemaining == -1) || (lastSkipRemaining > 0));
    }

    // -----------------------------------------------
    // Events

    @Override
    public void onClick(View v) {
        // Passing true fades the controls in or out over 700 ms instead of switching them
        // instantly.
        toggleControls(true);

        for (PlayerListener listener: playerListeners) {
            listener.onTap(this);
        }
    }

    // -----------------------------------------------
    // Player status timer

    private void startProgressTimer() {
        // Stopping first guarantees a single scheduler, so repeated starts never run two tick
        // streams.
        stopProgressTimer();

        startTimeMillis = System.currentTimeMillis();

        progressTimer = new ScheduledThreadPoolExecutor(1);
        // The first tick runs immediately, then every 100 ms; the task receives this view and runs
        // on the scheduler's thread.
        progressTimer.scheduleAtFixedRate(new MainThreadTask(this), 0, 100, TimeUnit.MILLISECONDS);
    }

    private void stopProgressTimer() {
        if (progressTimer != null) {
            // shutdown stops further periodic runs of the scheduled task; a run already in
            // progress may still finish.
            progressTimer.shutdown();
            progressTimer = null;
        }
    }

    // -----------------------------------------------
    // Composite views using RotatableLayout

    private void applyRotation(View view) {
        // Rotation is applied to the RotatableLayout parent, so the view must already be added to
        // such a parent when this is called; for any other parent nothing happens.
        if (view.getParent() instanceof RotatableLayout) {
            ((RotatableLayout) view.getParent()).setCustomRotation(rotatedAngle);
        }
    }

    /**
     * Any rotation forces layout 16; otherwise the theme flags masked with 0xf0 decide, the same
     * mask the default caches use.
     */
    private int getProgressLayout() {
        return (rotatedAngle != 0) ? 16 : (AdSdk.getTheme().getLayoutFlags() & 0xf0);
    }

    @SuppressLint("RtlHardcoded")
    private void setupProgressViews(final FrameLayout left, final FrameLayout right, ViewGroup controlBar) {
        // Runs once: either the countdown badge or the time texts exist after the first call.
        if ((elapsedTimeText != null) || (countdownText != null)) {
            return;
        }

        int timeTextUnit = AdSdk.getTheme().getDimension(DimensionKey.TimeTextUnit).intValue();
        float timeTextSize = AdSdk.getTheme().getDimension(DimensionKey.TimeTextSize).floatValue();

        int layoutFlags = getProgressLayout();

        // Layouts 16 and 0 show only a 28 dp round countdown badge, whose ring
        // updateProgressDrawables draws; no time texts or bar are made, so the elapsed-text branch
        // of updateProgress is skipped.
        if ((layoutFlags == 16) || (layoutFlags == 0)) {
            int buttonSize = DipUtils.dipToPx(28);

            countdownText = new TextView(getContext());
            progressRatio = 0;
            updateProgressDrawables();
            countdownText.setText("");
            countdownText.setTextColor(0xFFEEEEEE);
            countdownText.setGravity(Gravity.CENTER);
            countdownText.setTextSize(timeTextUnit, timeTextSize);

            FrameLayout.LayoutParams childParams = new FrameLayout.LayoutParams(buttonSize, buttonSize);
            int leftMargin = AdSdk.getTheme().getDimension(DimensionKey.TimeTextLeftMarginRounded).intValue();
            int rightMargin = AdSdk.getTheme().getDimension(DimensionKey.TimeTextRightMargin).intValue();
            childParams.leftMargin = leftMargin;
            childParams.rightMargin = rightMargin;
            childParams.gravity = Gravity.CENTER;

            FrameLayout wrapper = new FrameLayout(getContext());
            wrapper.addView(countdownText, childParams);
            left.addView(wrapper, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            applyRotation(wrapper);
            return;
        }

        elapsedTimeText = new TextView(getContext());
        elapsedTimeText.setText("");
        elapsedTimeText.setTextColor(AdSdk.getTheme().getColor(ColorKey.ElapsedTimeText));
        elapsedTimeText.setGravity(Gravity.CENTER);
        elapsedTimeText.setTextSize(timeTextUnit, timeTextSize);

        FrameLayout.LayoutParams childParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int leftPadding = AdSdk.getTheme().getDimension(DimensionKey.TimeTextLeftMargin).intValue();
        // Layout 48 adds a 10 dp gap after the elapsed time, since the bar sits directly beside it
        // in that layout.
        int rightPadding = (layoutFlags == 48) ? DipUtils.dipToPx(10) : DipUtils.dipToPx(0);

        elapsedTimeText.setPadding(leftPadding, 0, rightPadding, 0);
        childParams.gravity = Gravity.CENTER;

        left.addView(elapsedTimeText, childParams);
        applyRotation(elapsedTimeText);

        totalTimeText = new TextView(getContext());
        totalTimeText.setText("");
        totalTimeText.setTextColor(AdSdk.getTheme().getColor(ColorKey.TotalTimeText));
        totalTimeText.setGravity(Gravity.CENTER);
        totalTimeText.setTextSize(timeTextUnit, timeTextSize);

        childParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rightPadding = AdSdk.getTheme().getDimension(DimensionKey.TimeTextRightMargin).intValue();
        totalTimeText.setPadding(0, 0, rightPadding, 0);
        childParams.gravity = Gravity.CENTER;

        right.addView(totalTimeText, childParams);
        applyRotation(totalTimeText);

        progressBarView = new View(getContext());

        int progressBarHeight = AdSdk.getTheme().getDimension(DimensionKey.ProgressbarHeight).intValue();
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, progressBarHeight);
        // Layouts 32 and 48 put the bar inside the control bar, with a 10 dp gap on the side the
        // rotation turns toward the total time; layout 64 places it in bottomControls along the
        // edge given by the rotation. For any other value the bar is created but never added.
        switch (layoutFlags) {
            case 32:
            case 48: {
                switch (rotatedAngle) {
                    case 270:
                        frameParams.topMargin = DipUtils.dipToPx(10);
                        frameParams.gravity = Gravity.CENTER_HORIZONTAL;
                        break;
                    case 180: {
                        frameParams.leftMargin = DipUtils.dipToPx(10);
                        frameParams.gravity = Gravity.CENTER_VERTICAL;
                        break;
                    }
                    case 90: {
                        frameParams.bottomMargin = DipUtils.dipToPx(10);
                        frameParams.gravity = Gravity.CENTER_HORIZONTAL;
                        break;
                    }
                    default: {
                        frameParams.rightMargin = DipUtils.dipToPx(10);
                        frameParams.gravity = Gravity.CENTER_VERTICAL;
                    }
                }
                controlBar.addView(progressBarView, frameParams);
                applyRotation(progressBarView);
                break;
            }
            case 64: {
                switch (rotatedAngle) {
                    case 90:
                        frameParams.gravity = Gravity.LEFT;
                        break;
                    case 180: {
                        frameParams.gravity = Gravity.TOP;
                        break;
                    }
                    case 270: {
                        frameParams.gravity = Gravity.RIGHT;
                        break;
                    }
                    default: {
                        frameParams.gravity = Gravity.BOTTOM;
                    }
                }
                // bottomControls must already exist here; setupControls creates it before calling
                // this method.
                bottomControls.addView(progressBarView, frameParams);
                break;
            }
        }

        progressRatio = 0;
        updateProgressDrawables();
    }

    @SuppressWarnings("deprecation")
    private void updateProgressDrawables() {
        if (progressRatio >= 0.99f) {
            progressRatio = 1.0f;
        }

        if (countdownText != null) {
            // The badge uses its own width for both dimensions, so the ring is a circle inset by
            // the stroke width.
            final int textSize = countdownText.getWidth();
            final int strokeWidth = DipUtils.dipToPx(2);

            ShapeDrawable shapeBackground = new ShapeDrawable(new OvalShape());
            shapeBackground.setIntrinsicHeight(textSize);
            shapeBackground.setIntrinsicWidth(textSize);
            shapeBackground.setBounds(new Rect(0, 0, textSize, textSize));
            shapeBackground.getPaint().setStyle(Paint.Style.FILL);
            shapeBackground.getPaint().setColor(0x80000000);

            Path progress = new Path();
            // The arc starts at the top (-90 degrees) and sweeps clockwise; for example, a ratio
            // of 0.25 draws a 90 degree arc, and 0.99 or more is snapped to a full circle.
            float angle = progressRatio * 360;
            progress.arcTo(new RectF(strokeWidth, strokeWidth, textSize - strokeWidth, textSize - strokeWidth), -90, 0 + angle);

            ShapeDrawable shapeProgress = new ShapeDrawable(new PathShape(progress, textSize, textSize));
            shapeProgress.getPaint().setStyle(Paint.Style.STROKE);
            shapeProgress.getPaint().setStrokeWidth(strokeWidth);
            shapeProgress.getPaint().setColor(0xFFEEEEEE);
            shapeProgress.setIntrinsicWidth(textSize);
            shapeProgress.setIntrinsicHeight(textSize);
            shapeProgress.setBounds(0, 0, textSize, textSize);

            Drawable[] layers = new Drawable[2];
            layers[0] = shapeBackground;
            layers[1] = shapeProgress;

            LayerDrawable layerDrawable = new LayerDrawable(layers);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                countdownText.setBackground(layerDrawable);
            }
            else {
                countdownText.setBackgroundDrawable(layerDrawable);
            }
        }

        if (progressBarView != null) {
            Rect progressBounds = new Rect();
            // Uses the visible part of the bar, so a partly clipped bar scales its fill to the
            // visible width only.
            progressBarView.getLocalVisibleRect(progressBounds);

            ShapeDrawable rectBackground = new ShapeDrawable(new RectShape());
            rectBackground.setIntrinsicWidth(progressBounds.width());
            rectBackground.setIntrinsicHeight(progressBounds.height());
            rectBackground.setBounds(0, 0, progressBounds.width(), progressBounds.height());
            rectBackground.getPaint().setStyle(Paint.Style.FILL);
            rectBackground.getPaint().setColor(AdSdk.getTheme().getColor(ColorKey.ProgressbarBackground));

            Path progressBuffer = new Path();
            // Each fill is a horizontal line through the middle whose stroke equals the bar
            // height, which paints a solid bar; for example, a width of 400 and a buffer of 0.45
            // give a buffered length of 180.
            progressBuffer.moveTo(0, progressBounds.height() / 2);
            progressBuffer.lineTo(progressBounds.width() * bufferRatio, progressBounds.height() / 2);

            ShapeDrawable rectBuffer = new ShapeDrawable(new PathShape(progressBuffer, progressBounds.width(), progressBounds.height()));
            rectBuffer.getPaint().setStrokeWidth(progressBounds.height());
            rectBuffer.getPaint().setStyle(Paint.Style.STROKE);
            rectBuffer.getPaint().setColor(AdSdk.getTheme().getColor(ColorKey.ProgressbarBuffered));

            Path progress = new Path();
            progress.moveTo(0, progressBounds.height() / 2);
            progress.lineTo(progressBounds.width() * progressRatio, progressBounds.height() / 2);

            ShapeDrawable rectProgress = new ShapeDrawable(new PathShape(progress, progressBounds.width(), progressBounds.height()));
            rectProgress.getPaint().setStrokeWidth(progressBounds.height());
            rectProgress.getPaint().setStyle(Paint.Style.STROKE);
            rectProgress.getPaint().setColor(AdSdk.getTheme().getColor(ColorKey.Progressbar));

            Drawable[] layers = new Drawable[3];
            layers[0] = rectBackground;
            layers[1] = rectBuffer;
            layers[2] = rectProgress;

            LayerDrawable layerDrawable = new LayerDrawable(layers);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                progressBarView.setBackground(layerDrawable);
            }
            else {
                progressBarView.setBackgroundDrawable(layerDrawable);
            }
        }
    }

    /**
     * Formats the elapsed and total time, updates the countdown badge and the skip button, and
     * changes text only when it differs from what is shown. With millis 65400 and total 125000:
     * elapsed is 01:05, total is 02:05, remaining is 01:00, and the ratio is about 0.523.
     */
    public void updateProgress(int millis, int total) {
        if (elapsedTimeText != null) {
            try {
                String previous = elapsedTimeText.getText().toString();

                // Integer division truncates, so elapsed time rounds down (65400 gives 65 s),
                // while the total below is rounded up.
                int roundedCurSec = (millis / 1000);
                int curMin = roundedCurSec / 60;
                int curSec = roundedCurSec % 60;
                String progressText = String.format(Locale.getDefault(), "%02d:%02d", curMin, curSec);

                progressRatio = (total <= 0) ? 0 : (float) millis / (float) total;
                updateProgressDrawables();

                if (StringUtils.notEqual(previous, progressText)) {
                    elapsedTimeText.setText(progressText);
                }

                int layoutFlags = getProgressLayout();
                // The total rounds up, so for example 125001 ms gives 126 s; remaining seconds
                // never go below 0.
                roundedCurSec = (int)Math.ceil(total / 1000.0f);

                int totalMin = roundedCurSec / 60;
                int totalSec = roundedCurSec % 60;
                int remSec = roundedCurSec - (millis / 1000);

                if (remSec < 0) {
                    remSec = 0;
                }

                previous = totalTimeText.getText().toString();
                String totalText;

                // Layouts 32 and 64 show the total after a slash, layout 48 shows the remaining
                // time, and any other layout shows nothing.
                switch (layoutFlags) {
                    case 32:
                    case 64: {
                        totalText = String.format(Locale.getDefault(), " / %02d:%02d", totalMin, totalSec);
                        break;
                    }
                    case 48: {
                        totalText = String.format(Locale.getDefault(), "%02d:%02d", (remSec / 60), (remSec % 60));
                        break;
                    }
                    default: {
                        totalText = "";
                    }
                }

                if (StringUtils.notEqual(previous, totalText)) {
                    totalTimeText.setText(totalText);
                }
            }
            catch (Exception e) {
                if (elapsedTimeText != null) {
                    elapsedTimeText.setText("");
                }

                if (totalTimeText != null) {
                    totalTimeText.setText("");
                }
            }
        }

        if (countdownText != null) {
            // The badge counts down in whole seconds rounded up; with 59600 ms left it reads 60.
            double curSecond = Math.ceil((total - millis) / 1000.0f);

            try {
                String previous = countdownText.getText().toString();
                String progressText = String.valueOf((int) curSecond);

                progressRatio = (total > 0) ? 1f - ((float) (total - millis) / (float) total) : 0;
                updateProgressDrawables();

                if (StringUtils.notEqual(previous, progressText)) {
                    countdownText.setText(progressText);
                }
            }
            catch (Exception e) {
                if (countdownText != null) {
                    countdownText.setText("");
                }
            }
        }

        if (!showCloseButton && (skipAfterSeconds > 0) && (skipContainer != null)) {
            int secondsRemaining = skipAfterSeconds - (millis / 1000);

            if (secondsRemaining < 0) {
                secondsRemaining = 0;
            }

            // Wall-clock fallback: once more than skipAfterSeconds + 3 seconds pass since the
            // timer started, skip unlocks even if millis has not advanced; with a 5 s skip, that
            // happens after 8 s.
            if (((System.currentTimeMillis() - startTimeMillis) / 1000) > (skipAfterSeconds + 3)) {
                secondsRemaining = 0;
            }

            if ((secondsRemaining >= 0) && (secondsRemaining != lastSkipRemaining)) {
                // Relies on the structure built by setupSkipButton: wrapper, then a frame, then
                // the Button; this branch only runs when that skip branch was taken.
                ViewGroup container = (ViewGroup) skipContainer.getChildAt(0);
                Button skipButton = (Button) container.getChildAt(0);

                // While counting, the localized SKIP_AFTER text is formatted with the seconds
                // left; at 0 the button switches to the SKIP label, white text and the unlocked
                // background, and the value 0 stops further updates.
                if (secondsRemaining > 0) {
                    skipButton.setText(String.format(Locale.getDefault(), LocalizedStrings.SKIP_AFTER.getText(getContext()), secondsRemaining));
                }
                else {
                    skipButton.setText(LocalizedStrings.SKIP.getText(getContext()));
                    skipButton.setTextColor(Color.WHITE);

                    Drawable skipBackground = DrawableLoader.loadDrawable(getContext(), "sdk_video_button.9");

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        skipButton.setBackground(skipBackground);
                    }
                    else {
                        skipButton.setBackgroundDrawable(skipBackground);
                    }

                    int hPadding = DipUtils.dipToPx(12);
                    int vPadding = DipUtils.dipToPx(6);

                    skipButton.setPadding(hPadding, vPadding, hPadding, vPadding);
                }

                lastSkipRemaining = secondsRemaining;
            }
        }
    }

    /**
     * Built once, starting GONE. The selected state shows the pause icon and any other state the
     * play icon, and updateButtonStates sets selected to isPlaying().
     */
    private void setupPlayPauseButton() {
        if (playPauseButton != null) {
            return;
        }

        Drawable playerIcon = AdSdk.getTheme().getDrawable(DrawableKey.Play);
        Drawable pauseIcon = AdSdk.getTheme().getDrawable(DrawableKey.Pause);
        StateListDrawable iconDrawables = new StateListDrawable();

        // The selected state is added before the wildcard because a StateListDrawable uses the
        // first matching entry.
        iconDrawables.addState(new int[] { android.R.attr.state_selected }, pauseIcon);
        iconDrawables.addState(StateSet.WILD_CARD, playerIcon);

        playPauseButton = new ImageButton(getContext());
        playPauseButton.setBackgroundColor(Color.TRANSPARENT);
        playPauseButton.setVisibility(GONE);

        RotatableLayout wrapperLayout = new RotatableLayout(getContext());
        wrapperLayout.addView(playPauseButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        playPauseButton.setImageDrawable(iconDrawables);
        playPauseButton.setOnClickListener(new ViewPlayClickListener(this));

        applyRotation(playPauseButton);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity= Gravity.CENTER;

        contentLayer.addView(wrapperLayout, params);
    }

    @SuppressLint("RtlHardcoded")
    private void setupTitleBar() {
        if ((titleBar != null) || (rotatedAngle != 0)) {
            return;
        }

        LayoutNotifyingView layout = new LayoutNotifyingView(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setBackgroundColor(AdSdk.getTheme().getColor(ColorKey.VendorTitleBackground));
        layout.setVisibility(INVISIBLE);

        TextView titleText = new TextView(getContext());
        // This id is what setTitle uses to find and update the text later.
        titleText.setId(1302);
        titleText.setBackgroundColor(Color.TRANSPARENT);
        titleText.setTextColor(AdSdk.getTheme().getColor(ColorKey.VendorTitle));
        titleText.setTextSize(AdSdk.getTheme().getDimension(DimensionKey.TitleTextUnit).intValue(),
                AdSdk.getTheme().getDimension(DimensionKey.TitleTextSize).floatValue());
        titleText.setOnClickListener(new TitleClickListener(this));
        titleText.setText(title);

        // The low four bits of the layout flags choose the title alignment: 2 right-aligns it, 3
        // centers it, and any other value left-aligns it.
        final int layoutFlags = (AdSdk.getTheme().getLayoutFlags() & 0xf);

        switch (layoutFlags) {
            case 2: {
                titleText.setGravity(Gravity.RIGHT);
                break;
            }
            case 3: {
                titleText.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
            }
            default: {
                titleText.setGravity(Gravity.LEFT);
            }
        }

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the title take all space left over by the action button.
        textParams.weight = 1;
        textParams.gravity = Gravity.CENTER;
        int leftMargin = AdSdk.getTheme().getDimension(DimensionKey.TitleTextLeftMargin).intValue();
        int rightMargin = AdSdk.getTheme().getDimension(DimensionKey.TitleTextRightMargin).intValue();
        textParams.leftMargin = leftMargin;
        textParams.rightMargin = rightMargin;

        layout.addView(titleText, textParams);

        ImageButton actionButton = new ImageButton(getContext());
        actionButton.setBackgroundColor(Color.TRANSPARENT);

        if (hasDownloadAction) {
            actionButton.setImageDrawable(AdSdk.getTheme().getDrawable(DrawableKey.Download));
        }
        else {
            actionButton.setImageDrawable(AdSdk.getTheme().getDrawable(DrawableKey.Go));
        }

        actionButton.setOnClickListener(new ActionClickListener(this));
        final int btnMargin = AdSdk.getTheme().getDimension(DimensionKey.LaunchButtonMargin).intValue();
        actionButton.setPadding(0, btnMargin, btnMargin, btnMargin);

        LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        childParams.gravity = Gravity.CENTER;

        layout.addView(actionButton, childParams);

        Drawable closeButton = AdSdk.getTheme().getDrawable((rotatedAngle == 0) ?
                DrawableKey.Close : DrawableKey.CloseRounded);

        int closeWidth;

        // With a close button, the bar's right margin reserves the icon's bounds width plus 20 dp,
        // so the title does not run under the close button.
        if (showCloseButton) {
            int closeMargin = DipUtils.dipToPx(20);
            closeWidth = closeButton.getBounds().width() + closeMargin;
        }
        else {
            closeWidth = 0;
        }

        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        frameParams.bottomMargin = 0;
        frameParams.rightMargin = closeWidth;
        frameParams.leftMargin = 0;
        frameParams.topMargin = 0;

        titleBar = layout;
        layout.listener = new TitleBarLayoutListener(this);

        FrameLayout wrapperLayout = new FrameLayout(getContext());
        wrapperLayout.addView(layout, frameParams);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP;

        contentLayer.addView(wrapperLayout, params);
    }

    @SuppressLint("RtlHardcoded")
    private void setupSkipButton() {
        if (skipContainer != null) {
            return;
        }

        RotatableLayout wrapperLayout = new RotatableLayout(getContext());

        if (showCloseButton) {
            Drawable closeIcon = AdSdk.getTheme().getDrawable((rotatedAngle == 0) ? DrawableKey.Close : DrawableKey.CloseRounded);
            ImageButton closeButton = new ImageButton(getContext());
            closeButton.setBackgroundColor(Color.TRANSPARENT);

            int btnPadding = DipUtils.dipToPx(10);
            closeButton.setPadding(btnPadding, btnPadding, btnPadding, btnPadding);
            closeButton.setImageDrawable(closeIcon);
            closeButton.setOnClickListener(new CloseButtonClickListener(this));

            wrapperLayout.addView(closeButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        else if (skipAfterSeconds > 0) {
            Button skipButton = new Button(getContext());
            skipButton.setText(String.format(Locale.getDefault(), LocalizedStrings.SKIP_AFTER.getText(getContext()), skipAfterSeconds));
            skipButton.setTextColor(0xFFA0A0A0);

            skipButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

            Drawable skipBackground = DrawableLoader.loadDrawable(getContext(),
                    "sdk_video_gray_button.9");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                skipButton.setBackground(skipBackground);
            }
            else {
                skipButton.setBackgroundDrawable(skipBackground);
            }

            int hPadding = DipUtils.dipToPx(12);
            int vPadding = DipUtils.dipToPx(6);
            skipButton.setPadding(hPadding, vPadding, hPadding, vPadding);

            skipButton.setOnClickListener(new SkipClickListener(this));

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int margin = DipUtils.dipToPx(4);
            params.leftMargin = margin;
            params.topMargin = margin;
            params.rightMargin = margin;
            params.bottomMargin = margin;
            params.gravity = Gravity.CENTER;

            FrameLayout scrollWrapper = new FrameLayout(getContext());
            scrollWrapper.addView(skipButton, params);

            wrapperLayout.addView(scrollWrapper, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Rotation is applied to the single child, which exists because setupControls only calls
        // this method with a close button or a positive countdown.
        applyRotation(wrapperLayout.getChildAt(0));

        skipContainer = wrapperLayout;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = getCloseButtonLayoutGravity();

        bottomControls.addView(wrapperLayout, params);
    }

    @SuppressLint("RtlHardcoded")
    private void setupMuteButton(FrameLayout rightFrame) {
        if (muteButton != null) {
            return;
        }

        Drawable muteIcon = AdSdk.getTheme().getDrawable((rotatedAngle == 0) ? DrawableKey.Unmute : DrawableKey.UnmuteRounded);
        Drawable unmuteIcon = AdSdk.getTheme().getDrawable((rotatedAngle == 0) ? DrawableKey.Mute : DrawableKey.MuteRounded);
        StateListDrawable iconDrawables = new StateListDrawable();

        iconDrawables.addState(new int[] { android.R.attr.state_selected }, unmuteIcon);
        iconDrawables.addState(StateSet.WILD_CARD, muteIcon);

        muteButton = new ImageButton(getContext());
        muteButton.setBackgroundColor(Color.TRANSPARENT);

        final int btnMargin = AdSdk.getTheme().getDimension((rotatedAngle == 0) ?
                DimensionKey.MuteButtonMargin : DimensionKey.MuteButtonMarginRounded).intValue();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

        final int layoutFlags = getProgressLayout();

        // Round layouts pad on every side; the others leave no left padding so the button sits
        // close to the progress views.
        if ((layoutFlags == 16) || (layoutFlags == 0)) {
            muteButton.setPadding(btnMargin, btnMargin, btnMargin, btnMargin);
        }
        else {
            muteButton.setPadding(0, btnMargin, btnMargin, btnMargin);
        }

        muteButton.setImageDrawable(iconDrawables);
        muteButton.setOnClickListener(new MuteClickListener(this));

        rightFrame.addView(muteButton, params);

        applyRotation(muteButton);
    }

    @SuppressLint("RtlHardcoded")
    private void setupExpandButton(FrameLayout leftFrame) {
        if (expandButton != null) {
            return;
        }

        Drawable expandIcon = AdSdk.getTheme().getDrawable((rotatedAngle == 0) ? DrawableKey.Expand : DrawableKey.ExpandRounded);
        Drawable collapseIcon = AdSdk.getTheme().getDrawable((rotatedAngle == 0) ? DrawableKey.Collapse : DrawableKey.CollapseRounded);
        StateListDrawable iconDrawables = new StateListDrawable();

        iconDrawables.addState(new int[] { android.R.attr.state_selected }, collapseIcon);
        iconDrawables.addState(StateSet.WILD_CARD, expandIcon);

        expandButton = new ImageButton(getContext());
        expandButton.setBackgroundColor(Color.TRANSPARENT);
        expandButton.setImageDrawable(iconDrawables);
        expandButton.setOnClickListener(new ExpandClickListener(this));

        final int btnMargin = AdSdk.getTheme().getDimension((rotatedAngle == 0) ?
                DimensionKey.ExpandButtonMargin : DimensionKey.ExpandButtonMarginRounded).intValue();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        expandButton.setPadding(1, btnMargin, btnMargin, btnMargin);
        leftFrame.addView(expandButton, params);

        applyRotation(expandButton);
    }

    /**
     * Builds the control tree once: a full-size invisible bottomControls, a control bar placed
     * along the edge given by the rotation, six wrapper slots, then the skip, expand, mute, title,
     * progress and play/pause views. The order matters because each later child draws above the
     * earlier ones.
     */
    @SuppressLint("RtlHardcoded")
    public void setupControls() {
        if (bottomControls != null) {
            return;
        }

        bottomControls = new FrameLayout(getContext());
        bottomControls.setBackgroundColor(AdSdk.getTheme().getColor(ColorKey.FullControlBackground));
        bottomControls.setOnClickListener(this);
        bottomControls.setVisibility(INVISIBLE);

        LayoutNotifyingView controlBar = new LayoutNotifyingView(getContext());
        controlBar.setBackgroundColor(AdSdk.getTheme().getColor(ColorKey.BottomControlBackground));
        controlBar.listener = new ControlBarLayoutListener(this);

        // Rotations 0 and 90 use the layoutByFlags slot assignment, and 180 and 270 use the
        // mirrored one, so controls keep their visual order after rotation.
        boolean layoutByFlags = false;

        switch (rotatedAngle) {
            case 90: {
                controlBar.setOrientation(LinearLayout.VERTICAL);
                bottomControls.addView(controlBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT));
                layoutByFlags = true;
                break;
            }
            case 270: {
                controlBar.setOrientation(LinearLayout.VERTICAL);
                bottomControls.addView(controlBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
                break;
            }
            case 180: {
                controlBar.setOrientation(LinearLayout.HORIZONTAL);
                bottomControls.addView(controlBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
                break;
            }
            default: {
                controlBar.setOrientation(LinearLayout.HORIZONTAL);
                bottomControls.addView(controlBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
                layoutByFlags = true;
            }
        }

        contentLayer.addView(bottomControls, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // skipAfterSeconds is either -1 or positive, so this is true only with a close button or a
        // real countdown.
        if (showCloseButton || (skipAfterSeconds >= 0)) {
            setupSkipButton();
        }

        RotatableLayout leftWrapper = new RotatableLayout(getContext());
        LinearLayout.LayoutParams left1Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        left1Params.gravity = Gravity.CENTER;
        controlBar.addView(leftWrapper, left1Params);

        RotatableLayout rightWrapper = new RotatableLayout(getContext());
        LinearLayout.LayoutParams right1Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        right1Params.gravity = Gravity.CENTER;
        controlBar.addView(rightWrapper, right1Params);

        // The six slots are added to the bar in order leftWrapper, rightWrapper, leftFrame,
        // rightFrame, left2Wrapper, right2Wrapper; the later choices pick among them by index
        // order, not by their names.
        FrameLayout leftFrame = new RotatableLayout(getContext());
        LinearLayout.LayoutParams leftFrame1Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        leftFrame1Params.gravity = Gravity.CENTER;
        controlBar.addView(leftFrame, leftFrame1Params);

        FrameLayout rightFrame = new RotatableLayout(getContext());
        LinearLayout.LayoutParams rightFrame1Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rightFrame1Params.gravity = Gravity.CENTER;
        controlBar.addView(rightFrame, rightFrame1Params);

        RotatableLayout left2Wrapper = new RotatableLayout(getContext());
        LinearLayout.LayoutParams leftWrapper2Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        leftWrapper2Params.gravity = Gravity.CENTER;
        controlBar.addView(left2Wrapper, leftWrapper2Params);

        RotatableLayout right2Wrapper = new RotatableLayout(getContext());
        LinearLayout.LayoutParams rightWrapper2Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rightWrapper2Params.gravity = Gravity.CENTER;
        controlBar.addView(right2Wrapper, rightWrapper2Params);

        if (showExpandButton) {
            setupExpandButton(layoutByFlags ? right2Wrapper : leftWrapper);
        }

        setupMuteButton(layoutByFlags ? left2Wrapper : rightWrapper);

        if (StringUtils.isNotEmpty(title)) {
            setupTitleBar();
        }

        FrameLayout progressParent = layoutByFlags ? leftFrame : rightFrame;

        // Weight 1 makes the progress slot absorb the remaining bar length; its parameters are
        // LinearLayout ones because the slot was added to the LinearLayout bar.
        LinearLayout.LayoutParams progressMediaParams = (LinearLayout.LayoutParams) progressParent.getLayoutParams();
        progressMediaParams.weight = 1;
        progressParent.setLayoutParams(progressMediaParams);

        // Layout 48 gives the total time a frame slot instead of a wrapper; layouts 32, 64 and any
        // other value use the same slots.
        switch (getProgressLayout()) {
            case 32: {
                setupProgressViews(layoutByFlags ? leftWrapper : right2Wrapper, layoutByFlags ? rightWrapper : left2Wrapper, progressParent);
                break;
            }
            case 48: {
                setupProgressViews(layoutByFlags ? leftWrapper : right2Wrapper, layoutByFlags ? rightFrame : leftFrame, progressParent);
                break;
            }
            case 64: {
                setupProgressViews(layoutByFlags ? leftWrapper : right2Wrapper, layoutByFlags ? rightWrapper : left2Wrapper, progressParent);
                break;
            }
            default: {
                setupProgressViews(layoutByFlags ? leftWrapper : right2Wrapper, layoutByFlags ? rightWrapper : left2Wrapper, progressParent);
            }
        }

        setupPlayPauseButton();
    }

    /**
     * Shows the controls when hidden and hides them when shown; showControls may ignore the call
     * while controlsEnabled is false.
     */
    private void toggleControls(boolean playbackOnly) {
        if (!controlsShown) {
            showControls(true, playbackOnly);
        }
        else {
            showControls(false,  playbackOnly);
        }
    }

    /**
     * Does nothing while controlsEnabled is false or when the hosting Activity is gone. Otherwise
     * it cancels pending UI callbacks, fades or switches the controls, posts a follow-up runnable,
     * then clears controlsEnabled and reschedules auto-hide.
     */
    void showControls(boolean showing, boolean playbackOnly) {
        if (!controlsEnabled || ((getContext() instanceof Activity) && (getParent() != null) && SdkUtils.isActivityGone(((Activity) getContext())))) {
            return;
        }

        controlsShown = showing;

        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }

        float startAlpha = showing ? 0.0f : 1.0f;
        float endAlpha = showing ? 1.0f : 0.0f;
        int animationTime = playbackOnly ? 700 : 0;

        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) && playbackOnly) {
            AlphaAnimation controlsAnimation = new AlphaAnimation(startAlpha, endAlpha);
            controlsAnimation.setDuration(animationTime);
            // Fill-after is kept only when hiding, so faded-out controls stay invisible until the
            // HideViewsRunnable runs.
            controlsAnimation.setFillAfter(!showing);

            if (bottomControls != null) {
                bottomControls.startAnimation(controlsAnimation);
            }

            // While the skip countdown is active, the play/pause button stays hidden and
            // unanimated.
            if ((playPauseButton != null) && !shouldShowSkip()) {
                playPauseButton.startAnimation(controlsAnimation);
            }

            if (titleBar != null) {
                titleBar.startAnimation(controlsAnimation);
            }
        }

        if (showing) {
            if (bottomControls != null) {
                bottomControls.setVisibility(VISIBLE);
            }

            if ((playPauseButton != null) && !shouldShowSkip()) {
                playPauseButton.setVisibility(VISIBLE);
            }

            if (titleBar != null) {
                titleBar.setVisibility(VISIBLE);
            }

            uiHandler = new Handler();
            uiHandler.postDelayed(new EnableFlagRunnable(this), animationTime);
        }
        else {
            // An animated hide defers the visibility change until the 700 ms fade ends; an instant
            // hide sets GONE now and posts its runnable with zero delay.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) && playbackOnly) {
                uiHandler = new Handler();
                uiHandler.postDelayed(new HideViewsRunnable(this), animationTime);
            }
            else {
                if (bottomControls != null) {
                    bottomControls.setVisibility(GONE);
                }

                if (playPauseButton != null) {
                    playPauseButton.setVisibility(GONE);
                }

                if (titleBar != null) {
                    titleBar.setVisibility(GONE);
                }

                uiHandler = new Handler();
                uiHandler.postDelayed(new EnableReadyRunnable(this), animationTime);
            }
        }

        // Cleared even when showing, so taps during the animation are ignored until the posted
        // runnable acts.
        controlsEnabled = false;
        resetAutoHide();
    }

    /**
     * Mirrors playing, muted and expanding into the selected state the StateListDrawables use to
     * choose the icon.
     */
    public void updateButtonStates() {
        if (playPauseButton != null) {
            playPauseButton.setSelected(isPlaying());
        }

        if (muteButton != null) {
            muteButton.setSelected(isMuted());
        }

        if (expandButton != null) {
            expandButton.setSelected(expanding);
        }
    }

    public void setViewForTitleVisible(boolean visible) {
        // Toggles the wrapper created in setupTitleBar, not the bar itself, so this is independent
        // of the visibility showControls sets on the bar.
        if (titleBar != null) {
            ((ViewGroup) titleBar.getParent()).setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    // -----------------------------------------------
    // Auto hide handling

    final void resetAutoHide() {
        if (autoHideHandler != null) {
            autoHideHandler.removeCallbacksAndMessages(null);
            autoHideHandler = null;
        }

        if (controlsShown && isPlaying()) {
            autoHideHandler = new Handler(Looper.getMainLooper());
            autoHideHandler.postDelayed(new AutoHideRunnable(this), 3000L);
        }
    }

    // -----------------------------------------------
    // Utilities

    @SuppressLint("RtlHardcoded")
    private int getCloseButtonLayoutGravity() {
        int gravity;

        switch (rotatedAngle) {
            case 180: {
                gravity = Gravity.LEFT | Gravity.BOTTOM;
                break;
            }
            case 270: {
                gravity = Gravity.LEFT | Gravity.TOP;
                break;
            }
            case 90: {
                gravity = Gravity.RIGHT | Gravity.BOTTOM;
                break;
            }
            default: {
                gravity = Gravity.RIGHT | Gravity.TOP;
            }
        }

        return gravity;
    }
}
