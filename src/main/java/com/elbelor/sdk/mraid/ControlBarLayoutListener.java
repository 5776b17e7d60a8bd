/*
 * On each layout of the control bar while rotatedAngle is 0, reports to every player listener the
 * content layer's top plus the bar's height. For example, a top of 40 and a bar laid out from 0 to
 * 120 reports 160.
 */
package com.elbelor.sdk.mraid;

class ControlBarLayoutListener implements LayoutListener {
    final VideoPlayerView adView;

    ControlBarLayoutListener(VideoPlayerView adView) {
        this.adView = adView;
    }

    @Override
    public void onLayoutChanged(boolean changed, int left, int top, int right, int bottom) {
        if (adView.rotatedAngle == 0) {
            for (PlayerListener playerListener : adView.playerListeners) {
                playerListener.onControlBarLayout(adView, adView.contentLayer.getTop() + (bottom - top));
            }
        }
    }
}
