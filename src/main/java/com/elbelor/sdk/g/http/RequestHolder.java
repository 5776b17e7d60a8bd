/*
 * Lets listeners reach the HttpRequest behind a response; HttpClient implements it.
 */
package com.elbelor.sdk.g.http;

public interface RequestHolder {
    HttpRequest getRequest();
}
