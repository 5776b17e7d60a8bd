/*
 * On each title bar layout while rotatedAngle is 0, reports the bar's height plus the content
 * layer's top to every player listener. For example, a bar laid out from 0 to 96 under a top of 24
 * reports 120.
 */
package com.elbelor.sdk.mraid;

class TitleBarLayoutListener implements LayoutListener {
    final VideoPlayerView adView;

    TitleBarLayoutListener(VideoPlayerView adView) {
        this.adView = adView;
    }

    @Override
    public void onLayoutChanged(boolean changed, int left, int top, int right, int bottom) {
        if (adView.rotatedAngle == 0) {
            for (PlayerListener playerListener : adView.playerListeners) {
                playerListener.onTitleBarLayout(adView, bottom - top + adView.contentLayer.getTop());
            }
        }
    }
}
