// Stand-in for AppNexus' ad listener (InterstitialAdView and BannerAdView): a load's result, and
// the closing of a shown interstitial.
package com.appnexus.opensdk;

public interface AdListener {
    void onAdLoaded();

    void onAdFailed();

    void onAdClosed();
}
