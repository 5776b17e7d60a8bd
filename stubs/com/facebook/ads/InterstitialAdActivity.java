// Stand-in for Facebook Audience Network's interstitial activity: the screen a stand-in
// InterstitialAd shows.
package com.facebook.ads;

import adnetwork.StandInAdActivity;

public class InterstitialAdActivity extends StandInAdActivity {
}
