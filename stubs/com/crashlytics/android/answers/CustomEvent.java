// Stand-in for the analytics kit's custom event (CustomEvent), written from this app's caller
// (HomeOptionFragment): AnswersEvent holds its attributes.
package com.crashlytics.android.answers;

public class CustomEvent extends AnswersEvent<CustomEvent> {
}
