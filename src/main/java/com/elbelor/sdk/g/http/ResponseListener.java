/*
 * Receives a finished HttpResponse, or onIncomplete when no response was obtained.
 */
package com.elbelor.sdk.g.http;

public interface ResponseListener {
    void onResponse(RequestHolder holder, HttpResponse response);

    void onIncomplete(RequestHolder holder);
}
