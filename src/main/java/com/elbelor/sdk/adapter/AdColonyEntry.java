/*
 * Per-key record: the AdColony interstitial once filled, its request state, and the config that
 * asked for it.
 */
package com.elbelor.sdk.adapter;

import com.adcolony.sdk.AdColonyInterstitial;

class AdColonyEntry {
    AdColonyInterstitial interstitial;
    AdState state;
    AdConfig ad;

    AdColonyEntry(AdColonyInterstitial interstitial, AdState state, AdConfig ad) {
        this.interstitial = interstitial;
        this.state = state;
        this.ad = ad;
    }
}
