/*
 * Folds StatusResponseListener's status groups into two callbacks: 2xx and 3xx go to onSuccess,
 * while 4xx, 5xx, other codes and incomplete requests go to onFailure. Every group method is
 * final, so subclasses implement only onSuccess and onFailure.
 */
package com.elbelor.sdk.g.http;

public abstract class SuccessFailureListener extends StatusResponseListener {

    @Override
    public final void onIncomplete(RequestHolder requestHolder) {
        // No response exists here, so onFailure receives null and its implementations must handle
        // that.
        onFailure(requestHolder,null);
    }
    
	@Override
	public final void onStatus2xx(RequestHolder requestHolder, HttpResponse response) {
		this.onSuccess(requestHolder, response);
	}

	@Override
	public final void onStatus3xx(RequestHolder requestHolder, HttpResponse response) {
		// 3xx codes arrive only when the connection does not follow the redirect itself, such as a
		// 304.
		this.onSuccess(requestHolder, response);
	}

	@Override
	public final void onStatus4xx(RequestHolder requestHolder, HttpResponse response) {
		this.onFailure(requestHolder, response);
	}
	
	@Override
	public final void onStatus5xx(RequestHolder requestHolder, HttpResponse response) {
		this.onFailure(requestHolder, response);
	}
	
	@Override
	public final void onOtherStatus(RequestHolder requestHolder,HttpResponse response) {
		this.onFailure(requestHolder, response);
	}
	

	/**
	 * Http 통신 성공시 
	 */
	public abstract void onSuccess(RequestHolder requestHolder, HttpResponse response);

	/**
	 * Http 통신 실패시  
	 */
	public abstract void onFailure(RequestHolder requestHolder, HttpResponse response);

}
