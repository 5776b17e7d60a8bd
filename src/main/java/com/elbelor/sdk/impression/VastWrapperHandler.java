/*
 * Handles the HTTP response for one VAST tag URI in a wrapper chain. A readable body is parsed
 * again through parseWithWrappers with the shared wrappers list and a WrapperCallback that points
 * back to this handler, so the next level's result passes through here before it reaches the
 * original callback. A failed request, or a body that cannot be read, ends the chain with an error
 * to the original callback.
 */
package com.elbelor.sdk.impression;

import com.elbelor.sdk.AdSize2;
import com.elbelor.sdk.g.http.HttpResponse;
import com.elbelor.sdk.g.http.RequestHolder;
import com.elbelor.sdk.g.http.SuccessFailureListener;

import java.io.IOException;
import java.util.List;

final class VastWrapperHandler extends SuccessFailureListener {

    final String adUnitId;
    final String xml;
    final AdSize2 adUnit;
    /**
     * One list is shared by every level of the chain, and it becomes the wrappedAds of the final
     * VAST ad.
     */
    final List wrappers;
    final ImpressionCallback callback;
    
    VastWrapperHandler(final ImpressionCallback callback,
                       final String adUnitId,
                       final String xml,
                       final AdSize2 adUnit,
                       final List wrappers) {
        this.callback = callback;
        this.adUnitId = adUnitId;
        this.xml = xml;
        this.adUnit = adUnit;
        this.wrappers = wrappers;
    }
    
    @Override
    public void onSuccess(RequestHolder requestHolder, HttpResponse response) {
        String body = null;
        try {
            body = response.getBodyText();
        } catch (IOException e) {
            // Do nothing
        }
        // An IOException while reading leaves body null, so it is reported like an empty response.
        if(body == null) {
            callback.onParsed(
                null,
                new ImpressionParseException("ImpressionParseException", 
                                             new Throwable("VASTAdTagURI has empty response.")));
        } else {
            ImpressionParser.parseWithWrappers(adUnitId, body, adUnit, wrappers, new WrapperCallback(this));
        }
    }
    
    @Override
    public void onFailure(RequestHolder requestHolder, HttpResponse response) {
        callback.onParsed(
            null,
            new ImpressionParseException("ImpressionParseException", 
                                         new Throwable("VASTAdTagURI request is failed.")));
    }
}
