// Stand-in for AppNexus' ad activity: the screen a stand-in InterstitialAdView shows.
package com.appnexus.opensdk;

import adnetwork.StandInAdActivity;

public class AdActivity extends StandInAdActivity {
}
