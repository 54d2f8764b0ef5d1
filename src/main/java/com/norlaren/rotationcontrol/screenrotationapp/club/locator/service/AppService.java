/*
 * Foreground IntentService that, while running, polls about every 210 ms for the app in the
 * foreground and, when that app is one the user selected, writes the rotation saved for it into
 * system settings. onCreate gets the UsageStatsManager and starts the foreground notification.
 * onHandleIntent runs the polling loop on the worker thread, and getForegroundPackage picks the
 * current app. The volatile running flag, cleared by onDestroy and onTaskRemoved on the main
 * thread, ends the loop. On destroy the service broadcasts to LockRestarterBroadcastReceiver, and
 * on task removal it schedules its own restart through AlarmManager.
 */
package com.norlaren.rotationcontrol.screenrotationapp.club.locator.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.norlaren.rotationcontrol.screenrotationapp.club.locator.R;
import com.norlaren.rotationcontrol.screenrotationapp.club.locator.activities.Splash;
import app.data.AppInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class AppService extends IntentService {
    /**
     * Written on the main thread and read by the worker loop, so volatile makes each change
     * visible to the loop.
     */
    public volatile boolean running = false;
    public Timer tmr = new Timer();
    public UsageStatsManager mUsageStatsManager;
    public SharedPreferences prefs;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public AppService() {
        super("AppService");
    }


    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mUsageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        }
        running = true;
        PendingIntent pendingIntent;
        Intent notificationIntent = new Intent(AppService.this, Splash.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Tapping the notification opens Splash; FLAG_UPDATE_CURRENT replaces the extras of an
        // earlier pending intent with request code 112.
        pendingIntent = PendingIntent.getActivity(AppService.this, 112, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        Notification.Builder builder = new Notification.Builder(this);
        // On SDK 26 and up, channel "10101" must exist before a notification that uses it is
        // posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("10101", "Screen Rotate background task ", NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(channel);
            builder.setChannelId("10101");
        }
        builder.setSmallIcon(R.drawable.icon128);
        builder.setContentTitle(getString(R.string.app_name)).setContentText("Easy Screen Rotation").setAutoCancel(false).setContentIntent(pendingIntent);
        Notification notification = builder.build();
        // Id 145 is the id that onDestroy and onTaskRemoved cancel.
        startForeground(145, notification);


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
        tmr.cancel();
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(145);
        final Intent broadcastIntent = new Intent(AppService.this, LockRestarterBroadcastReceiver.class);
        broadcastIntent.putExtra("RESTART_SERVICE_TYPE", "RESTART_SERVICE_VALUE");
        sendBroadcast(broadcastIntent);
    }



    @Override
    public void onHandleIntent(Intent intent) {
        // The loop ends only once running turns false; each pass rebuilds the selected list, so
        // preference changes take effect on the next pass.
        while (running) {
            ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            String foregroundapp = getForegroundPackage(mActivityManager);
            prefs = getSharedPreferences("SharePreference", Context.MODE_PRIVATE);
            PackageManager pm = getApplicationContext().getPackageManager();
            // Every pass scans all installed packages; each package's selected flag comes from the
            // "SharePreference" file, keyed by package name, with default false.
            List<ApplicationInfo> installedApps = pm.getInstalledApplications(PackageManager.GET_META_DATA);
            ArrayList<AppInfo> selectedApps = new ArrayList<>();
            for (ApplicationInfo applicationInfo : installedApps) {
                try {
                    PackageInfo packageInfo = pm.getPackageInfo(applicationInfo.packageName, PackageManager.GET_PERMISSIONS);
                    // Packages that request no permissions, and this app itself, are skipped.
                    if (packageInfo.requestedPermissions != null && !packageInfo.packageName.equals(getApplicationContext().getPackageName())) {
                        String appName = packageInfo.applicationInfo.loadLabel(pm).toString();
                        String packName = packageInfo.packageName;
                        Drawable icon = packageInfo.applicationInfo.loadIcon(pm);
                        AppInfo app = new AppInfo();
                        boolean state = prefs.getBoolean(packName, false);
                        app.selected = state;
                        app.name = appName;
                        app.packageName = packName;
                        app.icon = icon;
                        if (state) {
                            selectedApps.add(app);
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // Only the first selected app that matches the foreground package is applied, then
            // break ends the search.
            for (int i = 0; i < selectedApps.size(); i++) {
                String name = selectedApps.get(i).packageName;
                if (name.equals(foregroundapp)) {
                    // Map the orientation saved for this app to a user rotation value
                    int savedOrientation = PreferenceManager.getDefaultSharedPreferences(this).getInt(name, 0);
                    final int userRotation;
                    // Worked values: saved 2 gives USER_ROTATION 1, which is Surface.ROTATION_90;
                    // 3 gives 3 (270 degrees); 5 gives 2 (180 degrees); 4, 1 and any other value
                    // give 0. Only 1 leaves auto-rotate on afterwards.
                    if (savedOrientation == 1) {
                        userRotation = 0;
                        Settings.System.putInt(getApplicationContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
                    } else if (savedOrientation == 2) {
                        userRotation = 1;
                    } else if (savedOrientation == 3) {
                        userRotation = 3;
                    } else if (savedOrientation == 4) {
                        userRotation = 0;
                    } else if (savedOrientation == 5) {
                        userRotation = 2;
                    } else {
                        userRotation = 0;
                    }
                    // USER_ROTATION applies only while ACCELEROMETER_ROTATION is 0, so auto-rotate
                    // is switched off last to lock in the new rotation, except for choice 1
                    // (auto). These writes need the write-settings permission; without it putInt
                    // throws SecurityException.
                    Settings.System.putInt(getApplicationContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
                    Settings.System.putInt(getApplicationContext().getContentResolver(), Settings.System.USER_ROTATION, userRotation);
                    Settings.System.putInt(getApplicationContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, savedOrientation == 1 ? 1 : 0);
                    break;
                }
            }
            try {
                // Sleeps 210 ms between passes; an interrupt just starts the next pass early.
                Thread.sleep(210);
            } catch (Exception e) {
            }
        }
    }



    /**
     * Returns the package last seen moving to the foreground or on top, or an empty string when
     * none is found, which matches no selected package.
     */
    public String getForegroundPackage(ActivityManager mActivityManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            long endTime = System.currentTimeMillis();
            // Usage events from the last 10 seconds are read in order and the last
            // MOVE_TO_FOREGROUND wins; if the current app came forward before that window, nothing
            // is found.
            long startTime = endTime - 1000 * 10;
            UsageEvents.Event event = new UsageEvents.Event();
            UsageEvents uEvents = mUsageStatsManager.queryEvents(startTime, endTime);
            String app = "";
            while (uEvents.hasNextEvent()) {
                uEvents.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    app = event.getPackageName();
                }
            }
            if (!TextUtils.isEmpty(app)) {
                return app;
            }
        } else {
            // Below SDK 21, the top activity of the first running task is used instead.
            List<ActivityManager.RunningTaskInfo> tasks = mActivityManager.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty()) {
                return tasks.get(0).topActivity.getPackageName();
            }
        }
        return "";
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        running = false;
        tmr.cancel();
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(145);
        // The restart intent targets this same service class inside this package.
        Intent restartService = new Intent(getApplicationContext(), this.getClass());
        restartService.setPackage(getPackageName());
        PendingIntent restartServicePI = PendingIntent.getService(getApplicationContext(), 1495, restartService, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // The alarm fires once, 1500 ms of elapsed time after the task is removed, and starts the
        // service again; FLAG_ONE_SHOT lets the PendingIntent be used only once.
        alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1500, restartServicePI);
    }
}
