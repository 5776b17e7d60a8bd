package com.elbelor.sdk.g.http;

/**
 * Http Response 를 상태 코드 별로 분배하는 Listener 클래스 입니다.
 */
public abstract class StatusResponseListener extends EmptyResponseListener {

    @Override
    public void onResponse(RequestHolder holder, HttpResponse response) {
        // Groups by the leading digit of the decimal text, so 226 counts as 2xx and 429 as 4xx.
        String statusCodeString = String.valueOf(response.getStatusCode());
        if (statusCodeString.startsWith("2")) {
        	onStatus2xx(holder, response); 
        } else if(statusCodeString.startsWith("3")) {
        	onStatus3xx(holder, response); 
        } else if(statusCodeString.startsWith("4")) {
        	onStatus4xx(holder, response); 
        } else if(statusCodeString.startsWith("5")) {
        	onStatus5xx(holder, response); 
        } else {
        	onOtherStatus(holder, response);
        }
    }

    /**
     * 200 과 같이 2xx 의 성공코드일 경우 
     */
    public abstract void onStatus2xx(RequestHolder requestHolder, HttpResponse response);

    /**
     * 300 과 같이 3xx 의 코드일 경우 
     */
    public abstract void onStatus3xx(RequestHolder requestHolder, HttpResponse response);

    /**
     * 400 과 같이 4xx 의 코드일 경우 
     */
    public abstract void onStatus4xx(RequestHolder requestHolder, HttpResponse response);

    /**
     * 500 과 같이 5xx 의 코드일 경우 
     */
    public abstract void onStatus5xx(RequestHolder requestHolder, HttpResponse response);
    
    /**
     * 2xx , 3xx, 4xx, 5xx 가 아닌 모든 코드일 경우
     */
    public abstract void onOtherStatus(RequestHolder requestHolder, HttpResponse response);
}
