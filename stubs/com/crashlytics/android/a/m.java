// Stand-in for the analytics kit's custom event (shortened name m), written from this app's
// caller (HomeOptionFragment): d holds its attributes.
package com.crashlytics.android.a;

public class m extends d<m> {
}
