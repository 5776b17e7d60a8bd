package com.elbelor.sdk;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.elbelor.sdk.mraid.VideoPlayerView;

/**
 * The video player's look: the player's default colours, dimensions and drawables by key, and the
 * layout flags the app sets through AdSdk.setVideoPlayerLayout.
 */
public class Theme {
    Context context;
    int layoutFlags;

    /**
     * Every theme returns the player's default colour for the key. Nothing here overrides it.
     */
    public int getColor(ColorKey key) {
        return VideoPlayerView.getDefaultColors().get(key);
    }

    public Number getDimension(DimensionKey key) {
        return VideoPlayerView.getDefaultDimensions().get(key);
    }

    /**
     * context must be set first, because the default drawables are built from it.
     */
    public Drawable getDrawable(DrawableKey key) {
        return VideoPlayerView.getDefaultDrawables(context).get(key);
    }

    public int getLayoutFlags() {
        return layoutFlags;
    }
}
