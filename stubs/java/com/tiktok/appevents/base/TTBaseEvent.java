// Stand-in for a TikTok event, which no registry here serves.
package com.tiktok.appevents.base;

import java.util.LinkedHashMap;
import java.util.Map;

public class TTBaseEvent {
    public final String eventName;
    public final String eventId;
    public final Map<String, Object> properties;

    private TTBaseEvent(Builder builder) {
        eventName = builder.mEventName;
        eventId = builder.mEventId;
        properties = builder.mProperties;
    }

    public static Builder newBuilder(String eventName, String eventId) {
        return new Builder(eventName, eventId);
    }

    public static final class Builder {
        private final String mEventName;
        private final String mEventId;
        private final Map<String, Object> mProperties = new LinkedHashMap<>();

        private Builder(String eventName, String eventId) {
            mEventName = eventName;
            mEventId = eventId;
        }

        public Builder addProperty(String key, Object value) {
            mProperties.put(key, value);
            return this;
        }

        public TTBaseEvent build() {
            return new TTBaseEvent(this);
        }
    }
}
