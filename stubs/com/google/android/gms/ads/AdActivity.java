// Stand-in for Google Mobile Ads' ad activity: the screen a stand-in interstitial (j) shows.
package com.google.android.gms.ads;

import adnetwork.StandInAdActivity;

public class AdActivity extends StandInAdActivity {
}
