/*
 * Sticky foreground service that changes screen rotation when the charger is plugged in or
 * removed. powerReceiver is registered in onCreate and again on each start command. It turns each
 * power broadcast into a startService call carrying a "stringdata" extra, and onStartCommand reads
 * that extra and writes the system rotation settings. On plug-in it uses the "orientation" value
 * from the default preferences; on unplug it sets rotation 0 and switches auto-rotate off.
 */
package com.norlaren.rotationcontrol.screenrotationapp.club.locator.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.norlaren.rotationcontrol.screenrotationapp.club.locator.R;
import com.norlaren.rotationcontrol.screenrotationapp.club.locator.activities.PermissionActivity;

public class ChargingService extends Service {
    /**
     * Last saved orientation choice, read on plug-in; used at the end of onStartCommand to decide
     * whether auto-rotate stays on.
     */
    public int orientation = 0;
    /**
     * USER_ROTATION value written by the last command; it persists between commands.
     */
    public int userRotation = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.ACTION_POWER_CONNECTED");
        filter.addAction("android.intent.action.ACTION_POWER_DISCONNECTED");
        // Registered in code, so power broadcasts reach this receiver only while the service is
        // alive.
        registerReceiver(powerReceiver, filter);
        // From SDK 26 the service uses a channel-backed notification with id 2. Older versions
        // use an empty Notification with id 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showForegroundNotification();
        } else {
            startForeground(1, new Notification());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the single registration left active by onCreate or by the last onStartCommand.
        unregisterReceiver(powerReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.ACTION_POWER_CONNECTED");
        filter.addAction("android.intent.action.ACTION_POWER_DISCONNECTED");
        // onCreate has registered powerReceiver already; one registration at a time.
        unregisterReceiver(powerReceiver);
        registerReceiver(powerReceiver, filter);
        // Foreground status is set again on every command.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showForegroundNotification();
        } else {
            startForeground(1, new Notification());
        }
        try {
            // A null intent, as on a sticky restart, or a missing extra throws inside this try and
            // only prints the message; no setting is changed in that case.
            String str = intent.getStringExtra("stringdata");
            if (str.equalsIgnoreCase("ACTION_POWER_CONNECTED")) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                // Uses the same mapping as AppService: 2 becomes 1, 3 becomes 3, 4 becomes 0 and 5
                // becomes 2. For 0, 1 or any other value, userRotation keeps its value from the
                // previous command, and 1 leaves auto-rotate on.
                int value = prefs.getInt("orientation", 0);
                orientation = value;
                if (value == 1) {
                    Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
                } else if (value == 2) {
                    userRotation = 1;
                } else if (value == 3) {
                    userRotation = 3;
                } else if (value == 4) {
                    userRotation = 0;
                } else if (value == 5) {
                    userRotation = 2;
                }
                Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
                Settings.System.putInt(getContentResolver(), Settings.System.USER_ROTATION, userRotation);
            } else if (str.equalsIgnoreCase("ACTION_POWER_DISCONNECTED")) {
                // Unplugging always returns to rotation 0 (Surface.ROTATION_0), with auto-rotate
                // switched off by the final write below.
                userRotation = 0;
                Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
                Settings.System.putInt(getContentResolver(), Settings.System.USER_ROTATION, userRotation);
            } else {
                // Any other extra ends the command here without touching settings.
                return START_STICKY;
            }
            // Auto-rotate stays on only for a plug-in with choice 1. Example: a plug-in with
            // choice 3 writes auto 1, then USER_ROTATION 3, then auto 0, which fixes the screen at
            // 270 degrees.
            Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, orientation == 1 && str.equalsIgnoreCase("ACTION_POWER_CONNECTED") ? 1 : 0);
        } catch (Exception e) {
            System.out.println("=====catch" + e.getMessage());
        }
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Each power event restarts this service with a matching "stringdata" extra, so the settings
     * work runs in onStartCommand rather than inside the receiver.
     */
    public BroadcastReceiver powerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent myIntent = new Intent(context, ChargingService.class);
            if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(myIntent);
                } else {
                    context.startService(myIntent);
                }
            }
            if (intent.getAction().equals("android.intent.action.ACTION_POWER_CONNECTED")) {
                Log.d("DetectChargerPlugIn", "ACTION_POWER_CONNECTED: ");
                Intent intent1 = new Intent(context, ChargingService.class);
                intent1.putExtra("stringdata", "ACTION_POWER_CONNECTED");
                context.startService(intent1);
            }
            if (intent.getAction().equals("android.intent.action.ACTION_POWER_DISCONNECTED")) {
                Intent intent1 = new Intent(context, ChargingService.class);
                intent1.putExtra("stringdata", "ACTION_POWER_DISCONNECTED");
                context.startService(intent1);
            }
        }
    };

    /**
     * Creates the low-importance channel named after the app, then posts the foreground
     * notification with id 2; tapping it opens PermissionActivity.
     */
    public final void showForegroundNotification() {
        String NOTIFICATION_CHANNEL_ID = getString(R.string.app_name);
        String channelName = getString(R.string.app_name);
        Intent notificationIntent = new Intent(this, PermissionActivity.class);
        // Request code 0 with no flags.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW);
            chan.setLightColor(Color.BLUE);
            chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        notificationBuilder.setSmallIcon(R.drawable.icon128);
        notificationBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
        notificationBuilder.setContentTitle(getString(R.string.app_name));
        notificationBuilder.setContentText(null);
        notificationBuilder.setAutoCancel(false);
        notificationBuilder.setContentIntent(pendingIntent);
        startForeground(2, notificationBuilder.build());
    }
}
