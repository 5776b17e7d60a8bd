// Shared by the ad network stand-ins in stubs/ (Google Mobile Ads, Facebook Audience Network,
// AppNexus, AdColony), ad services that are not rebuilt here: it completes their loads on the main
// thread, draws their plain stand-in ad, and is the full-screen activity their interstitials show.
package adnetwork;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class StandInAdActivity extends Activity {
    /** Runs when the interstitial on screen closes; one shows at a time. */
    private static Runnable onClosed;

    /** Completes a load asynchronously: the result runs on a later turn of the main thread. */
    public static void later(Runnable result) {
        new Handler(Looper.getMainLooper()).post(result);
    }

    /** Shows an interstitial full screen in the given activity; closed runs once that closes. */
    public static void show(Context context, Class<? extends StandInAdActivity> screen, Runnable closed) {
        onClosed = closed;
        Intent intent = new Intent(context, screen);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Puts the plain stand-in ad, width and height in dp, into a banner view. */
    public static void showIn(FrameLayout banner, int width, int height) {
        float density = banner.getResources().getDisplayMetrics().density;
        banner.removeAllViews();
        banner.addView(plainAd(banner.getContext()),
                new FrameLayout.LayoutParams(Math.round(width * density), Math.round(height * density)));
    }

    private static TextView plainAd(Context context) {
        TextView ad = new TextView(context);
        ad.setText("Ad");
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(Color.DKGRAY);
        ad.setTextColor(Color.WHITE);
        return ad;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView ad = plainAd(this);
        ad.setText("Ad (tap to close)");
        ad.setOnClickListener(view -> finish());
        setContentView(ad);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isChangingConfigurations() && onClosed != null) {
            Runnable closed = onClosed;
            onClosed = null;
            closed.run();
        }
    }
}
