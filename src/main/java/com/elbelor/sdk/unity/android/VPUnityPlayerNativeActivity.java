/*
 * Adds binder hooks to Unity's native player activity: start and stop events reach
 * VPUnityBinder.gInstance, and the binder may take over the Back key for this activity.
 */
package com.elbelor.sdk.unity.android;

import android.os.Bundle;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayerNativeActivity;
import com.elbelor.sdk.util.Logger;

@SuppressWarnings("unused")
public class VPUnityPlayerNativeActivity extends UnityPlayerNativeActivity {
    private static final String TAG = "VPUnityPlayerNativeActivity";

    @SuppressWarnings("unused")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.debug(TAG, "onCreate from VPUnityActivity");
    }

    @Override
    protected void onStart() {
        super.onStart();

        Logger.checkPoint(TAG, "onStart from VPUnityActivity");

        // Unity's native activity finishes its own onStart before the binder is notified, and the
        // same order holds in onStop.
        VPUnityBinder.gInstance.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        Logger.checkPoint(TAG, "onStop from VPUnityActivity");

        VPUnityBinder.gInstance.onStop();
    }

    protected void onDestroy() {
        super.onDestroy();

        Logger.debug(TAG, "onDestroy from VPUnityActivity");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.debug(TAG, "onKeyDown from VPUnityActivity");
        // isOverridingOnBackPressed receives this activity and is consulted only for KEYCODE_BACK;
        // when it returns true the binder's onBackPressed runs and the event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && VPUnityBinder.gInstance.isOverridingOnBackPressed(this)) {
            Logger.debug(TAG, "endingInterstitial Enabled. Calling VPUnityBinder.gInstance.onBackPressed(this);");
            VPUnityBinder.gInstance.onBackPressed(this);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
