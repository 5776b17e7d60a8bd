// Stand-in for Facebook Audience Network's banner listener (AdView.setAdListener): the callbacks
// AdView makes.
package com.facebook.ads;

public interface AdListener {
    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError error);
}
