/*
 * Robolectric checks of the rotation services driven the way the system drives them.
 * RotationControlService receives notification button taps as start commands. With its guard on it
 * holds orientation through an overlay window; with it off it writes ACCELEROMETER_ROTATION and
 * USER_ROTATION. The floating widget is clicked and dragged through its views. ChargingService and
 * HeadphoneService react to power and headset broadcasts using the orientation saved in the
 * preferences. Each helper builds a fresh service, so state that is carried between instances has
 * to come from saved preferences.
 */
package com.norlaren.rotationcontrol.screenrotationapp.club.locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.norlaren.rotationcontrol.screenrotationapp.club.locator.service.ChargingService;
import com.norlaren.rotationcontrol.screenrotationapp.club.locator.service.FloatingWidgetShowService;
import com.norlaren.rotationcontrol.screenrotationapp.club.locator.service.HeadphoneService;
import com.norlaren.rotationcontrol.screenrotationapp.club.locator.service.RotationControlService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    private static RotationControlService rotation() {
        // Each call builds and creates a new service instance, so tests that need saved values
        // read at create call it again after writing them.
        return Robolectric.buildService(RotationControlService.class).create().get();
    }

    /** A tap on a notification button, as its PendingIntent delivers it. */
    private static void press(RotationControlService service, int buttonId) {
        // Builds the same intent a notification button sends, with "ACTION" 2 and the tapped
        // view's id in "BUTTON_ID", and hands it to onStartCommand with flags 0 and start id 1.
        service.onStartCommand(new Intent(AppDriver.app(), RotationControlService.class).putExtra("ACTION", 2).putExtra("BUTTON_ID", buttonId), 0, 1);
    }

    private static int overlayOrientation(RotationControlService service) {
        // Reads the orientation the overlay window asks for; this throws if overlayView is null,
        // which is the state when the guard is off.
        return ((WindowManager.LayoutParams) service.overlayView.getLayoutParams()).screenOrientation;
    }

    private static int shownIcon(View root, int id) {
        // Returns the resource id the shown drawable was created from, so pressed and plain icons
        // can be told apart.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void portraitButtonHoldsPortraitThroughTheGuardOverlayAndShowsPressed() {
        RotationControlService service = rotation();
        press(service, R.id.btn_portrait);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, overlayOrientation(service));
        // The notification's RemoteViews are inflated with no parent so its icons can be read like
        // ordinary views.
        View notification = service.remoteViews.apply(AppDriver.app(), null);
        assertEquals(R.drawable.ic_stat_notify_portrait_press, shownIcon(notification, R.id.btn_portrait));
        assertEquals(R.drawable.ic_stat_notify_auto, shownIcon(notification, R.id.btn_auto));
    }

    @Test
    public void withGuardOffButtonsWriteTheRotationSettingsAndSensorModesUseTheOverlay() {
        RotationControlService service = rotation();
        // The first guard press turns the guard off, which shows it starts on when nothing is
        // saved.
        press(service, R.id.btn_guard);
        press(service, R.id.btn_portrait);
        // With the guard off, the portrait button writes settings instead of making an overlay:
        // ACCELEROMETER_ROTATION 0 and USER_ROTATION 0.
        assertNull(service.overlayView);
        assertEquals(0, AppDriver.system(Settings.System.ACCELEROMETER_ROTATION));
        assertEquals(0, AppDriver.system(Settings.System.USER_ROTATION));
        press(service, R.id.btn_landscape);
        assertEquals(1, AppDriver.system(Settings.System.USER_ROTATION));
        press(service, R.id.btn_auto);
        assertEquals(1, AppDriver.system(Settings.System.ACCELEROMETER_ROTATION));
        // Even with the guard off, the sensor landscape button uses an overlay asking for
        // SCREEN_ORIENTATION_SENSOR_LANDSCAPE.
        press(service, R.id.btn_landscape_sensor);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, overlayOrientation(service));
    }

    @Test
    @Config(qualifiers = "land")
    public void onAWideDisplayWithNothingSavedTheServiceHoldsLandscape() {
        RotationControlService service = rotation();
        // Under the "land" qualifier with no saved choice, orientation starts at 5 and the overlay
        // asks for SCREEN_ORIENTATION_LANDSCAPE.
        assertEquals(5, service.orientation);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, overlayOrientation(service));
    }

    @Test
    public void theChoiceSurvivesARestart() {
        RotationControlService service = rotation();
        press(service, R.id.btn_guard);
        press(service, R.id.btn_landscape_reverse);
        // onDestroy is called directly, and the restarted instance must read guard off and
        // orientation 6 from what the first one saved.
        service.onDestroy();
        RotationControlService restarted = rotation();
        assertFalse(restarted.guardEnabled);
        assertEquals(6, restarted.orientation);
    }

    @Test
    public void buttonsVibrateOnlyWhenVibrateIsOn() {
        Vibrator vibrator = (Vibrator) AppDriver.app().getSystemService(Context.VIBRATOR_SERVICE);
        press(rotation(), R.id.btn_auto);
        // The shadow vibrator reports the last vibration's length; 0 means the press with no
        // vibrate_key saved did not vibrate.
        assertEquals(0, shadowOf(vibrator).getMilliseconds());
        // commit writes vibrate_key at once, and the next rotation() reads it at create, giving a
        // 100 ms vibration on the following press.
        AppDriver.prefs().edit().putInt("vibrate_key", 1).commit();
        press(rotation(), R.id.btn_auto);
        assertEquals(100, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void floatingWidgetButtonsWriteTheRotationTheBubbleDragsAndCloseStopsIt() {
        FloatingWidgetShowService widget = Robolectric.buildService(FloatingWidgetShowService.class).create().get();
        widget.autoView.performClick();
        assertEquals(1, AppDriver.system(Settings.System.ACCELEROMETER_ROTATION));
        widget.landscapeView.performClick();
        assertEquals(0, AppDriver.system(Settings.System.ACCELEROMETER_ROTATION));
        assertEquals(1, AppDriver.system(Settings.System.USER_ROTATION));
        // After landscape only the landscape icon shows pressed while portrait shows plain, so the
        // widget keeps one pressed icon.
        assertEquals(R.drawable.ic_stat_notify_landscape_press, shownIcon(widget.rootView, R.id.landscape_ort));
        assertEquals(R.drawable.ic_stat_notify_portrait, shownIcon(widget.rootView, R.id.portrait_ort));
        widget.portraitReverseView.performClick();
        assertEquals(2, AppDriver.system(Settings.System.USER_ROTATION));

        View bubble = widget.rootView.findViewById(R.id.MainParentRelativeLayout);
        bubble.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The pointer moves from (10, 10) to (40, 60); the asserted x 30 and y 50 are that travel,
        // so the window follows the offset from the down point.
        bubble.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 40, 60, 0));
        bubble.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 40, 60, 0));
        assertEquals(30, widget.layoutParams.x);
        assertEquals(50, widget.layoutParams.y);
        // After this drag the expanded view is shown, and a click on it must switch to the
        // collapsed view.
        assertEquals(View.VISIBLE, widget.expandedView.getVisibility());
        widget.expandedView.performClick();
        assertEquals(View.VISIBLE, widget.collapsedView.getVisibility());

        widget.closeView.performClick();
        // Close must both stop the service itself and save closeservice as true.
        assertTrue(shadowOf(widget).isStoppedBySelf());
        assertTrue(AppDriver.prefs().getBoolean("closeservice", false));
    }

    /** Sends a power event and hands the start command it causes to the service. */
    private static void power(ServiceController<ChargingService> charging, String event) {
        // Earlier starts are cleared so getNextStartedService returns only the intent caused by
        // this broadcast.
        shadowOf(AppDriver.app()).clearStartedServices();
        AppDriver.app().sendBroadcast(new Intent(event));
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric only records started services, so the recorded intent is handed to the
        // existing controller to run the command.
        charging.withIntent(shadowOf(AppDriver.app()).getNextStartedService()).startCommand(0, 1);
    }

    private static int receivers(Class<?> service) {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(AppDriver.app()).getRegisteredReceivers()) {
            // Name-prefix matching also counts inner and anonymous receiver classes of the
            // service, such as a name ending in "$1".
            count += wrapper.broadcastReceiver.getClass().getName().startsWith(service.getName()) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void chargingAppliesItsOrientationAndUnpluggingResets() {
        AppDriver.prefs().edit().putInt("orientation", 3).commit();
        ServiceController<ChargingService> charging = Robolectric.buildService(ChargingService.class).create();
        for (String event : new String[]{Intent.ACTION_POWER_CONNECTED, Intent.ACTION_POWER_DISCONNECTED}) {
            power(charging, event);
            // With orientation 3 saved, connecting sets USER_ROTATION to 3 and disconnecting sets
            // it to 0; auto-rotation stays 0 both times.
            assertEquals(event.equals(Intent.ACTION_POWER_CONNECTED) ? 3 : 0, AppDriver.system(Settings.System.USER_ROTATION));
            assertEquals(0, AppDriver.system(Settings.System.ACCELEROMETER_ROTATION));
        }
        AppDriver.prefs().edit().putInt("orientation", 1).commit();
        power(charging, Intent.ACTION_POWER_CONNECTED);
        // With orientation 1 saved, connecting turns ACCELEROMETER_ROTATION on instead of setting
        // a fixed rotation.
        assertEquals(1, AppDriver.system(Settings.System.ACCELEROMETER_ROTATION));
        // Exactly one receiver while created and none after destroy shows it registers once and
        // unregisters on destroy.
        assertEquals(1, receivers(ChargingService.class));
        charging.destroy();
        assertEquals(0, receivers(ChargingService.class));
    }

    @Test
    public void headphonesApplyTheirOrientationAndUnpluggingResets() {
        AppDriver.prefs().edit().putInt("orientation_headphone", 2).commit();
        Robolectric.buildService(HeadphoneService.class).create();
        AppDriver.app().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        shadowOf(Looper.getMainLooper()).idle();
        // With orientation_headphone 2 saved, a plugged headset must set USER_ROTATION to 1, and
        // unplugging must reset both settings to 0.
        assertEquals(1, AppDriver.system(Settings.System.USER_ROTATION));
        AppDriver.app().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, AppDriver.system(Settings.System.USER_ROTATION));
        assertEquals(0, AppDriver.system(Settings.System.ACCELEROMETER_ROTATION));
        AppDriver.prefs().edit().putInt("orientation_headphone", 1).commit();
        AppDriver.app().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        shadowOf(Looper.getMainLooper()).idle();
        // With orientation_headphone 1 saved, plugging in turns auto-rotation on.
        assertEquals(1, AppDriver.system(Settings.System.ACCELEROMETER_ROTATION));
    }

    @Test
    public void onApi26TheChargingAndHeadphoneServicesRunWithAChannelNotification() {
        // SDK_INT is a static field, so it is forced to 26 only inside the try block, and the
        // finally block writes 35 back even if an assertion fails.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 26);
        try {
            ChargingService charging = Robolectric.buildService(ChargingService.class).create().get();
            assertNotNull(shadowOf(charging).getLastForegroundNotification().getChannelId());
            HeadphoneService headphones = Robolectric.buildService(HeadphoneService.class).create().get();
            assertNotNull(shadowOf(headphones).getLastForegroundNotification().getChannelId());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }
}
