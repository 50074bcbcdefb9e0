// Stand-in for Firebase Cloud Messaging's RemoteMessage: the push service is a host that cannot
// be reached here, so whoever delivers a message (a test, the start) builds it from its data map.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
    }

    /**
     * The message's data payload, key to value.
     */
    public Map<String, String> getData() {
        return data;
    }
}
