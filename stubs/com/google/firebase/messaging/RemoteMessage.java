// Stand-in for Firebase's RemoteMessage: one push as the messaging service receives it (sender and the data
// key/value pairs), read from the extras of the delivering intent.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private static final String KEY_FROM = "from";
    private static final String RESERVED_PREFIX = "google.";

    private final String from;
    private final Map<String, String> data = new HashMap<>();

    RemoteMessage(Bundle extras) {
        String f = null;
        if (extras != null) {
            f = extras.getString(KEY_FROM);
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String && !KEY_FROM.equals(key) && !key.startsWith(RESERVED_PREFIX)) {
                    data.put(key, (String) value);
                }
            }
        }
        from = f;
    }

    /** The data payload (the extras other than "from" and the "google." ones). */
    public Map<String, String> getData() {
        return Collections.unmodifiableMap(data);
    }

    public String getFrom() {
        return from;
    }
}
