/*
 * Extends Unity's player activity so that each start and stop is reported to the shared
 * VPUnityBinder.gInstance, and so that the binder can take the Back key from Unity; onCreate and
 * onDestroy only log after the superclass runs.
 */
package com.elbelor.sdk.unity.android;

import android.os.Bundle;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayerActivity;
import com.elbelor.sdk.util.Logger;

@SuppressWarnings("unused")
public class VPUnityActivity extends UnityPlayerActivity {
    private static final String TAG = "VPUnityActivity";

    @SuppressWarnings("unused")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.debug(TAG, "onCreate from " + TAG);
    }

    @Override
    protected void onStart() {
        super.onStart();

        Logger.checkPoint(TAG, "onStart from " + TAG);

        // The binder is told of the start only after Unity's own onStart has completed.
        VPUnityBinder.gInstance.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        Logger.checkPoint(TAG, "onStop from " + TAG);

        VPUnityBinder.gInstance.onStop();
    }

    protected void onDestroy() {
        super.onDestroy();

        Logger.debug(TAG, "onDestroy from " + TAG);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.debug(TAG, "onKeyDown from " + TAG);
        // The && short-circuits, so the binder is asked only about Back presses; returning true
        // marks the key consumed, so Unity's handler never sees it.
        if (keyCode == KeyEvent.KEYCODE_BACK && VPUnityBinder.gInstance.isOverridingOnBackPressed(this)) {
            Logger.debug(TAG, "endingInterstitial Enabled. Calling VPUnityBinder.gInstance.onBackPressed(this);");
            VPUnityBinder.gInstance.onBackPressed(this);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
