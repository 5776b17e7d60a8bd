// Stand-in for AdColony's reward listener (AdColony.setRewardListener). It declares no callback
// yet; AdColonyInterstitial marks where it would be told of a reward.
package com.adcolony.sdk;

public interface AdColonyRewardListener {
}
