package com.elbelor.sdk.callback;

/**
 * @브리핑 Offerwall 포인트 조회 실패 리스너
 */
public interface GetFailureListener {
    /**
     * @브리핑 포인트 조회 성공 시 호출
     * @파라미터 point: 보유 포인트, signature: 포인트의 서명
     */
    void got(int point, String signature);

    /**
     * @브리핑 포인트 조회 실패 시 호출
     * @파라미터 message: 포인트 조회 실패에 대한 설명
     */
    void failedToGet(String message);
}
