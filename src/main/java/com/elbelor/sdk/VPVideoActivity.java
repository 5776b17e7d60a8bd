package com.elbelor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Plays a video ad full screen.
 */
public class VPVideoActivity extends Activity {

    public static void start(Context context, VideoAdParams params, String contentSeq) {
        Intent intent = new Intent(context, VPVideoActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
