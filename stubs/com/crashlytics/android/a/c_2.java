// Stand-in for the analytics kit's event attributes (shortened name c_2), written from this
// app's caller (d): a() puts an attribute within the event's limits, b is the map.
package com.crashlytics.android.a;

import java.util.LinkedHashMap;
import java.util.Map;

public class c_2 {
    final e limits;
    final Map<String, Object> b = new LinkedHashMap<>();

    c_2(e limits) {
        this.limits = limits;
    }

    void a(String key, String value) {
        // Past the limit, a new key is dropped; a known key is still replaced.
        if (b.size() >= limits.maxAttributes && !b.containsKey(key)) {
            return;
        }
        b.put(key, value.length() > limits.maxLength ? value.substring(0, limits.maxLength) : value);
    }
}
