/*
 * Returned by execute: client is always set, and response is filled only by synchronous calls.
 */
package com.elbelor.sdk.g.http;

public class RequestResult {
    public RequestHolder client;
    public HttpResponse response;
}
