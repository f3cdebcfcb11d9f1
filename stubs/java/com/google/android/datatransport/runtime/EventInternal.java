// Stand-in for the SDK class com.google.android.datatransport.runtime.EventInternal (transport-runtime), written
// for this build because no registry here serves Google's datatransport runtime: a stored event's transport name
// and its metadata pairs. Only the members the program calls.
package com.google.android.datatransport.runtime;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class EventInternal {

    private final String transportName;
    private final Map<String, String> metadata;

    private EventInternal(String transportName, Map<String, String> metadata) {
        this.transportName = transportName;
        this.metadata = Collections.unmodifiableMap(metadata);
    }

    public String getTransportName() {
        return transportName;
    }

    public Map<String, String> getMetadata() {
        return metadata;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Builder toBuilder() {
        return new Builder().setTransportName(transportName).addAll(metadata);
    }

    public static final class Builder {

        private String transportName;
        private final Map<String, String> metadata = new HashMap<>();

        public Builder setTransportName(String transportName) {
            this.transportName = transportName;
            return this;
        }

        public Builder addMetadata(String key, String value) {
            metadata.put(key, value);
            return this;
        }

        private Builder addAll(Map<String, String> values) {
            metadata.putAll(values);
            return this;
        }

        public EventInternal build() {
            return new EventInternal(transportName, metadata);
        }
    }
}
