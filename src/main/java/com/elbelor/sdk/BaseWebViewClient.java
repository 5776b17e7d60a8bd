package com.elbelor.sdk;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView client that runs script in the page of its WebView and moves the page's bridge to a
 * state.
 */
public class BaseWebViewClient extends WebViewClient {
    private final WebView webView;

    protected BaseWebViewClient(WebView webView, Context context) {
        this.webView = webView;
    }

    public void injectJavaScript(String js) {
        // evaluateJavascript must be called on the WebView's UI thread; the script's result is
        // dropped.
        webView.evaluateJavascript(js, null);
    }

    public void loadJavascript(String js) {
        injectJavaScript(js);
    }

    public void changeState(String state) {
        // Each step is guarded, so a page without the bridge or without changeState ignores the
        // call instead of raising a script error.
        injectJavaScript("window.mraidbridge && window.mraidbridge.changeState && window.mraidbridge.changeState('" + state + "')");
    }
}
