/*
 * Uses a loaded bitmap as the end-screen overlay's background. The bitmap replaces lastFrameBitmap
 * only while the player is neither playing, paused nor completed, so once playback has begun an
 * existing lastFrameBitmap is kept. Whatever lastFrameBitmap then holds is applied if the overlay
 * exists. A null bitmap is ignored entirely.
 */
package com.elbelor.sdk.mraid;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;

import com.elbelor.sdk.util.BitmapCallback;

class BackgroundImageCallback implements BitmapCallback {
    final VideoPlayerView adView;

    BackgroundImageCallback(VideoPlayerView adView) {
        this.adView = adView;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        if (bitmap != null) {
            if (!adView.isPlaying() && !adView.isPaused() && !adView.isCompleted()) {
                adView.lastFrameBitmap = bitmap;
            }
            if (adView.lastFrameBitmap != null && adView.endScreenOverlay != null) {
                // setBackground exists from API 16; older versions go through
                // setBackgroundDrawable with the same drawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    adView.endScreenOverlay.setBackground(new BitmapDrawable(adView.getResources(), adView.lastFrameBitmap));
                } else {
                    adView.endScreenOverlay.setBackgroundDrawable(new BitmapDrawable(adView.getResources(), adView.lastFrameBitmap));
                }
            }
        }
    }
}
