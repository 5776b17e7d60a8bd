package com.elbelor.sdk.callback;

/**
 * @브리핑 오퍼월에서 사용하는 Marker Interface
 */
public interface Callback {
}
