// Stand-in for the Unity engine's UnityPlayerNativeActivity (a whole engine is not rebuilt): it behaves as
// the UnityPlayerActivity stand-in does.
package com.unity3d.player;

public class UnityPlayerNativeActivity extends UnityPlayerActivity {
}
