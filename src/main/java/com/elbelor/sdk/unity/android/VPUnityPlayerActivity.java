/*
 * Wraps Unity's player activity with the same hooks as VPUnityActivity: onStart and onStop forward
 * to the shared VPUnityBinder.gInstance after the superclass call, and Back presses can be claimed
 * by that binder.
 */
package com.elbelor.sdk.unity.android;

import android.os.Bundle;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayerActivity;
import com.elbelor.sdk.util.Logger;

@SuppressWarnings("unused")
public class VPUnityPlayerActivity extends UnityPlayerActivity {
    private static final String TAG = "VPUnityPlayerActivity";

    @SuppressWarnings("unused")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.debug(TAG, "onCreate from VPUnityActivity");
    }

    @Override
    protected void onStart() {
        super.onStart();

        Logger.checkPoint(TAG, "onStart from VPUnityActivity");

        VPUnityBinder.gInstance.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        Logger.checkPoint(TAG, "onStop from VPUnityActivity");

        // Because this runs after super.onStop(), the binder learns of the stop once Unity has
        // already stopped.
        VPUnityBinder.gInstance.onStop();
    }

    protected void onDestroy() {
        super.onDestroy();

        Logger.debug(TAG, "onDestroy from VPUnityActivity");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.debug(TAG, "onKeyDown from VPUnityActivity");
        // Any other key, or Back when the binder declines, falls through to Unity's default
        // handling; a claimed Back returns true so it goes no further.
        if (keyCode == KeyEvent.KEYCODE_BACK && VPUnityBinder.gInstance.isOverridingOnBackPressed(this)) {
            Logger.debug(TAG, "endingInterstitial Enabled. Calling VPUnityBinder.gInstance.onBackPressed(this);");
            VPUnityBinder.gInstance.onBackPressed(this);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
