/*
 * Accepts every hostname for any SSL session by always returning true;
 * HttpClient.applyHostnameVerifier installs it only while its allowAllHostnames flag is set.
 */
package com.elbelor.sdk.g.http;

import android.annotation.SuppressLint;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

final class AllowAllHostnameVerifier implements HostnameVerifier {
    @Override
    @SuppressLint("BadHostnameVerifier")
    public boolean verify(String s, SSLSession sslSession) {
        return true;
    }
}
