/*
 * Callback for a new width and height.
 */
package com.elbelor.sdk.mraid;

public interface SizeListener {
    void onSizeChanged(int width, int height);
}
