// Stand-in for the support library's MultiDex, written from this app's caller (AppController):
// the framework loads every dex file itself from API 21, so nothing to do.
package android.support.multidex;

import android.content.Context;

public class MultiDex {
    public static void install(Context context) {
    }
}
