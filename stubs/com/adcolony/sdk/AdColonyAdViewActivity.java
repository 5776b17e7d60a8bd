// Stand-in for AdColony's ad view activity. The SDK shows no AdColony banners, so nothing starts
// it; it only has to be declared.
package com.adcolony.sdk;

import android.app.Activity;

public class AdColonyAdViewActivity extends Activity {
}
