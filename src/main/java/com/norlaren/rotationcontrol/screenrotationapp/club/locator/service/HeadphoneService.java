/*
 * Runs as a foreground service that listens for headphone plug events and sets the screen rotation
 * on each change. onCreate and onStartCommand both put the service in the foreground, and onCreate
 * registers headsetReceiver, which onDestroy unregisters. On unplug the receiver calls
 * applyDefaultRotation; on plug it calls applyHeadphoneRotation, which reads the user's stored
 * choice from default shared preferences. Both methods write ACCELEROMETER_ROTATION and
 * USER_ROTATION and share the userRotation field, so a plug event with an unmapped choice reuses
 * the rotation written last.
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

import androidx.core.app.NotificationCompat;

import com.norlaren.rotationcontrol.screenrotationapp.club.locator.R;
import com.norlaren.rotationcontrol.screenrotationapp.club.locator.activities.PermissionActivity;

public class HeadphoneService extends Service {
    /**
     * Last rotation written, 0 to 3; it carries over between events because an unmapped headphone
     * choice does not overwrite it.
     */
    public int userRotation = 0;
    public int headphoneOrientation = 0;
    /**
     * Serves both as the unplugged rotation (0, portrait) and as the preference default when no
     * choice is stored.
     */
    public static final int DEFAULT_VALUE = 0;

    public HeadphoneService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // SDK 26 and above get the channel-based notification (id 2). Older versions get a bare
        // Notification (id 1).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            startForegroundNotification();
        }else {
            startForeground(1, new Notification());
        }
        IntentFilter headsetFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headsetReceiver, headsetFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(headsetReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated on each start because a service launched with startForegroundService must call
        // startForeground soon after. START_STICKY has the system recreate the service after
        // killing it, delivering a null intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            startForegroundNotification();
        }else {
            startForeground(1, new Notification());
        }
        return Service.START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    public final void startForegroundNotification() {
        // Channel id and visible name are both the app name string; creating a channel whose id
        // already exists does not add a second one.
        String NOTIFICATION_CHANNEL_ID = getString(R.string.app_name);
        String CHANNEL_NAME = getString(R.string.app_name);

        Intent notificationIntent = new Intent(this, PermissionActivity.class);
        // Tapping the notification opens PermissionActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_LOW shows the notification without sound, and VISIBILITY_PRIVATE hides
            // its contents on a secure lock screen.
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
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

        // Id 2 differs from the id 1 used on versions below SDK 26.
        startForeground(2, notificationBuilder.build());
    }
    public BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            Intent serviceLauncher = new Intent(c, HeadphoneService.class);
            if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    c.startForegroundService(serviceLauncher);
                } else {
                    c.startService(intent);
                }
            }
            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                // The headset plug broadcast carries 0 for unplugged and 1 for plugged in the
                // state extra; a missing extra yields -1, which matches neither branch and changes
                // nothing.
                int state = intent.getIntExtra("state", -1);
                if (state == 0) {
                    // default position
                    applyDefaultRotation();
                }
                if (state == 1) {
                    // headphone is connected, detect setting of user
                    applyHeadphoneRotation(c);
                }
            }
        }
    };

    /**
     * Auto-rotation is on while USER_ROTATION is written, then turned off, so the screen ends
     * locked at rotation 0 (portrait).
     */
    private void applyDefaultRotation() {
        userRotation = DEFAULT_VALUE;
        android.provider.Settings.System.putInt(getContentResolver(),
                android.provider.Settings.System.ACCELEROMETER_ROTATION, 1);
        android.provider.Settings.System.putInt(getContentResolver(),
                android.provider.Settings.System.USER_ROTATION, userRotation);
        android.provider.Settings.System.putInt(getContentResolver(),
                android.provider.Settings.System.ACCELEROMETER_ROTATION, 0);
    }

    private void applyHeadphoneRotation(Context c) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        // The stored choice maps to USER_ROTATION as 2 to 1, 3 to 3, 4 to 0 and 5 to 2. For 1 or
        // any other value, userRotation keeps its last value, and 1 leaves auto-rotation on.
        headphoneOrientation = prefs.getInt("orientation_headphone", DEFAULT_VALUE);

        // With choice 1, auto-rotation stays on through the final write, so the USER_ROTATION
        // written below has no visible effect while it stays on.
        if (headphoneOrientation == 1) {
            android.provider.Settings.System.putInt(getContentResolver(),
                    android.provider.Settings.System.ACCELEROMETER_ROTATION, 1);
        } else if (headphoneOrientation == 2) {
            userRotation = 1;
        } else if (headphoneOrientation == 3) {
            userRotation = 3;
        } else if (headphoneOrientation == 4) {
            userRotation = 0;
        } else if (headphoneOrientation == 5) {
            userRotation = 2;
        }
        // Same on, write, off order as applyDefaultRotation, locking the screen to userRotation.
        android.provider.Settings.System.putInt(getContentResolver(),
                android.provider.Settings.System.ACCELEROMETER_ROTATION, 1);
        android.provider.Settings.System.putInt(getContentResolver(),
                android.provider.Settings.System.USER_ROTATION, userRotation);
        // Example: stored choice 5 gives userRotation 2, so the sequence ends with USER_ROTATION 2
        // and ACCELEROMETER_ROTATION 0, locking reverse portrait.
        android.provider.Settings.System.putInt(getContentResolver(),
                android.provider.Settings.System.ACCELEROMETER_ROTATION, headphoneOrientation == 1 ? 1 : 0);
    }

}
