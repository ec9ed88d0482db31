// Stand-in for AdMob's AdMobAdapter, written from this app's caller (AdManager): only its class
// names the extras of a request.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
