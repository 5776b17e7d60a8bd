package com.elbelor.sdk;

/**
 * The session a mediated banner runs in: it tells its container when its view is attached and
 * when it is destroyed.
 */
public interface AdSession {
    void onStart();

    void onAttached();

    void onFinish();

    void onDestroyed();
}
