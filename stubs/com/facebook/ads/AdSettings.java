// Stand-in for the Facebook Audience Network's AdSettings, written from this app's caller
// (AppController): no network is reachable, so test devices change nothing.
package com.facebook.ads;

public class AdSettings {
    public static void addTestDevice(String deviceHash) {
    }
}
