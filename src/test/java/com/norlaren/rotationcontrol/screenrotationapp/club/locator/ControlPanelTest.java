/*
 * Robolectric checks of the control panel and settings screens against the services they drive.
 * Switches on PermissionActivity must start and then stop one service each, its buttons must open
 * the app list and settings, and mInterstitialAd must be replaced after the app list opens. The
 * settings test changes values through the SettingActivity views, then builds fresh services and
 * checks that they read those values at create or apply them to the system rotation settings.
 */
package com.norlaren.rotationcontrol.screenrotationapp.club.locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Spinner;
import android.widget.Switch;

import com.norlaren.rotationcontrol.screenrotationapp.club.locator.activities.AppsListActivity;
import com.norlaren.rotationcontrol.screenrotationapp.club.locator.activities.PermissionActivity;
import com.norlaren.rotationcontrol.screenrotationapp.club.locator.activities.SettingActivity;
import com.norlaren.rotationcontrol.screenrotationapp.club.locator.service.ChargingService;
import com.norlaren.rotationcontrol.screenrotationapp.club.locator.service.FloatingWidgetShowService;
import com.norlaren.rotationcontrol.screenrotationapp.club.locator.service.HeadphoneService;
import com.norlaren.rotationcontrol.screenrotationapp.club.locator.service.RotationControlService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ControlPanelTest {

    private static <T> T open(Class<T> screen) {
        T activity = screen.cast(AppDriver.open(new Intent(AppDriver.app(), screen)));
        AppDriver.settle();
        return activity;
    }

    @Test
    public void eachSwitchStartsAndStopsItsService() {
        PermissionActivity panel = open(PermissionActivity.class);
        // The two arrays are paired by index, so the i-th switch must control the i-th service;
        // reordering one without the other breaks the loop.
        int[] switches = {R.id.switch_rotation, R.id.switch_floating, R.id.switch_charging, R.id.switch_headphone};
        Class<?>[] services = {RotationControlService.class, FloatingWidgetShowService.class, ChargingService.class, HeadphoneService.class};
        for (int i = 0; i < switches.length; i++) {
            Switch serviceSwitch = panel.findViewById(switches[i]);
            serviceSwitch.performClick();
            // getNextStartedService and getNextStoppedService each take one entry from the
            // recorded queue, so each check sees the intent from the click just made.
            assertEquals(services[i].getName(), AppDriver.target(shadowOf(AppDriver.app()).getNextStartedService()));
            serviceSwitch.performClick();
            assertEquals(services[i].getName(), AppDriver.target(shadowOf(AppDriver.app()).getNextStoppedService()));
        }
    }

    @Test
    public void buttonsOpenTheAppListAndSettingsAndTheShownInterstitialReloads() {
        PermissionActivity panel = open(PermissionActivity.class);
        // The first ad object is kept so a later assertNotSame can show that a new one was loaded
        // rather than the old one kept.
        d.d.b.a.a.z.a first = panel.mInterstitialAd;
        assertNotNull(first);
        panel.findViewById(R.id.btn_app_list).performClick();
        assertEquals(AppsListActivity.class.getName(), AppDriver.target(shadowOf(panel).getNextStartedActivity()));
        // Settling after the app list opens lets the replacement load finish before the field is
        // read again.
        AppDriver.settle();
        assertNotNull(panel.mInterstitialAd);
        assertNotSame(first, panel.mInterstitialAd);
        panel.findViewById(R.id.btn_settings).performClick();
        assertEquals(SettingActivity.class.getName(), AppDriver.target(shadowOf(panel).getNextStartedActivity()));
    }

    private static void select(SettingActivity settings, int spinnerId, int position) {
        ((Spinner) settings.findViewById(spinnerId)).setSelection(position);
        // The Spinner reports a selection through the main looper, so advancing it 100 ms lets the
        // listener store the value before the next selection.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void settingsWriteTheValuesTheServicesRead() {
        SettingActivity settings = open(SettingActivity.class);
        // The switch is expected to leave the vibrate switch on, which a service created
        // afterwards reads as vibrateMode 1.
        settings.findViewById(R.id.switch_vibrate).performClick();
        // Spinner position 4 must give a notificationPriority of -2 in a service created after the
        // write.
        select(settings, R.id.spinner_priority, 4);
        select(settings, R.id.spinner_charging, 2);
        select(settings, R.id.spinner_headphone, 5);

        // The services are built only after all settings are written, so each one reads the new
        // values when created.
        RotationControlService rotation = Robolectric.buildService(RotationControlService.class).create().get();
        assertEquals(1, rotation.vibrateMode);
        assertEquals(-2, rotation.notificationPriority);
        ServiceController<ChargingService> charging = Robolectric.buildService(ChargingService.class).create();
        // ChargingService is handed the extra "stringdata" = "ACTION_POWER_CONNECTED" directly,
        // and charging position 2 must set USER_ROTATION to 1.
        charging.withIntent(new Intent().putExtra("stringdata", "ACTION_POWER_CONNECTED")).startCommand(0, 1);
        assertEquals(1, AppDriver.system(Settings.System.USER_ROTATION));
        Robolectric.buildService(HeadphoneService.class).create();
        // The headset broadcast reaches the receiver the service registered at create once the
        // looper idles; headphone position 5 must set USER_ROTATION to 2.
        AppDriver.app().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, AppDriver.system(Settings.System.USER_ROTATION));
    }
}
