/*
 * Open and Cache: entry made by showAd or loadAd. NoFill: AdColony had no ad.
 */
package com.elbelor.sdk.adapter;

enum AdState {
    Open,
    NoFill,
    Cache
}
