// Stand-in for the Crashlytics crash-reporting kit, written from this app's caller
// (MainFragmentActivity, which registers it through Fabric): no report server is reachable,
// so the kit is only registered.
package com.crashlytics.android;

public class Crashlytics {
}
