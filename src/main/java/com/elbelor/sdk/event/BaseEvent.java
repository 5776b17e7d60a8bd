/*
 * Base for analytics events. send checks isValid, logs the describe() text, builds an EventRequest
 * and passes it with that text to the shared EventSender. Subclasses choose the payload type, add
 * their own fields and supply the description.
 */
package com.elbelor.sdk.event;

import com.elbelor.sdk.EventSender;
import com.elbelor.sdk.http.EventRequest;
import com.elbelor.sdk.util.Logger;
import com.elbelor.sdk.util.StringUtils;

public abstract class BaseEvent {
    protected final String eventName;

	public BaseEvent(String eventName) {
		this.eventName = eventName;
	}

    public void send() {
        if (isValid()) {
            logRequest();
            EventRequest payload = buildPayload();
            EventSender.getInstance().send(payload, describe());
        }
    }

    private EventRequest buildPayload() {
        // The event name is set before fillPayload runs, so a subclass may overwrite it there.
        EventRequest payload = createPayload();
        payload.setEventName(eventName);
        fillPayload(payload);
        return payload;
    }

    private void logRequest() {
        Logger.checkPoint("VPEventRequest", describe());
    }

    protected boolean isValid() {
        return StringUtils.isNotEmpty(eventName);
    }

    protected EventRequest createPayload() {
        return new EventRequest();
    }

    abstract protected void fillPayload(EventRequest payload);
    abstract protected String describe();
}
