// Stand-in for AdColony's interstitial activity: the screen a stand-in AdColonyInterstitial shows.
package com.adcolony.sdk;

import adnetwork.StandInAdActivity;

public class AdColonyInterstitialActivity extends StandInAdActivity {
}
