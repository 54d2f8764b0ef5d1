/*
 * Robolectric tests of the per-app flow. Each test installs four fake packages, three that request
 * a permission and one that requests none. Most tests open AppsListActivity and check the list,
 * the search field, the orientation dialog, the enable switch and its usage-access dialog. Later
 * tests run AppService and LockRestarterBroadcastReceiver directly and check the system rotation
 * settings and the restart alarm. Rows are read from the RecyclerView's children, so only rows
 * that have been laid out count, and usage access is set on the shadow AppOpsManager before the
 * screen opens.
 */
package com.norlaren.rotationcontrol.screenrotationapp.club.locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlaren.rotationcontrol.screenrotationapp.club.locator.activities.AppsListActivity;
import com.norlaren.rotationcontrol.screenrotationapp.club.locator.service.AppService;
import com.norlaren.rotationcontrol.screenrotationapp.club.locator.service.LockRestarterBroadcastReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppListTest {
    /**
     * Set by open and read by the row helpers, so open must come first in each test that uses
     * them.
     */
    private AppsListActivity list;

    private static void install(String packageName, String label, boolean requestsPermissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        // null rather than an empty array marks an app that requests nothing, which the load task
        // leaves out.
        info.requestedPermissions = requestsPermissions ? new String[]{"android.permission.INTERNET"} : null;
        shadowOf(AppDriver.app().getPackageManager()).installPackage(info);
    }

    private static void usageAccess(int mode) {
        AppOpsManager appOps = (AppOpsManager) AppDriver.app().getSystemService(Context.APP_OPS_SERVICE);
        // Keyed to this app's uid and package, the same pair hasUsageAccess checks.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), AppDriver.app().getPackageName(), mode);
    }

    @Before
    public void installApps() {
        // Installed out of order and in mixed case so the sort is really tested: the expected
        // order is "Alpha Camera", "Beta Clock", "zeta Maps", and "Quiet" must not appear.
        install("com.example.zeta", "zeta Maps", true);
        install("com.example.alpha", "Alpha Camera", true);
        install("com.example.beta", "Beta Clock", true);
        install("com.example.quiet", "Quiet", false);
    }

    private AppsListActivity open() {
        list = (AppsListActivity) AppDriver.open(new Intent(AppDriver.app(), AppsListActivity.class));
        // Settling lets the background load finish and post its result to the list.
        AppDriver.settle();
        return list;
    }

    /** The rows on screen, once the list has laid itself out. */
    private List<View> rows() {
        // A short idle lets the RecyclerView lay out after an adapter or filter change; without it
        // the child count can be out of date.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.appsList.getChildCount(); i++) {
            rows.add(list.appsList.getChildAt(i));
        }
        return rows;
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (View row : rows()) {
            names.add(((TextView) row.findViewById(R.id.txt_app_name)).getText().toString());
        }
        return names;
    }

    private View row(String name) {
        // indexOf gives -1 for a missing name, so get throws instead of returning the wrong row.
        return rows().get(names().indexOf(name));
    }

    private static int shownIcon(View row, int id) {
        // Compares by the resource id the drawable was created from, not by pixels.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listShowsTheAppsAppServiceConsidersSortedByName() {
        open();
        assertEquals(Arrays.asList("Alpha Camera", "Beta Clock", "zeta Maps"), names());
    }

    @Test
    public void searchFiltersIgnoringCaseShowsNoResultAndTheClearIconEmptiesIt() {
        open();
        // Uppercase input that still matches "Beta Clock" shows that the filter ignores case.
        list.searchEdit.setText("CLOCK");
        assertEquals(Arrays.asList("Beta Clock"), names());
        assertEquals(View.GONE, list.findViewById(R.id.txt_no_search).getVisibility());
        list.searchEdit.setText("xyz");
        assertEquals(0, names().size());
        assertEquals(View.VISIBLE, list.findViewById(R.id.txt_no_search).getVisibility());
        // The touch-up lands one pixel inside the field's right edge and 5 px down, where
        // ClearTextTouchListener is expected to treat it as a tap on the clear icon.
        float right = list.searchEdit.getRight() - 1;
        list.searchEdit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, right, 5, 0));
        assertEquals("", list.searchEdit.getText().toString());
        // Clearing brings back all three listed apps.
        assertEquals(3, names().size());
    }

    @Test
    public void pickingAnOrientationSavesItAndTappingAgainClearsIt() {
        open();
        // Tapping an unselected row opens the orientation dialog.
        row("Beta Clock").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rel_landscape).performClick();
        // Landscape is stored as 2 in the default preferences under the package name, and the
        // package's selection flag goes to the "SharePreference" file.
        assertEquals(2, AppDriver.prefs().getInt("com.example.beta", 0));
        assertTrue(AppDriver.sharePrefs().getBoolean("com.example.beta", false));
        assertEquals(R.drawable.ic_stat_notify_landscape, shownIcon(row("Beta Clock"), R.id.orientation));
        assertEquals(R.drawable.applist_on, shownIcon(row("Beta Clock"), R.id.img_selector));
        dialog.findViewById(R.id.done).performClick();
        assertFalse(dialog.isShowing());

        // Tapping a selected row clears it instead of opening the dialog: the orientation goes
        // back to 0 and the flag to false. The defaults -1 and true prove the values were really
        // written.
        row("Beta Clock").performClick();
        assertEquals(0, AppDriver.prefs().getInt("com.example.beta", -1));
        assertFalse(AppDriver.sharePrefs().getBoolean("com.example.beta", true));
        assertEquals(R.drawable.applist_off, shownIcon(row("Beta Clock"), R.id.img_selector));
    }

    @Test
    public void switchWithoutUsageAccessAsksAndDismissingTurnsItOff() {
        usageAccess(AppOpsManager.MODE_IGNORED);
        open();
        // performClick turns the switch on, which calls setSelectedAppsEnabled(true).
        AppsListActivity.enableSwitch.performClick();
        assertTrue(list.usageDialog.isShowing());
        list.usageDialog.findViewById(R.id.dismiss).performClick();
        assertFalse(list.usageDialog.isShowing());
        // Dismiss is expected to uncheck the switch, which runs the off branch: the flag is saved
        // as false and AppService gets a stop request.
        assertFalse(AppsListActivity.enableSwitch.isChecked());
        assertFalse(AppDriver.sharePrefs().getBoolean("SWITCH_SELECTED_APPS_ENABLE", true));
        assertEquals(AppService.class.getName(), AppDriver.target(shadowOf(AppDriver.app()).getNextStoppedService()));
    }

    @Test
    public void accessGrantedInSettingsTurnsTheSwitchOnWithAppServiceAndItsWatchdog() {
        usageAccess(AppOpsManager.MODE_IGNORED);
        open();
        AppsListActivity.enableSwitch.performClick();
        list.usageDialog.findViewById(R.id.allow).performClick();
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, request.intent.getAction());
        // Must equal the code that onActivityResult checks.
        assertEquals(102, request.requestCode);

        usageAccess(AppOpsManager.MODE_ALLOWED);
        // Called directly in place of returning from the settings screen. The switch still shows
        // on, so onActivityResult calls setSelectedAppsEnabled itself.
        list.onActivityResult(102, Activity.RESULT_OK, null);
        assertTrue(AppDriver.sharePrefs().getBoolean("SWITCH_SELECTED_APPS_ENABLE", false));
        assertEquals(AppService.class.getName(), AppDriver.target(shadowOf(AppDriver.app()).getNextStartedService()));
        // The first broadcast sent in this test is the watchdog from setSelectedAppsEnabled.
        Intent watchdog = shadowOf(AppDriver.app()).getBroadcastIntents().get(0);
        assertEquals(LockRestarterBroadcastReceiver.class.getName(), AppDriver.target(watchdog));
        assertEquals("RESTART_SERVICE_VALUE_ALARM", watchdog.getStringExtra("RESTART_SERVICE_TYPE"));
    }

    /** Runs AppService with beta in front, set to the given choice, until it writes the rotation. */
    private static void appServiceWithBetaInFront(int choice, int rotation) throws Exception {
        // commit writes synchronously, so the value is in place before the service thread reads
        // it.
        AppDriver.prefs().edit().putInt("com.example.beta", choice).commit();
        final AppService service = Robolectric.buildService(AppService.class).create().get();
        // onHandleIntent is expected to loop until running turns false, so it runs on its own
        // thread while this thread polls.
        Thread loop = new Thread(() -> service.onHandleIntent(null));
        loop.start();
        // Polls up to 100 times at 50 ms, about 5 s in all, for the expected rotation to appear.
        for (int i = 0; i < 100 && AppDriver.system(Settings.System.USER_ROTATION) != rotation; i++) {
            Thread.sleep(50);
        }
        // Clearing running ends the loop, and join waits for it, so the next call starts from a
        // stopped service.
        service.running = false;
        loop.join();
        assertEquals(rotation, AppDriver.system(Settings.System.USER_ROTATION));
    }

    @Test
    public void appServiceAppliesTheSavedOrientationWhenThatAppIsInFront() throws Exception {
        // The package must be selected in "SharePreference" for AppService to act on it.
        AppDriver.sharePrefs().edit().putBoolean("com.example.beta", true).commit();
        UsageStatsManager usage = (UsageStatsManager) AppDriver.app().getSystemService(Context.USAGE_STATS_SERVICE);
        // A MOVE_TO_FOREGROUND event at the current time makes beta the front app in the usage
        // events.
        shadowOf(usage).addEvent("com.example.beta", System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        // Choice 3 is expected to give rotation 3 with ACCELEROMETER_ROTATION 0; choice 1 is
        // expected to give rotation 0 with ACCELEROMETER_ROTATION 1.
        appServiceWithBetaInFront(3, 3);
        assertEquals(0, AppDriver.system(Settings.System.ACCELEROMETER_ROTATION));
        appServiceWithBetaInFront(1, 0);
        assertEquals(1, AppDriver.system(Settings.System.ACCELEROMETER_ROTATION));
    }

    @Test
    public void restarterStartsAppServiceOnlyWhileEnabledAndReArmsItsAlarm() {
        LockRestarterBroadcastReceiver receiver = new LockRestarterBroadcastReceiver();
        // While the enable flag is missing, a RESTART_SERVICE_VALUE broadcast starts nothing.
        Intent restart = new Intent().putExtra("RESTART_SERVICE_TYPE", "RESTART_SERVICE_VALUE");
        receiver.onReceive(AppDriver.app(), restart);
        assertNull(shadowOf(AppDriver.app()).getNextStartedService());
        AppDriver.sharePrefs().edit().putBoolean("SWITCH_SELECTED_APPS_ENABLE", true).commit();
        receiver.onReceive(AppDriver.app(), restart);
        assertEquals(AppService.class.getName(), AppDriver.target(shadowOf(AppDriver.app()).getNextStartedService()));

        long now = System.currentTimeMillis();
        // Two alarm broadcasts in a row must still leave exactly one scheduled alarm, set at least
        // 15000 ms after now, so re-arming replaces the alarm rather than adding one.
        receiver.onReceive(AppDriver.app(), new Intent().putExtra("RESTART_SERVICE_TYPE", "RESTART_SERVICE_VALUE_ALARM"));
        receiver.onReceive(AppDriver.app(), new Intent().putExtra("RESTART_SERVICE_TYPE", "RESTART_SERVICE_VALUE_ALARM"));
        // The alarm branch also starts AppService, since the enable flag is still true.
        assertEquals(AppService.class.getName(), AppDriver.target(shadowOf(AppDriver.app()).getNextStartedService()));
        ShadowAlarmManager alarms = shadowOf((android.app.AlarmManager) AppDriver.app().getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertTrue(alarms.peekNextScheduledAlarm().triggerAtTime >= now + 15000);
    }
}
