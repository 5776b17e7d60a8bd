package com.elbelor.sdk.g.http;

/**
 * Http Response 핸들링을 위한 Empty Listener 클래스 입니다.
 */
public abstract class EmptyResponseListener implements ResponseListener {

    /**
     * No-op defaults so that subclasses override only what they need.
     */
    @Override
    public void onResponse(RequestHolder holder, HttpResponse response) {
    }

    @Override
    public void onIncomplete(RequestHolder holder) {
    }
}
