// Stand-in for the support library's AppCompatDelegate, written from this app's caller
// (AppController): the framework loads vector drawables itself from API 21, so nothing to do.
package android.support.v7.app;

public class AppCompatDelegate {
    public static void setCompatVectorFromResourcesEnabled(boolean enabled) {
    }
}
