package com.elbelor.sdk.push;

/**
 * Told of push registration and of push messages.
 */
public interface PushListener {
    void OnRegistered();

    void OnUnregistered();

    void OnDeletedMessages();

    void OnSendError();

    /**
     * Receives the message payload exactly as PushManager.onMessage was given it.
     */
    void OnMessage(String data);
}
