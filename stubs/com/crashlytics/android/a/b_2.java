// Stand-in for the analytics kit (shortened name b_2), written from this app's caller
// (HomeOptionFragment): no analytics server is reachable, so a logged event's attributes are
// kept in memory and written to the log.
package com.crashlytics.android.a;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class b_2 {
    private static final b_2 instance = new b_2();

    // The attributes of each logged event, oldest first, for tests to read.
    public final List<Map<String, Object>> events = new ArrayList<>();

    public static b_2 c() {
        return instance;
    }

    public void a(m event) {
        events.add(event.b());
        Log.i("Answers", "custom event: " + event.b());
    }
}
