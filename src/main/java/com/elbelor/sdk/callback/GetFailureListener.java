package com.elbelor.sdk.callback;

/**
 * Offerwall 포인트 조회 실패 리스너
 */
public interface GetFailureListener {
    /**
     * 포인트 조회 성공 시 호출
     * @param point 보유 포인트
     * @param signature 포인트의 서명
     */
    void got(int point, String signature);

    /**
     * 포인트 조회 실패 시 호출
     * @param message 포인트 조회 실패에 대한 설명
     */
    void failedToGet(String message);
}
