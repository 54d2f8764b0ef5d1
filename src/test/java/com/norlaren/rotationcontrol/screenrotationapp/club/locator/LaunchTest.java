/*
 * Robolectric checks of the launch path and home screen. Splash must always end by starting
 * StartActivity, whether its interstitial is held, missing when offline, or handed a failure
 * through its callback. StartActivity tests cover the native ad card, the info button, the
 * write-settings dialog shown when that app op is denied, result handling, back navigation, and
 * the app-open ad that AppManager shows when the app returns to the foreground.
 */
package com.norlaren.rotationcontrol.screenrotationapp.club.locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.norlaren.rotationcontrol.screenrotationapp.club.locator.activities.InformationActivity;
import com.norlaren.rotationcontrol.screenrotationapp.club.locator.activities.PermissionActivity;
import com.norlaren.rotationcontrol.screenrotationapp.club.locator.activities.Splash;
import com.norlaren.rotationcontrol.screenrotationapp.club.locator.activities.StartActivity;
import com.norlaren.rotationcontrol.screenrotationapp.club.locator.clubapps.ExitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private static StartActivity openStart() {
        StartActivity start = (StartActivity) AppDriver.open(new Intent(AppDriver.app(), StartActivity.class));
        AppDriver.settle();
        return start;
    }

    /**
     * Marks the WRITE_SETTINGS app op as errored for this app's uid and package; the tests expect
     * the start button to treat this as not granted and show the permission dialog.
     */
    private static void denyWriteSettings() {
        AppOpsManager appOps = (AppOpsManager) AppDriver.app().getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), AppDriver.app().getPackageName(), AppOpsManager.MODE_ERRORED);
    }

    @Test
    public void launchShowsTheInterstitialThenOpensStartActivity() {
        Splash splash = (Splash) AppDriver.launch();
        assertNotNull(splash.interstitialAd);
        assertTrue(splash.isFinishing());
        assertTrue(AppDriver.next(splash) instanceof StartActivity);
    }

    @Test
    public void launchWithoutAnAdStillOpensStartActivity() {
        AppDriver.offline();
        Splash splash = (Splash) AppDriver.launch();
        assertNull(splash.interstitialAd);
        assertTrue(splash.isFinishing());
        assertTrue(AppDriver.next(splash) instanceof StartActivity);
    }

    @Test
    public void anInterstitialThatFailsToShowStillOpensStartActivity() {
        // The splash is built with buildActivity instead of AppDriver.launch so the test can call
        // its ad callback itself before the splash moves on.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Calls b on the held ad's callback with a d.d.b.a.a.a built from 0 and "not shown"; the
        // splash must then finish and start StartActivity.
        splash.interstitialAd.callback.b(new d.d.b.a.a.a(0, "not shown"));
        assertTrue(splash.isFinishing());
        assertEquals(StartActivity.class.getName(), AppDriver.target(shadowOf(splash).getNextStartedActivity()));
    }

    @Test
    public void homeScreenShowsTheNativeAdCard() {
        StartActivity start = openStart();
        assertEquals(View.VISIBLE, start.nativeAdCard.getVisibility());
        assertTrue(start.nativeAdLayout.getChildAt(0) instanceof NativeAdView);
    }

    @Test
    public void infoOpensInformationAndTheDismissedInterstitialReloadsTheNativeAd() {
        StartActivity start = openStart();
        // The first ad view is kept so a replaced view can be detected by identity later.
        View firstAd = start.nativeAdLayout.getChildAt(0);
        start.infoBtn.performClick();
        Activity info = AppDriver.next(start);
        assertTrue(info instanceof InformationActivity);
        // AppDriver.texts gathers the strings shown under the decor view, and the info title must
        // be among them.
        assertTrue(AppDriver.texts(info.getWindow().getDecorView()).contains(info.getString(R.string.info_title)));
        // Settling lets the interstitial's dismissal trigger the native ad reload before the
        // layout's child is checked again.
        AppDriver.settle();
        assertNotSame(firstAd, start.nativeAdLayout.getChildAt(0));
        assertTrue(start.nativeAdLayout.getChildAt(0) instanceof NativeAdView);
    }

    @Test
    public void startWithoutWriteSettingsShowsTheDialogWhoseOkAsksForIt() {
        denyWriteSettings();
        StartActivity start = openStart();
        start.startBtn.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ok).performClick();
        ShadowActivity.IntentForResult request = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, request.intent.getAction());
        // The request is sent with request code 200, which the result handling for the
        // write-settings screen depends on.
        assertEquals(200, request.requestCode);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelOnlyClosesThePermissionDialog() {
        denyWriteSettings();
        StartActivity start = openStart();
        start.startBtn.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancel must start nothing; a null next activity proves that no settings screen was
        // requested.
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void startWithBothPermissionsOpensTheControlPanel() {
        // With no app op denied, the start button goes straight to PermissionActivity.
        StartActivity start = openStart();
        start.startBtn.performClick();
        assertTrue(AppDriver.next(start) instanceof PermissionActivity);
    }

    @Test
    public void returningFromTheOverlayScreenWithTheGrantOpensTheControlPanel() {
        StartActivity start = openStart();
        // Settings screens answer cancelled, granted or not.
        start.onActivityResult(103, Activity.RESULT_CANCELED, null);
        // Request code 103 with RESULT_CANCELED must still lead to PermissionActivity, so the
        // result code is not what decides it.
        assertEquals(PermissionActivity.class.getName(), AppDriver.target(shadowOf(start).getNextStartedActivity()));
    }

    @Test
    public void backOpensTheExitScreen() {
        StartActivity start = openStart();
        start.onBackPressed();
        // Back both finishes StartActivity and starts ExitActivity.
        assertTrue(start.isFinishing());
        assertEquals(ExitActivity.class.getName(), AppDriver.target(shadowOf(start).getNextStartedActivity()));
    }

    @Test
    public void appOpenAdShowsWhenTheAppReturnsToTheForeground() {
        AppManager manager = (AppManager) AppDriver.app();
        // An ActivityController is used so the test can move the screen through pause, stop and
        // restart.
        ActivityController<StartActivity> screen = Robolectric.buildActivity(StartActivity.class).setup();
        AppDriver.settle();
        d.d.b.a.a.z.a held = manager.currentAd;
        assertNotNull(held);
        screen.pause().stop();
        // Stopping and then restarting the only screen acts as leaving the app and coming back,
        // which must make AppManager show the held ad.
        screen.restart();
        // isShowingAd is static, so it is read on the class; it stays true until the ad's work is
        // settled.
        assertTrue(AppManager.isShowingAd);
        AppDriver.settle();
        assertFalse(AppManager.isShowingAd);
        assertNotNull(manager.currentAd);
        // After the show, currentAd must be a new object, so a shown ad is never kept for reuse.
        assertNotSame(held, manager.currentAd);
    }
}
