// Stand-in for the Facebook Audience Network's AdError, written from this app's callers: no
// network is reachable, so the only error a load reports is "no fill".
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError();

    private AdError() {
    }
}
