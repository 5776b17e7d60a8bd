package com.elbelor.sdk.callback;

/**
 * Offerwall 포인트 사용 실패 리스너
 */
public interface UseFailureListener {
    /**
     * 포인트 사용 성공 시 호출
     * @param point 사용한 포인트
     * @param rewardName 받은 보상의 이름
     */
    void used(int point, String rewardName);

    /**
     * 포인트 사용 실패 시 호출<br>
     * @param message 포인트 사용 실패에 대한 설명
     */
    void failedToUse(String message);
}
