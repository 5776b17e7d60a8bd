/*
 * A click listener whose onClick does nothing, so a view that is given it takes clicks with no
 * effect.
 */
package com.elbelor.sdk.mraid;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final VideoPlayerView adView;

    NoOpClickListener(VideoPlayerView adView) {
        this.adView = adView;
    }

    @Override
    public void onClick(View view) {
        // ignore
    }
}
