/*
 * Callbacks a host receives from the view: page load, touches, activity results, block changes,
 * video events and hiding.
 */
package com.elbelor.sdk.mraid;

import android.content.Intent;
import android.view.MotionEvent;

public interface MraidViewListener {
	void onPageLoaded();
    boolean onTouch(MotionEvent event);
    void onActivityResult(int requestCode, Intent data);
    void onBlockChanged(BlockType type, String id, boolean block, String untilDate);
    void onVideoEvent(String evt, int time);
    void onHidden();
}
