package com.elbelor.sdk.callback;

/**
 * @브리핑 Offerwall 포인트 사용 실패 리스너
 */
public interface UseFailureListener {
    /**
     * @브리핑 포인트 사용 성공 시 호출
     * @파라미터 point: 사용한 포인트, rewardName: 받은 보상의 이름
     */
    void used(int point, String rewardName);

    /**
     * @브리핑 포인트 사용 실패 시 호출<br>
     * @파라미터 message: 포인트 사용 실패에 대한 설명
     */
    void failedToUse(String message);
}
