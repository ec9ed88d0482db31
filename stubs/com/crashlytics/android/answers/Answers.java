// Stand-in for the analytics kit (Answers), written from this app's caller
// (HomeOptionFragment): no analytics server is reachable, so a logged event's attributes are
// kept in memory and written to the log.
package com.crashlytics.android.answers;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Answers {
    private static final Answers instance = new Answers();

    // The attributes of each logged event, oldest first, for tests to read.
    public final List<Map<String, Object>> events = new ArrayList<>();

    public static Answers getInstance() {
        return instance;
    }

    public void logCustom(CustomEvent event) {
        events.add(event.getCustomAttributes());
        Log.i("Answers", "custom event: " + event.getCustomAttributes());
    }
}
