package com.elbelor.sdk.mraid;

/**
 * Callbacks for video player lifecycle, progress and user actions.
 */
public interface PlayerListener {

	void onReady(final VideoPlayerView player);

    void onStart(final VideoPlayerView player);

    /**
     * Position and duration use the player's own units.
     */
    void onProgress(final VideoPlayerView player, int position, int duration);

    void onPause(final VideoPlayerView player);

    /**
     * Reports the new paused flag. onPause and onResume are separate callbacks.
     */
    void onPauseChanged(final VideoPlayerView player, boolean paused);

    void onResume(final VideoPlayerView player);
    
    /**
     * Called when playback restarts from the beginning.
     */
    void onReplay(final VideoPlayerView player);

    /**
     * 에러상태로 진입시
     */
    void onError(final VideoPlayerView player, Exception exception);

    /**
     * Position is the target of the seek.
     */
    void onSeek(final VideoPlayerView player, int position);

    /**
     * 볼륨설정 - 현재 무음상태인지 아닌지 리턴.
     */
    void onMuteChanged(final VideoPlayerView player, boolean isMuted);

    /**
     * 재생 종료시
     */
    void onComplete(final VideoPlayerView player);

    /**
     * 버퍼링 진행정보 리턴
     */
    void onBufferUpdate(final VideoPlayerView player, int percent);

    /**
     * 영상 크기 변경시.
     */
    void onSizeChanged(final VideoPlayerView player, int width, int height);

    /**
     * 링거모드 변경시
     */
    void onRingerModeChanged(final VideoPlayerView player, int ringerMode);

    /**
     * 동영상 종료가 아닌 닫기를 눌렀을시.
     */
    void onClose(final VideoPlayerView player);

    /**
     * 스킵버튼 클릭시
     */
    void onSkip(final VideoPlayerView player);
}
