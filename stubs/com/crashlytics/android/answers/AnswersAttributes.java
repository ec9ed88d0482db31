// Stand-in for the analytics kit's event attributes (AnswersAttributes), written from this
// app's caller (AnswersEvent): put() puts an attribute within the event's limits, attributes is
// the map.
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public class AnswersAttributes {
    final AnswersEventValidator limits;
    final Map<String, Object> attributes = new LinkedHashMap<>();

    AnswersAttributes(AnswersEventValidator limits) {
        this.limits = limits;
    }

    void put(String key, String value) {
        // Past the limit, a new key is dropped; a known key is still replaced.
        if (attributes.size() >= limits.maxAttributes && !attributes.containsKey(key)) {
            return;
        }
        attributes.put(key, value.length() > limits.maxLength ? value.substring(0, limits.maxLength) : value);
    }
}
