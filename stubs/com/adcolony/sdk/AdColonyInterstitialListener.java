// Stand-in for AdColony's interstitial listener, the class a request's listener extends. It
// declares no callbacks yet; AdColony and AdColonyInterstitial mark where they would call it.
package com.adcolony.sdk;

public abstract class AdColonyInterstitialListener {
}
