// Stand-in for the OneSignal push service, written from this app's caller (AppController): no
// push server is reachable, so starting it only writes to the log.
package com.onesignal;

import android.content.Context;
import android.util.Log;

public class OneSignal {
    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {
        public void init() {
            Log.i("OneSignal", "push service started");
        }
    }
}
