/*
 * Extends Unity's proxy activity with the binder hooks used by the other VP activities: starts and
 * stops are forwarded to VPUnityBinder.gInstance, and Back can be diverted to it.
 */
package com.elbelor.sdk.unity.android;

import android.os.Bundle;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayerProxyActivity;
import com.elbelor.sdk.util.Logger;

@SuppressWarnings("unused")
public class VPUnityPlayerProxyActivity extends UnityPlayerProxyActivity {
    private static final String TAG = "VPUnityPlayerProxyActivity";

    @SuppressWarnings("unused")
    protected void onCreate(Bundle savedInstanceState) {
        // onCreate and onDestroy touch no binder state; they only call through to Unity and log.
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

        VPUnityBinder.gInstance.onStop();
    }

    protected void onDestroy() {
        super.onDestroy();

        Logger.debug(TAG, "onDestroy from VPUnityActivity");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.debug(TAG, "onKeyDown from VPUnityActivity");
        // When the binder takes Back, returning true keeps super.onKeyDown from running, so Unity
        // does not also react to the same press.
        if (keyCode == KeyEvent.KEYCODE_BACK && VPUnityBinder.gInstance.isOverridingOnBackPressed(this)) {
            Logger.debug(TAG, "endingInterstitial Enabled. Calling VPUnityBinder.gInstance.onBackPressed(this);");
            VPUnityBinder.gInstance.onBackPressed(this);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
