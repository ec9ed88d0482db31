/*
 * Robolectric tests that start the launcher activity through the package's launch intent and check
 * the home screen as a user meets it. They cover the startup wiring, the grid of promoted apps,
 * rate and share, the ad slot fallback, back presses, the ad rotation on option taps, and the
 * permission flow. Before each test, resetStatics clears the static ad counter, the logged
 * analytics events, the registered kits and every ad fill flag. Helpers pop started intents, idle
 * the main looper, cut the network, unwrap choosers and deliver permission denials.
 */
package com.privelia.oldface;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdView;
import com.privelia.oldface.Ads.AdManager;
import com.privelia.oldface.Ads.AppController;
import com.privelia.oldface.fragment.HomeOptionFragment;
import com.privelia.oldface.fragment.MainFragmentActivity;
import com.privelia.oldface.fragment.SaveFragment;
import com.syneFen.uiActivity.CameraPreviewTestActivity;

import faceapp.oldface.ageface.makemeold.oldfacechanger.R;
import io.fabric.sdk.android.Fabric;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The home side's jobs, each driven from the launcher activity as the user meets it. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The application id, which getLaunchIntentForPackage needs to find the launcher activity.
     */
    static final String PKG = "faceapp.oldface.ageface.makemeold.oldfacechanger";
    static final String STORE = "play.google.com/store/apps/details?id=";

    @Before
    public void setUp() {
        resetStatics();
    }

    static void resetStatics() {
        // Counts interstitial loads; the rotation test expects it to cycle 1, 2, 3, 0.
        AdManager.loadCount = 0;
        Fabric.kits.clear();
        Answers.getInstance().events.clear();
        // With every fill flag false, each ad load reports no fill unless a test sets a flag.
        NativeAd.fillNextLoad = false;
        AdView.fillNextLoad = false;
        com.facebook.ads.InterstitialAd.fillNextLoad = false;
        com.google.android.gms.ads.InterstitialAd.fillNextLoad = false;
    }

    static MainFragmentActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        // Starting from the launch intent also checks that the manifest makes this activity the
        // launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(PKG);
        return (MainFragmentActivity) Robolectric.buildActivity(MainFragmentActivity.class, launch).setup().get();
    }

    static Intent next(MainFragmentActivity a) {
        // Takes the next recorded started-activity intent, or null when none is left.
        return shadowOf(a).getNextStartedActivity();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void offline() {
        Application app = RuntimeEnvironment.getApplication();
        // A null active network makes the device read as offline.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Fails unless the intent is a chooser, then returns the intent it wraps.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void startSetsUpAndOpensHomeFullScreenAskingPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        // The application is the AppController instance, and it has already created both
        // interstitials and logged under the OneSignal tag before any activity starts.
        assertSame(app, AppController.getInstance());
        assertNotNull(AdManager.facebookInterstitial);
        assertNotNull(AdManager.adMobInterstitial);
        assertFalse(ShadowLog.getLogsForTag("OneSignal").isEmpty());
        MainFragmentActivity a = start();
        assertNotEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.content) instanceof HomeOptionFragment);
        assertNotNull(a.findViewById(R.id.adGrid));
        assertEquals(1, Fabric.kits.size());
        assertTrue(Fabric.kits.get(0) instanceof Crashlytics);
        PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        // Storage and camera are asked for together, with request code 123.
        assertEquals(123, asked.requestCode);
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, CAMERA}, asked.requestedPermissions);
    }

    @Test
    public void gridTapLogsClickAndOpensThatAppsStorePage() {
        String[] packages = {"glittereffect.videomaker.withmusic.videoeffect.glitterphotoeffect",
                "natureeffect.videomaker.withmusic.videoeffect.naturephotoeffect",
                "raineffect.videomaker.withmusic.videoeffect.rainphotoeffect.naturephotoeffect",
                "birthdayeffect.videomaker.withmusic.videoeffect.birthdayphotoeffect",
                "valentineeffect.videomaker.withmusic.videoeffect.valentinephotoeffect",
                "lyricalvideo.photolyrical.videostatusmaker.lyricalvideostatusmaker",
                "magicalvideomaker.musicvideo.musicvideomaster.videostatusmaker",
                "vehicalinformation.vehicleinfo.ownerinfo.rtovehicledetail.vehicleregistrationdetails",
                "bankbalance.balancecheck.bankbalanceenquiry.allbankbalancecheck"};
        MainFragmentActivity a = start();
        GridView grid = a.findViewById(R.id.adGrid);
        // Nine cells are shown, in the same order as the store ids above.
        assertEquals(9, grid.getChildCount());
        for (int i = 0; i < 9; i++) {
            View cell = grid.getChildAt(i);
            String title = ((TextView) cell.findViewById(R.id.mtext)).getText().toString();
            assertFalse(title.isEmpty());
            assertNotNull(((ImageView) cell.findViewById(R.id.img)).getDrawable());
            cell.performClick();
            // Each tap logs the cell's title under "Click" as the next analytics event, so event i
            // matches cell i.
            assertEquals(title, Answers.getInstance().events.get(i).get("Click"));
            Intent store = next(a);
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("http://" + STORE + packages[i], store.getDataString());
        }
        // The view made again (back from the back stack) still lists each app once.
        HomeOptionFragment home = (HomeOptionFragment) a.getSupportFragmentManager().findFragmentById(R.id.content);
        // Building the view again, as happens when the screen returns from the back stack, must
        // not add the apps a second time.
        View again = home.onCreateView(a.getLayoutInflater(), (ViewGroup) a.findViewById(R.id.content), null);
        assertEquals(9, ((GridView) again.findViewById(R.id.adGrid)).getAdapter().getCount());
    }

    @Test
    public void rateOpensOwnStorePageAndShareOffersText() {
        MainFragmentActivity a = start();
        a.findViewById(R.id.iv_rate).performClick();
        Intent rate = next(a);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://" + STORE + PKG, rate.getDataString());
        a.findViewById(R.id.iv_share).performClick();
        Intent send = chosen(next(a));
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Old Face Try it Now : https://" + STORE + PKG, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void adSlotFallsBackToPlaceholderAndAsksNothingOffline() {
        MainFragmentActivity a = start();
        // Idling lets the ad callbacks run before the slot is checked.
        idle();
        // Facebook has no fill, so the AdMob rectangle is tried; it has none either.
        assertTrue(((ViewGroup) a.findViewById(R.id.nativeView)).getChildAt(1) instanceof AdView);
        // The placeholder image stays visible when no ad fills.
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_img).getVisibility());
        offline();
        NativeAd.fillNextLoad = true;
        a = start();
        idle();
        // Offline, the native ad is never requested, so its fill flag is left unused and the slot
        // keeps a single child.
        assertTrue(NativeAd.fillNextLoad);
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.nativeView)).getChildCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_img).getVisibility());
        NativeAd.fillNextLoad = false;
    }

    @Test
    public void backTwiceOnHomeWithin2sElsePopsToPreviousScreen() {
        MainFragmentActivity a = start();
        a.onBackPressed();
        assertEquals("Press again to exit...!", ShadowToast.getTextOfLatestToast());
        // Two seconds pass, so the first press's exit flag has expired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        a.onBackPressed(); // the flag has expired: this is a first press again, not an exit
        assertEquals(2, ShadowToast.shownToastCount());
        FragmentManager fm = a.getSupportFragmentManager();
        fm.beginTransaction().replace(R.id.content, new SaveFragment()).addToBackStack("tag").commit();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fm.findFragmentById(R.id.content) instanceof SaveFragment);
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fm.findFragmentById(R.id.content) instanceof HomeOptionFragment);
        assertNotNull(a.findViewById(R.id.adGrid));
        // A press over a pushed screen pops it without any toast, so the count stays at 2.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void adRotationEndsEveryTapOnItsTarget() {
        MainFragmentActivity a = start();
        // Startup intents, such as the permission request, are cleared so that next(a) sees only
        // what each tap starts.
        shadowOf(a).clearNextStartedActivities();
        for (int i = 0; i < 8; i++) {
            // The first four taps go to the fun-cam option and the last four to the animal-face
            // option.
            a.findViewById(i < 4 ? R.id.funCamOption : R.id.animalFaceOption).performClick();
            Intent target = next(a);
            if (i < 4) {
                assertEquals(CameraPreviewTestActivity.class.getName(), target.getComponent().getClassName());
            } else {
                Intent pick = chosen(target);
                assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
                assertEquals("image/*", pick.getType());
            }
            // Each tap starts exactly one activity: its target, never an extra one.
            assertNull(next(a));
            // The load count advances with each tap and wraps to 0 on every fourth.
            assertEquals((i + 1) % 4, AdManager.loadCount);
        }
    }

    @Test
    public void deniedPermissionIsAskedAgainAndRationaleNoCloses() {
        MainFragmentActivity a = start();
        // The first started intent is the startup permission request; denying it without a
        // rationale asks again.
        deny(a, next(a));
        Intent again = next(a);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", again.getAction());
        // Once a rationale is due, a denial shows a dialog instead of asking again, and its
        // negative button finishes the activity.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        deny(a, again);
        assertNull(next(a));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.permission_message) + "?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
    }

    /** Delivers the user's "deny" for a permission request the way the framework does. */
    static void deny(MainFragmentActivity a, Intent request) {
        // A result of -1 is PackageManager.PERMISSION_DENIED, given here for both permissions.
        Intent denied = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{WRITE_EXTERNAL_STORAGE, CAMERA})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{-1, -1});
        shadowOf(a).receiveResult(request, android.app.Activity.RESULT_OK, denied);
    }
}
