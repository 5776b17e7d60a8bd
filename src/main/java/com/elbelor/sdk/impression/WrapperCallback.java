/*
 * Passes a nested parse back to the original callback. A result with at least one VAST ad gets the
 * shared wrapper list on its first ad and goes on with no error; anything else, including a nested
 * error, becomes an empty-response error.
 */
package com.elbelor.sdk.impression;

class WrapperCallback implements ImpressionCallback {

    final VastWrapperHandler handler;
    
    WrapperCallback(VastWrapperHandler handler) {
        this.handler = handler;
    }
    
    @Override
    public void onParsed(ImpressionParser impression, Throwable error) {
        if(impression != null && impression.getVastAd() != null && !impression.getVastAd().ads.isEmpty()) {
            impression.getVastAd().ads.get(0).wrappedAds = handler.wrappers;
            handler.callback.onParsed(impression, null);
        } else {
            handler.callback.onParsed(
                null,
                new ImpressionParseException("ImpressionParseException", new Throwable(
                    "VASTAdTagURI has empty response.")));
        }
    }
}
