/*
 * Runnable that calls the dispatcher's callback onExhausted when it executes.
 */
package com.elbelor.sdk.impression;

class DispatchNotFound implements Runnable {
	final CallbackDispatcher dispatcher;

	DispatchNotFound(CallbackDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}
	
	@Override
	public void run() {
		dispatcher.callback.onExhausted();
	}
}
