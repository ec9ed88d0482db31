/*
 * Robolectric tests of the home screen's ads: which ad fills the native slot and the save screen's
 * banner, how an AdMob interstitial that is not loaded reports failure, and how taps on the home
 * options show an interstitial or go straight to their target. The ad classes' static fillNextLoad
 * flags decide whether the next load fills, and AdManager.loadCount is set before a tap to choose
 * the case. Helpers imported from HomeTest start the activity, drain the main looper and read the
 * started intents.
 */
package com.privelia.oldface;

import static com.privelia.oldface.HomeTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.privelia.oldface.Ads.AdManager;
import com.privelia.oldface.fragment.MainFragmentActivity;
import com.privelia.oldface.fragment.SaveFragment;
import com.syneFen.uiActivity.CameraPreviewTestActivity;

import faceapp.oldface.ageface.makemeold.oldfacechanger.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** AdManager's rules as the home screen meets them: the ad slot's fallbacks and the interstitial rotation. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Before
    public void setUp() {
        // AdManager and the ad classes keep static state, so each test starts from a reset rather
        // than from what the previous test left.
        resetStatics();
    }

    @Test
    public void filledNativeAdIsBoundElseFilledAdMobRectangleShows() {
        // With only the Facebook native flag set, the native path is what fills the slot.
        NativeAd.fillNextLoad = true;
        MainFragmentActivity a = start();
        idle();
        ViewGroup slot = a.findViewById(R.id.nativeView);
        assertEquals(View.GONE, a.findViewById(R.id.iv_img).getVisibility());
        // Child 1 of the slot is the bound ad unit; every text and the click wiring are read from
        // it.
        View unit = slot.getChildAt(1);
        assertEquals("Advertiser", ((TextView) unit.findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals("Ad body", ((TextView) unit.findViewById(R.id.native_ad_body)).getText().toString());
        assertEquals("Social context", ((TextView) unit.findViewById(R.id.native_ad_social_context)).getText().toString());
        assertEquals("Sponsored", ((TextView) unit.findViewById(R.id.native_ad_sponsored_label)).getText().toString());
        Button action = unit.findViewById(R.id.native_ad_call_to_action);
        assertEquals("Install", action.getText().toString());
        assertEquals(View.VISIBLE, action.getVisibility());
        assertTrue(action.hasOnClickListeners());
        assertTrue(((ViewGroup) unit.findViewById(R.id.ad_choices_container)).getChildAt(0) instanceof AdChoicesView);

        // A filled native banner is bound into native_banner_ad_unit, in the save screen's slot.
        NativeAd.fillNextLoad = true;
        // Opening SaveFragment starts its own banner load, which the flag set just before lets
        // fill.
        a.getSupportFragmentManager().beginTransaction().replace(R.id.content, new SaveFragment()).addToBackStack("tag").commit();
        idle();
        unit = ((ViewGroup) a.findViewById(R.id.adView)).getChildAt(0);
        assertEquals("Advertiser", ((TextView) unit.findViewById(R.id.native_ad_title)).getText().toString());
        action = unit.findViewById(R.id.native_ad_call_to_action);
        assertEquals("Install", action.getText().toString());
        assertTrue(action.hasOnClickListeners());
        assertTrue(((ViewGroup) unit.findViewById(R.id.ad_choices_container)).getChildAt(0) instanceof AdChoicesView);

        // Facebook has no fill, AdMob fills: the rectangle shows, without the placeholder.
        AdView.fillNextLoad = true;
        a = start();
        idle();
        slot = a.findViewById(R.id.nativeView);
        // Two children: the rectangle is added beside the slot's first child, not in its place.
        assertEquals(2, slot.getChildCount());
        assertTrue(slot.getChildAt(1) instanceof AdView);
        assertEquals(View.GONE, a.findViewById(R.id.iv_img).getVisibility());
    }

    @Test
    public void adMobInterstitialNotLoadedFailsAtOnceAndRequestsOne() {
        // Drains any queued work first, so the load checked below comes from this call.
        idle();
        int[] failed = {0};
        com.google.android.gms.ads.InterstitialAd.fillNextLoad = true;
        AdManager.showAdMobInterstitial(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                failed[0] = errorCode;
            }
        });
        // The failure reaches the listener before showAdMobInterstitial returns, with code 1,
        // since no idle ran in between.
        assertEquals(1, failed[0]);
        idle();
        // The same call also requested a load, which the flag set above lets fill once the looper
        // runs.
        assertTrue(AdManager.adMobInterstitial.isLoaded());
    }

    @Test
    public void offlineOpensTargetsDirectlyAndKeepsTheCount() {
        MainFragmentActivity a = start();
        com.google.android.gms.ads.InterstitialAd.fillNextLoad = true;
        AdManager.adMobInterstitial.loadAd(new AdRequest.Builder().build());
        idle();
        // Forgets activities started during startup, so next(a) sees only what the taps start.
        shadowOf(a).clearNextStartedActivities();
        offline();
        // The same count that shows the AdMob interstitial when online, in the next test.
        AdManager.loadCount = 1;
        a.findViewById(R.id.funCamOption).performClick();
        assertEquals(CameraPreviewTestActivity.class.getName(), next(a).getComponent().getClassName());
        a.findViewById(R.id.animalFaceOption).performClick();
        assertEquals(Intent.ACTION_GET_CONTENT, chosen(next(a)).getAction());
        // Offline, neither tap consumed the count or the loaded ad.
        assertEquals(1, AdManager.loadCount);
        assertTrue(AdManager.adMobInterstitial.isLoaded());
    }

    @Test
    public void loadedInterstitialsShowThenOpenTheTarget() {
        MainFragmentActivity a = start();
        com.google.android.gms.ads.InterstitialAd.fillNextLoad = true;
        AdManager.adMobInterstitial.loadAd(new AdRequest.Builder().build());
        com.facebook.ads.InterstitialAd.fillNextLoad = true;
        AdManager.facebookInterstitial.loadAd();
        idle();
        shadowOf(a).clearNextStartedActivities();
        // A shown ad reloads on close; those reloads run (and fail) at the end.
        AdManager.loadCount = 1;
        // With the count at 1 the AdMob interstitial shows and is used up, and its target still
        // opens.
        a.findViewById(R.id.animalFaceOption).performClick();
        assertFalse(AdManager.adMobInterstitial.isLoaded());
        assertEquals(Intent.ACTION_GET_CONTENT, chosen(next(a)).getAction());
        AdManager.loadCount = 3;
        // At 3 the Facebook interstitial is the one shown.
        a.findViewById(R.id.funCamOption).performClick();
        assertFalse(AdManager.facebookInterstitial.isAdLoaded());
        assertEquals(CameraPreviewTestActivity.class.getName(), next(a).getComponent().getClassName());
        // Each tap opened exactly one activity, and the count reads 0 after the Facebook show.
        assertNull(next(a));
        assertEquals(0, AdManager.loadCount);
        // Each failed reload is told to no caller and starts no other.
        for (int i = 0; i < 10 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            // At most ten tasks run, so a reload that kept posting work fails the idle check
            // instead of hanging the test.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        assertNull(next(a));
    }
}
