package com.elbelor.sdk.mraid;

/**
 * Callbacks for video player lifecycle, progress and user actions.
 */
public interface PlayerListener {

	void onTap(final VideoPlayerView player);

    void onStart(final VideoPlayerView player);

    /**
     * Position and duration use the player's own units.
     */
    void onProgress(final VideoPlayerView player, int position, int duration);

    void onPause(final VideoPlayerView player);

    /**
     * Playback started from the beginning; firstStart is true only for the first start of a load.
     */
    void onPlaybackStarted(final VideoPlayerView player, boolean firstStart);

    void onResume(final VideoPlayerView player);
    
    /**
     * The close, skip or expand button was tapped.
     */
    void onCloseRequested(final VideoPlayerView player);

    /**
     * 에러상태로 진입시
     */
    void onError(final VideoPlayerView player, Exception exception);

    /**
     * The title bar was laid out; height is its height plus the content layer's top.
     */
    void onTitleBarLayout(final VideoPlayerView player, int height);

    /**
     * The player is prepared; firstPrepare is true only for the first prepare of a load.
     */
    void onPrepared(final VideoPlayerView player, boolean firstPrepare);

    /**
     * 재생 종료시
     */
    void onComplete(final VideoPlayerView player);

    /**
     * The control bar was laid out; height is its height plus the content layer's top.
     */
    void onControlBarLayout(final VideoPlayerView player, int height);

    /**
     * 영상 크기 변경시.
     */
    void onSizeChanged(final VideoPlayerView player, int width, int height);

    /**
     * 링거모드 변경시
     */
    void onRingerModeChanged(final VideoPlayerView player, int ringerMode);

    /**
     * The title, the action button or the vendor area was tapped.
     */
    void onClickThrough(final VideoPlayerView player);

    /**
     * The media player was stopped and released.
     */
    void onReleased(final VideoPlayerView player);
}
