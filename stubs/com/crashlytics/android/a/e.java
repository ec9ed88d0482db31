// Stand-in for the analytics kit's event limits (shortened name e), written from this app's
// caller (d): at most maxAttributes attributes per event, values cut to maxLength characters.
package com.crashlytics.android.a;

public class e {
    final int maxAttributes;
    final int maxLength;

    e(int maxAttributes, int maxLength, boolean debuggable) {
        this.maxAttributes = maxAttributes;
        this.maxLength = maxLength;
        // In debug builds the real kit complains about attributes past the limits; here they are
        // only cut, whatever the build.
    }
}
