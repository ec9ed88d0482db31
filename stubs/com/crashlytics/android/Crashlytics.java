// Stand-in for the Crashlytics crash-reporting kit, written from this app's caller
// (MainFragmentActivity, which registers it through a.a.a.a.c_2): no report server is reachable,
// so the kit is only registered.
package com.crashlytics.android;

public class Crashlytics {
}
