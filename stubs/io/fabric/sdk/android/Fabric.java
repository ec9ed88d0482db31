// Stand-in for the crash-reporting kit registry (Fabric), written from this app's callers:
// MainFragmentActivity registers its kits with with(), and analytics events (AnswersEvent) ask
// isDebuggable() whether the app is debuggable.
package io.fabric.sdk.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Fabric {
    // The registered kits, for tests to read.
    public static final List<Object> kits = new ArrayList<>();
    private static boolean debuggable;

    public static void with(Context context, Object... newKits) {
        debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        Collections.addAll(kits, newKits);
        Log.i("Fabric", "kits registered: " + kits);
    }

    // False until with() has run.
    public static boolean isDebuggable() {
        return debuggable;
    }
}
