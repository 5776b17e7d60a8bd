// Stand-in for the offerwall library's result listener (the library can't be had): one callback per
// request, each with success or the reason it failed.
package com.elbelor.sdk.offerwall.innoclick.listener;

public interface InnovalueListener {
    /** getBuyPoint's result: the points spent and the reward's name, or the failure message. */
    void onBuyPoint(boolean success, int point, String rewardName, String message);

    /** getTotalPoint's result: the balance and its signature, or the failure message. */
    void onTotalPoint(boolean success, int point, String signature, String message);

    /** The result of execute, joinComplete and missionComplete. */
    void onReport(boolean success, String message);
}
