/*
 * Application subclass that runs once per process before any activity. It records itself for
 * getInstance, creates the shared Facebook and AdMob interstitials in AdManager and starts their
 * first loads, then initialises OneSignal. The two static load helpers assume onCreate has already
 * created both interstitials.
 */
package com.privelia.oldface.Ads;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.support.v7.app.AppCompatDelegate;

import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.onesignal.OneSignal;

public class AppController extends MultiDexApplication {

    private static AppController mInstance;

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized AppController getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so that any code reached later in onCreate can already call getInstance.
        mInstance = this;
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        AdManager.facebookInterstitial = new InterstitialAd(this, "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID");
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        AdManager.adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        AdManager.adMobInterstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
        loadFacebookAd();
        loadAdMobAd();

        OneSignal.startInit(this).init();
    }

    public static void loadFacebookAd() {
        AdManager.facebookInterstitial.loadAd();
    }

    public static void loadAdMobAd() {
        // This first load registers a test device but carries none of the G rating extras that
        // AdManager adds to its later reloads.
        AdManager.adMobInterstitial.loadAd(new AdRequest.Builder().addTestDevice("1111").build());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

}
