// Stand-in for the Unity engine's player view (a whole engine is not rebuilt): the game's view,
// the current activity, and UnitySendMessage, which prints one line per message so a run shows
// what reached the game.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("[unity] " + gameObject + "." + method + " " + message);
    }
}
