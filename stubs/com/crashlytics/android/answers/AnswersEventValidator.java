// Stand-in for the analytics kit's event limits (AnswersEventValidator), written from this app's
// caller (AnswersEvent): at most maxAttributes attributes per event, values cut to maxLength
// characters.
package com.crashlytics.android.answers;

public class AnswersEventValidator {
    final int maxAttributes;
    final int maxLength;

    AnswersEventValidator(int maxAttributes, int maxLength, boolean debuggable) {
        this.maxAttributes = maxAttributes;
        this.maxLength = maxLength;
        // In debug builds the real kit complains about attributes past the limits; here they are
        // only cut, whatever the build.
    }
}
