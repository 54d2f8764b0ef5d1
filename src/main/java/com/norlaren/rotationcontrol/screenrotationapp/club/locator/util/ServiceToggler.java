/*
 * A lazily created singleton whose context field each caller sets before use. The one instance
 * keeps the last context set, and all screens share it. startService picks the start call by SDK
 * level, and isServiceRunning matches class names against the running-services list. reset cancels
 * the restarter's alarm by rebuilding the same broadcast PendingIntent.
 */
package com.norlaren.rotationcontrol.screenrotationapp.club.locator.util;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.norlaren.rotationcontrol.screenrotationapp.club.locator.service.LockRestarterBroadcastReceiver;

/**
 * Starts the app's services and tells whether one runs, through the context its caller sets.
 */
public class ServiceToggler {
    private static ServiceToggler instance;
    public Context context;

    public static ServiceToggler getInstance() {
        if (instance == null) {
            instance = new ServiceToggler();
        }
        return instance;
    }

    /** From O on the service is started in the foreground, since it may be started from the background. */
    public void startService(Class<?> service) {
        Intent intent = new Intent(context, service);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public boolean isServiceRunning(Class<?> service) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // On newer Android versions getRunningServices lists only the caller's own services, which
        // covers this check. The match is by full class name.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (service.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** Cancels the pending restart alarm, so that the one armed next is the only one. */
    public void reset() {
        Intent intent = new Intent(context, LockRestarterBroadcastReceiver.class);
        intent.putExtra("RESTART_SERVICE_TYPE", "RESTART_SERVICE_VALUE_ALARM");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The alarm is found by request code 95374 and an intent that matches by component and
        // action, not by extras. The armed alarm must therefore use the same code and receiver for
        // this cancel to find it.
        alarmManager.cancel(PendingIntent.getBroadcast(context, 95374, intent, 0));
    }
}
