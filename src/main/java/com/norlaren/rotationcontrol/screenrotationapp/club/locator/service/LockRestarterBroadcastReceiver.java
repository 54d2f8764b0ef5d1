/*
 * Handles two restart requests told apart by the RESTART_SERVICE_TYPE extra, and reads the
 * SWITCH_SELECTED_APPS_ENABLE flag from the SharePreference file. A RESTART_SERVICE_VALUE request
 * starts AppService through the ServiceToggler singleton when the flag is true. A
 * RESTART_SERVICE_VALUE_ALARM request starts it only if it is not already running and the flag is
 * true, then resets the toggler. It then schedules the same broadcast again, so once delivered the
 * alarm keeps recurring roughly every 15 seconds.
 */
package com.norlaren.rotationcontrol.screenrotationapp.club.locator.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.norlaren.rotationcontrol.screenrotationapp.club.locator.util.ServiceToggler;

/**
 * Restarts AppService when the selected-apps switch is enabled and re-arms the restart alarm.
 */

public class LockRestarterBroadcastReceiver extends BroadcastReceiver {
    /**
     * Reassigned from the SharePreference file at the start of each handled request.
     */
    public SharedPreferences mPrefs;

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent != null) {
            final String restartType = intent.getStringExtra("RESTART_SERVICE_TYPE");
            if (restartType.contentEquals("RESTART_SERVICE_VALUE")) {
                mPrefs = context.getSharedPreferences("SharePreference", Context.MODE_PRIVATE);

                boolean lockEnable = false;
                lockEnable = mPrefs.getBoolean("SWITCH_SELECTED_APPS_ENABLE", false);
                if (lockEnable) {
                    lockEnable = mPrefs.getBoolean("SWITCH_SELECTED_APPS_ENABLE", false);
                    if (lockEnable) {
                        final ServiceToggler serviceToggler = ServiceToggler.getInstance();
                        // The singleton's context is assigned before each call made on it here.
                        serviceToggler.context = context;
                        serviceToggler.startService(AppService.class);
                    }
                }
            } else if (restartType.contentEquals("RESTART_SERVICE_VALUE_ALARM")) {
                mPrefs = context.getSharedPreferences("SharePreference", Context.MODE_PRIVATE);
                final ServiceToggler serviceTogglers = ServiceToggler.getInstance();
                serviceTogglers.context = context;
                boolean lockEnable = false;
                if (!serviceTogglers.isServiceRunning(AppService.class)) {
                    lockEnable = mPrefs.getBoolean("SWITCH_SELECTED_APPS_ENABLE", false);
                    if (lockEnable) {
                        final ServiceToggler serviceToggler = ServiceToggler.getInstance();
                        serviceToggler.context = context;
                        serviceToggler.startService(AppService.class);
                    }
                }
                // Reset and re-arming run whether or not AppService was started above.
                final ServiceToggler serviceToggler = ServiceToggler.getInstance();
                serviceToggler.context = context;
                serviceToggler.reset();

                Intent alarmIntent = new Intent(serviceToggler.context, LockRestarterBroadcastReceiver.class);
                alarmIntent.putExtra("RESTART_SERVICE_TYPE", "RESTART_SERVICE_VALUE_ALARM");
                // The same component, extra and request code 95374 give an equal PendingIntent
                // each time, so setting the alarm replaces any pending one rather than adding a
                // second.
                PendingIntent pi = PendingIntent.getBroadcast(serviceToggler.context, 95374, alarmIntent, 0);
                AlarmManager am = (AlarmManager) serviceToggler.context.getSystemService(Context.ALARM_SERVICE);
                // RTC does not wake a sleeping device, so delivery can come later than 15000 ms
                // from now, once the device next wakes.
                am.set(AlarmManager.RTC, System.currentTimeMillis() + (15 * 1000), pi);

            }

        }

    }
}
