// Stand-in for the crash-reporting kit registry (shortened name c_2), written from this app's
// callers: MainFragmentActivity registers its kits with a(), and analytics events (d) ask h()
// whether the app is debuggable.
package a.a.a.a;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class c_2 {
    // The registered kits, for tests to read.
    public static final List<Object> kits = new ArrayList<>();
    private static boolean debuggable;

    public static void a(Context context, Object... newKits) {
        debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        Collections.addAll(kits, newKits);
        Log.i("Fabric", "kits registered: " + kits);
    }

    // False until a() has run.
    public static boolean h() {
        return debuggable;
    }
}
