// Stand-in for AdColony's interstitial listener, the class a request's listener extends: a
// request's result (AdColony) and the closing of its shown interstitial (AdColonyInterstitial).
package com.adcolony.sdk;

public abstract class AdColonyInterstitialListener {
    public abstract void onFilled(AdColonyInterstitial interstitial);

    public abstract void onNoFill();

    public abstract void onClosed();
}
