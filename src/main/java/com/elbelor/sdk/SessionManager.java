/*
 * Tracks one play session at a time through a single shared instance. startSession stamps a new id
 * and start time, sends a start event and schedules a ping on the main looper. stopSession adds
 * the running span to playDuration and then clears startedAt. A startedAt of zero means no session
 * is running, and getPlayDuration adds the live span only while one runs. resetPingTimer drops any
 * pending ping and, during a session, schedules one after PING_INTERVAL_MILLIS.
 */
package com.elbelor.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.elbelor.sdk.event.TrackPingEvent;
import com.elbelor.sdk.event.TrackSessionStartEvent;
import com.elbelor.sdk.event.TrackSessionStopEvent;

import java.util.UUID;

/**
 * The play session: its id, the play time in milliseconds summed over the sessions of this
 * process, the last activity, and a ping sent while the session runs.
 */
public class SessionManager {
    static final long PING_INTERVAL_MILLIS = 60 * 1000;
    private static final SessionManager instance = new SessionManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable ping = new Runnable() {
        @Override
        public void run() {
            new TrackPingEvent(sessionId).send();
        }
    };
    private String sessionId;
    private long startedAt;
    private long playDuration;
    private long lastActivity;

    public static SessionManager getInstance() {
        return instance;
    }

    public String getSessionId() {
        return sessionId;
    }

    public synchronized long getPlayDuration() {
        // elapsedRealtime is unaffected by wall-clock changes; for example, 5000 ms already summed
        // plus a session started 2000 ms ago gives 7000.
        return startedAt == 0 ? playDuration : playDuration + SystemClock.elapsedRealtime() - startedAt;
    }

    public void updateLastActivity() {
        lastActivity = System.currentTimeMillis();
    }

    public void resetPingTimer() {
        handler.removeCallbacks(ping);
        if (startedAt != 0) {
            handler.postDelayed(ping, PING_INTERVAL_MILLIS);
        }
    }

    void startSession() {
        if (startedAt == 0) {
            synchronized (this) {
                sessionId = UUID.randomUUID().toString();
                startedAt = SystemClock.elapsedRealtime();
            }
            updateLastActivity();
            new TrackSessionStartEvent().send();
            resetPingTimer();
        }
    }

    void stopSession() {
        if (startedAt != 0) {
            updateLastActivity();
            new TrackSessionStopEvent().send();
            synchronized (this) {
                // Read before startedAt is cleared, so the live span is added to the total exactly
                // once.
                playDuration = getPlayDuration();
                startedAt = 0;
            }
            resetPingTimer();
        }
    }
}
