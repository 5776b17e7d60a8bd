/*
 * A user event with an optional category and label and either a single value or a map of values,
 * set through chainable setters before send.
 */
package com.elbelor.sdk.event;

import com.elbelor.sdk.http.EventRequest;
import com.elbelor.sdk.util.StringUtils;

import java.util.Map;

public class TrackEvent extends BaseEvent {
    protected String category;
    protected String label;
    protected String value;
    private Map<String, String> valuesMap;

    public TrackEvent(String eventName) {
        super(eventName);
    }

    public TrackEvent setCategory(String category) {
        this.category = category;
        return this;
    }

    public TrackEvent setLabel(String label) {
        this.label = label;
        return this;
    }

    public TrackEvent setValue(String value) {
        this.value = value;
        return this;
    }

    @Deprecated()
    public TrackEvent setValuesMap(Map<String, String> valuesMap) {
        this.valuesMap = valuesMap;
        return this;
    }

    /**
     * Replaces the name set by BaseEvent with a "u_"-prefixed one; for example, "level_up" is sent
     * as "u_level_up". A non-empty value wins; otherwise the map is sent, even if it is null.
     */
    @Override
    protected void fillPayload(EventRequest payload) {
        payload.setEventName("u_" + eventName);
        payload.setEventCategory(category);
        payload.setEventLabel(label);
        if (StringUtils.isNotEmpty(value)) {
            payload.setEventValue(value);
        } else {
            payload.setEventValues(valuesMap);
        }
    }

    /**
     * Shows the name without the prefix and makes the same value-or-map choice as fillPayload.
     */
    @Override
    protected String describe() {
        if (StringUtils.isNotEmpty(value)) {
            return String.format("trackEvent(category: %s, action(eventName): %s, label: %s, value: %s)", category, eventName, label, value);
        } else {
            return String.format("trackEvent(category: %s, action(eventName): %s, label: %s, values map: %s)", category, eventName, label, valuesMap);
        }
    }
}
