// Stand-in for AppNexus' ad listener (InterstitialAdView and BannerAdView). It declares no
// callbacks yet; the two views mark where they would tell the listener.
package com.appnexus.opensdk;

public interface AdListener {
}
