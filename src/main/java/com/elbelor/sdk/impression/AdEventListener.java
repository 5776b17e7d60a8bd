/*
 * Callback interface for reporting an ad being shown, closed or completed, answering duration and
 * elapsed queries, and receiving container and session events.
 */
package com.elbelor.sdk.impression;

import com.elbelor.sdk.AdContainer2;
import com.elbelor.sdk.AdSession;

public interface AdEventListener {
    public void onAdShown();

    public void onAdClosed();

    public void onAdCompleted();

    public int getDuration();

    public int getElapsed();

    public void onAdEvent(AdContainer2 container, AdSession session);
}
