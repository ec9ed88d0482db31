// Stand-in for the support library's ContextCompat, written from this app's caller
// (PermissionHelper): hands on to the framework's own permission check.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
