/*
 * Adapts TextureView surface callbacks to the video view's SurfaceHolder-style surface methods,
 * passing a null holder each time.
 */
package com.elbelor.sdk.mraid;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;
import android.view.TextureView;

class SurfaceTextureCallback implements TextureView.SurfaceTextureListener {

    final VideoPlayerView videoView;

    SurfaceTextureCallback(VideoPlayerView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The video view's surface methods must accept a null holder, because a TextureView
        // provides none.
        videoView.surfaceCreated(null);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // SURFACE_TYPE_NORMAL fills the format argument; width and height are the texture's new
        // size.
        videoView.surfaceChanged(null, SurfaceHolder.SURFACE_TYPE_NORMAL, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        videoView.surfaceDestroyed(null);
        // Returning true tells the TextureView to release the SurfaceTexture itself after this
        // call.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
