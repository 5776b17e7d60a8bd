package com.elbelor.sdk.callback;

/**
 * 오퍼월에서 사용하는 콜백
 */
public interface Callback {
    /**
     * 오퍼월이 닫힐 때 호출
     * @param pointUpdated 오퍼월이 열려 있는 동안 포인트가 바뀌었는지
     */
    void closed(boolean pointUpdated);
}
