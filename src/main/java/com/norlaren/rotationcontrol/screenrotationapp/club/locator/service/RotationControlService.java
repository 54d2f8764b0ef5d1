/*
 * Lets the user control screen rotation from a foreground notification whose buttons send start
 * commands back to this service. onCreate infers the current orientation code and the display's
 * natural orientation, then restores the saved guard flag and code, applies them and posts the
 * notification. Each button tap reaches onStartCommand with ACTION 2 and a BUTTON_ID. It updates
 * guardEnabled, orientation and selectedIndex, saves them, then calls applyOrientation and
 * updateNotification. applyOrientation either attaches a zero-size overlay window that requests an
 * orientation (guard or sensor modes) or writes the system rotation settings and removes the
 * overlay.
 */
package com.norlaren.rotationcontrol.screenrotationapp.club.locator.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.norlaren.rotationcontrol.screenrotationapp.club.locator.R;
import com.norlaren.rotationcontrol.screenrotationapp.club.locator.activities.PermissionActivity;

public class RotationControlService extends Service {
    /**
     * Notification id passed to startForeground; using it on every redraw replaces the
     * notification instead of adding another one.
     */
    private static final int ID_ALL_NOTIFY = 1;
    /**
     * All eight button ids, guard first; onCreate gives each one a pending intent, and
     * updateNotification clears each one's background.
     */
    public final int[] allButtonIds = {R.id.btn_guard, R.id.btn_auto, R.id.btn_portrait, R.id.btn_portrait_reverse, R.id.btn_portrait_sensor, R.id.btn_landscape, R.id.btn_landscape_reverse, R.id.btn_landscape_sensor};
    public final IBinder binder = new LocalBinder();
    public SharedPreferences defaultPrefs;
    /**
     * When true, applyOrientation holds the orientation with the overlay window instead of writing
     * the system rotation settings.
     */
    public boolean guardEnabled;
    public Notification notification;
    public int notificationPriority;
    /**
     * Orientation code used throughout: 1 auto, 2 portrait, 3 reverse portrait, 4 portrait sensor,
     * 5 landscape, 6 reverse landscape, 7 landscape sensor.
     */
    public int orientation;
    /**
     * Non-null only while applyOrientation has the overlay window attached; the settings path and
     * onDestroy remove it and set it back to null.
     */
    public View overlayView;
    public SharedPreferences prefs;
    public RemoteViews remoteViews;
    /**
     * Index into orientationButtonIds and both icon arrays; a button tap sets it to the
     * orientation code minus one, and it is saved under "ky", where updateNotification reads it
     * back.
     */
    public int selectedIndex;
    public Vibrator vibrator;
    /**
     * A value of 1 makes each recognised button tap vibrate for 100 ms; it is read once in
     * onCreate from "vibrate_key", defaulting to 0.
     */
    public int vibrateMode;
    public WindowManager windowManager;
    /**
     * Same order as normalIcons and pressedIcons, so one index picks a button and both of its
     * images.
     */
    public int[] orientationButtonIds = {
            R.id.btn_auto,
            R.id.btn_portrait,
            R.id.btn_portrait_reverse,
            R.id.btn_portrait_sensor,
            R.id.btn_landscape,
            R.id.btn_landscape_reverse,
            R.id.btn_landscape_sensor
    };

    public int[] normalIcons = {
            R.drawable.ic_stat_notify_auto,
            R.drawable.ic_stat_notify_portrait,
            R.drawable.ic_stat_notify_portrait_reverse,
            R.drawable.ic_stat_notify_portrait_sensor,
            R.drawable.ic_stat_notify_landscape,
            R.drawable.ic_stat_notify_landscape_reverse,
            R.drawable.ic_stat_notify_landscape_sensor
    };

    public int[] pressedIcons = {
            R.drawable.ic_stat_notify_auto_press,
            R.drawable.ic_stat_notify_portrait_press,
            R.drawable.ic_stat_notify_portrait_reverse_press,
            R.drawable.ic_stat_notify_portrait_sensor_press,
            R.drawable.ic_stat_notify_landscape_press,
            R.drawable.ic_stat_notify_landscape_reverse_press,
            R.drawable.ic_stat_notify_landscape_sensor_press
    };
    /**
     * Indexed by the notification priority preference, which is stored as a string: "0" gives
     * PRIORITY_MAX and the default "2" gives PRIORITY_DEFAULT.
     */
    public final int[] priorityValues = {NotificationCompat.PRIORITY_MAX, NotificationCompat.PRIORITY_HIGH,
            NotificationCompat.PRIORITY_DEFAULT, NotificationCompat.PRIORITY_LOW, NotificationCompat.PRIORITY_MIN};

    /**
     * Returned from onBind; it declares no members of its own, so a bound client gets only what
     * Binder itself offers.
     */
    public class LocalBinder extends Binder {
        public LocalBinder() {
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate() {
        boolean guard;
        int newOrientation;
        this.notification = null;
        this.remoteViews = null;
        this.windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        this.guardEnabled = true;
        // Rotations 0 and 180 keep the natural shape, so a wide display there is naturally
        // landscape; at 90 or 270 the shape is swapped, so a wide display there is naturally
        // portrait.
        int rotation = this.windowManager.getDefaultDisplay().getRotation();
        ScreenOrientation landscape = ScreenOrientation.Landscape;
        ScreenOrientation portrait = ScreenOrientation.Portrait;
        Point nowSize = new Point();
        this.windowManager.getDefaultDisplay().getSize(nowSize);
        // A display wider than tall maps rotations 0 and 1 to landscape (5) and rotations 2 and 3
        // to reverse landscape (6); a taller one to portrait (2) and reverse portrait (3).
        if (nowSize.x > nowSize.y) {
            switch (rotation) {
                case Surface.ROTATION_0 : this.orientation = 5; this.naturalOrientation = landscape; break;
                case Surface.ROTATION_90 : this.orientation = 5; this.naturalOrientation = portrait; break;
                case Surface.ROTATION_180 : this.orientation = 6; this.naturalOrientation = landscape; break;
                case Surface.ROTATION_270 : this.orientation = 6; this.naturalOrientation = portrait; break;
            }
        } else switch (rotation) {
            case Surface.ROTATION_0 : this.orientation = 2; this.naturalOrientation = portrait; break;
            case Surface.ROTATION_90 : this.orientation = 2; this.naturalOrientation = landscape; break;
            case Surface.ROTATION_180 : this.orientation = 3; this.naturalOrientation = portrait; break;
            case Surface.ROTATION_270 : this.orientation = 3; this.naturalOrientation = landscape; break;
        }
        // If auto-rotate is on in the system settings, the detected fixed orientation becomes code
        // 1 (auto); a missing setting reads as -1 and leaves the detected code in place.
        if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1) == 1) {
            this.orientation = 1;
        }
        // From preferences
        boolean savedGuard = this.prefs.getBoolean(getString(R.string.prefkey_default_guard), true);
        // A stored code of 0, the default, means nothing was saved, so the guard is switched on
        // and the detected orientation is kept; otherwise both saved values win.
        int savedOrientation = this.prefs.getInt(getString(R.string.prefkey_default_orientation), 0);
        if(savedOrientation != 0) {
            guard = savedGuard;
            newOrientation = savedOrientation;
        } else {
            guard = true;
            newOrientation = this.orientation;
        }
        this.guardEnabled = guard;
        this.orientation = newOrientation;
        // applyOrientation touches only the settings and the overlay, so it can run before the
        // notification has been built.
        applyOrientation();
        // parseInt throws on a non-numeric stored value, and any number outside 0 to 4 falls
        // outside priorityValues.
        this.notificationPriority = priorityValues[Integer.parseInt(this.prefs.getString(getString(R.string.prefkey_notification_priority), "2"))];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = this.getApplicationContext().getPackageName();
            String channelName = "My BG Service";
            // The channel id is the package name, and the builder below posts to this channel by
            // passing that same id.
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
            chan.setLightColor(Color.BLUE);
            chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(chan);
            Context context = this.getApplicationContext();
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.notification_item);
            // Tapping the body of the notification opens PermissionActivity.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, PermissionActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
            // One intent is reused for every button, but each getService call uses the button id
            // as its request code. Intents that differ only in extras would otherwise map to a
            // single PendingIntent, and FLAG_UPDATE_CURRENT would overwrite its BUTTON_ID.
            final Intent sIntent = new Intent(context, RotationControlService.class);
            sIntent.putExtra("ACTION", 2);
            int i1 = 0;
            while (i1 < this.allButtonIds.length) {
                int id = this.allButtonIds[i1];
                sIntent.putExtra("BUTTON_ID", id);
                rv.setOnClickPendingIntent(id, PendingIntent.getService(context, id, sIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                i1++;
            }
            // Kept so that updateNotification can change images and backgrounds on these same
            // views before posting again.
            this.remoteViews = rv;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this.getApplicationContext(), NOTIFICATION_CHANNEL_ID);
            builder.setContent(rv);
            builder.setContentIntent(contentIntent);
            builder.setSmallIcon(R.drawable.ic_stat_notify_auto);
            builder.setPriority(this.notificationPriority);
            this.notification = builder.build();
        } else {
            // Before Android O there are no channels, so the same views and button intents go into
            // a platform Notification.Builder.
            if(this.notification == null) {
                Context context = this.getApplicationContext();
                RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.notification_item);
                PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, PermissionActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
                final Intent sIntent = new Intent(context, RotationControlService.class);
                sIntent.putExtra("ACTION", 2);
                int i1 = 0;
                while (i1 < this.allButtonIds.length) {
                    int id = this.allButtonIds[i1];
                    sIntent.putExtra("BUTTON_ID", id);
                    Log.e("HHH", "Id: " + id);
                    rv.setOnClickPendingIntent(id, PendingIntent.getService(context, id, sIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                    i1++;
                }
                this.remoteViews = rv;
                this.notification = new Notification.Builder(this.getApplicationContext())
                    .setContent(rv)
                    .setContentIntent(contentIntent)
                    .setSmallIcon(R.drawable.ic_stat_notify_auto)
                    .setPriority(notificationPriority)
                    .build();
            }
        }
        // Sets the button images and status icon, then startForeground turns this into a
        // foreground service showing the notification.
        updateNotification();
        //vibrate
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        vibrateMode = defaultPrefs.getInt("vibrate_key", 0);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int savedIndex;
        int currentOrientation;
        // A null intent, as when a sticky service is restarted, gives -2, and an intent without
        // ACTION gives -1; both return START_STICKY with nothing changed.
        int action = intent == null ? -2 : intent.getIntExtra("ACTION", -1);
        if(action == 2) {
            // A missing BUTTON_ID gives -1, which matches no case below, so changed stays false.
            int buttonId = intent.getIntExtra("BUTTON_ID", -1);
            boolean changed = false;
            if(!this.guardEnabled) {
                switch(this.orientation) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        currentOrientation = this.orientation;
                        break;
                    default:
                        currentOrientation = this.orientation;
                        break;
                }
            } else {
                currentOrientation = this.orientation;
            }
            // Guard toggles guardEnabled and leaves the orientation alone. Each orientation button
            // sets selectedIndex to its position in orientationButtonIds and orientation to that
            // position plus one; for example, btn_landscape gives index 4 and code 5.
            switch (buttonId) {
                case R.id.btn_guard :
                    if(vibrateMode == 1) {
                        vibrator.vibrate(100);
                    }
                    this.guardEnabled = !this.guardEnabled;
                    changed = true;
                    break;
                case R.id.btn_auto :
                    if(vibrateMode == 1) {
                        vibrator.vibrate(100);
                    }
                    changed = true;
                    this.selectedIndex = 0;
                    this.orientation = 1;
                    break;
                case R.id.btn_portrait :
                    if(vibrateMode == 1) {
                        vibrator.vibrate(100);
                    }
                    changed = true;
                    this.selectedIndex = 1;
                    this.orientation = 2;
                    break;
                case R.id.btn_portrait_reverse :
                    if(vibrateMode == 1) {
                        vibrator.vibrate(100);
                    }
                    changed = true;
                    this.selectedIndex = 2;
                    this.orientation = 3;
                    break;
                case R.id.btn_portrait_sensor :
                    if(vibrateMode == 1) {
                        vibrator.vibrate(100);
                    }
                    changed = true;
                    this.selectedIndex = 3;
                    this.orientation = 4;
                    break;
                case R.id.btn_landscape :
                    if(vibrateMode == 1) {
                        vibrator.vibrate(100);
                    }
                    changed = true;
                    this.selectedIndex = 4;
                    this.orientation = 5;
                    break;
                case R.id.btn_landscape_reverse :
                    if(vibrateMode == 1) {
                        vibrator.vibrate(100);
                    }
                    changed = true;
                    this.selectedIndex = 5;
                    this.orientation = 6;
                    break;
                case R.id.btn_landscape_sensor :
                    if(vibrateMode == 1) {
                        vibrator.vibrate(100);
                    }
                    changed = true;
                    this.selectedIndex = 6;
                    this.orientation = 7;
                    break;
            }
            // The index is written to the "sp" file on every ACTION 2 command, even when no button
            // matched; updateNotification takes the pressed button from there, not from the field.
            savedIndex = this.selectedIndex;
            SharedPreferences.Editor editor = this.getSharedPreferences("sp", MODE_PRIVATE).edit();
            editor.putInt("ky", savedIndex);
            editor.commit();
            // Only a recognised button gets here: the new state is applied, saved under the keys
            // onCreate reads back, and the notification redrawn to match.
            if(changed) {
                applyOrientation();
                SharedPreferences.Editor prefsEdit = this.prefs.edit();
                prefsEdit.putBoolean(getString(R.string.prefkey_default_guard), this.guardEnabled);
                prefsEdit.putInt(getString(R.string.prefkey_default_orientation), this.orientation);
                prefsEdit.commit();
                updateNotification();
            }
            return START_STICKY;
        } else {
            return START_STICKY;
        }
    }

    /**
     * Layout for a zero-by-zero, non-focusable, translucent window pinned to the top. Its
     * screenOrientation asks the system to hold the display in the given ActivityInfo orientation
     * while the window is attached; applyOrientation builds a new one on each call.
     */
    public class OverlayLayoutParams extends WindowManager.LayoutParams {
        public OverlayLayoutParams(int appType, int orientation) {
            super(0, 0, appType, FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            gravity = Gravity.TOP;
            screenOrientation = orientation;
        }
    }

    /**
     * naturalOrientation is only ever set to Portrait or Landscape, which applyOrientation uses to
     * turn a fixed orientation code into a rotation value.
     */
    public enum ScreenOrientation {
        Auto,
        Portrait,
        PortraitReverse,
        Landscape,
        LandscapeReverse,
        GuardAuto,
        GuardPortrait,
        GuardPortraitReverse,
        GuardPortraitSensor,
        GuardLandscape,
        GuardLandscapeReverse,
        GuardLandscapeSensor,
        Nothing
    }

    /**
     * True when the guard is on, or when the code is 4 or 7. Those sensor modes have no single
     * USER_ROTATION, so they need the overlay too; for example, guard off with code 2 gives false,
     * while guard off with code 7 gives true.
     */
    public final boolean isSensorModeActive() {
        boolean active;
        if(!this.guardEnabled && this.orientation != 7 && this.orientation != 4) {
            active = false;
        } else {
            active = true;
        }
        return active;
    }

    /**
     * Redraws the shared RemoteViews from the current state and posts it again through
     * startForeground; remoteViews and notification must already be built by onCreate, since both
     * are dereferenced.
     */
    public void updateNotification() {
        RemoteViews views = this.remoteViews;
        int[] allBtns = this.allButtonIds;
        int length = allBtns.length;
        int index = 0;
        while (index < length) {
            // Clearing every background first means that only the highlight applied below remains.
            views.setInt(allBtns[index], "setBackgroundResource", android.R.color.transparent);
            index++;
        }
        // The guard button is highlighted whenever the overlay path is active, so it also lights
        // up for codes 4 and 7 with the guard off.
        if(isSensorModeActive()) {
            views.setInt(R.id.btn_guard, "setBackgroundResource", R.drawable.btnback_active);
            views.setInt(R.id.btn_guard, "setColorFilter", android.R.color.transparent);
        }
        int buttonId = R.id.btn_auto;
        int statusIcon = R.drawable.ic_stat_notify_auto;
        // A code outside 1 to 7 keeps the auto button and auto icon chosen above.
        switch(this.orientation) {
            case 1: buttonId = R.id.btn_auto; statusIcon = R.drawable.ic_stat_notify_auto; break;
            case 2: buttonId = R.id.btn_portrait; statusIcon = R.drawable.ic_stat_notify_portrait; break;
            case 3: buttonId = R.id.btn_portrait_reverse; statusIcon = R.drawable.ic_stat_notify_portrait_reverse; break;
            case 4: buttonId = R.id.btn_portrait_sensor; statusIcon = R.drawable.ic_stat_notify_portrait_sensor; break;
            case 5: buttonId = R.id.btn_landscape; statusIcon = R.drawable.ic_stat_notify_landscape; break;
            case 6: buttonId = R.id.btn_landscape_reverse; statusIcon = R.drawable.ic_stat_notify_landscape_reverse; break;
            case 7: buttonId = R.id.btn_landscape_sensor; statusIcon = R.drawable.ic_stat_notify_landscape_sensor; break;
        }
        // This local hides the field and comes from the "sp" file written by onStartCommand,
        // defaulting to 0 (auto) before any tap; it has to stay within 0 to 6 to index the arrays.
        int selectedIndex = getSharedPreferences("sp", MODE_PRIVATE).getInt("ky", 0);
        // All seven images are reset before one is swapped for its pressed version, so the
        // previous selection loses its highlight.
        views.setInt(orientationButtonIds[0], "setImageResource", normalIcons[0]);
        views.setInt(orientationButtonIds[1], "setImageResource", normalIcons[1]);
        views.setInt(orientationButtonIds[2], "setImageResource", normalIcons[2]);
        views.setInt(orientationButtonIds[3], "setImageResource", normalIcons[3]);
        views.setInt(orientationButtonIds[4], "setImageResource", normalIcons[4]);
        views.setInt(orientationButtonIds[5], "setImageResource", normalIcons[5]);
        views.setInt(orientationButtonIds[6], "setImageResource", normalIcons[6]);
        views.setInt(orientationButtonIds[selectedIndex], "setImageResource", pressedIcons[selectedIndex]);

        views.setInt(buttonId, "setColorFilter", android.R.color.transparent);
        // The status-bar icon follows the orientation code, while the pressed button follows the
        // stored index.
        this.notification.icon = statusIcon;
        this.notification.priority = this.notificationPriority;
        startForeground(ID_ALL_NOTIFY, this.notification);
    }

    /**
     * Set once in onCreate from the display's size and rotation, and not recomputed afterwards.
     */
    public ScreenOrientation naturalOrientation;
    /**
     * Chooses between the overlay path and the settings path with isSensorModeActive; a code it
     * cannot map makes it return early, logging on the overlay path and silently on the settings
     * path.
     */
    public final void applyOrientation() {
        int layoutOrientation;
        int rotation;
        ContentResolver cr = this.getContentResolver();
        if(this.isSensorModeActive()) {
            switch (this.orientation) {
                case 1 : layoutOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR; break;
                case 2 : layoutOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT; break;
                case 3 : layoutOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT; break;
                case 4 : layoutOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT; break;
                case 5 : layoutOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE; break;
                case 6 : layoutOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE; break;
                case 7 : layoutOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE; break;
                default:
                    Log.e("RotationControlService", "RotationCotrolService#setOrientation: " + this.orientation + " is invalid 'screenOrientation'");
                    return;
            }
            // On this path the system setting is left at auto-rotate, and the overlay's requested
            // orientation does the holding.
            android.provider.Settings.System.putInt(cr, Settings.System.ACCELEROMETER_ROTATION, 1);

            final int windowType;
            // TYPE_PHONE cannot be used for overlays from Android O onward, so
            // TYPE_APPLICATION_OVERLAY takes its place there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                windowType = WindowManager.LayoutParams.TYPE_PHONE;
            }

            WindowManager.LayoutParams layoutParams = new OverlayLayoutParams(windowType, layoutOrientation);
            if(this.overlayView == null) {
                this.overlayView = new View(this.getApplicationContext());
                // Removing a view that is not attached throws, which is when the overlay gets added
                try {
                    this.windowManager.removeView(this.overlayView);
                } catch (Exception ex1) {
                    this.windowManager.addView(this.overlayView, layoutParams);}
            } else {
                // An overlay that is already attached just receives the new requested orientation,
                // with no remove and re-add.
                this.windowManager.updateViewLayout(this.overlayView, layoutParams);
            }
        } else {
            // Auto turns auto-rotate on, and the four fixed codes turn it off and set
            // USER_ROTATION. Codes 4 and 7 never reach here, and any other code returns with the
            // overlay left as it is.
            switch(orientation) {
                case 1 :
                    android.provider.Settings.System.putInt(cr, Settings.System.ACCELEROMETER_ROTATION, 1);
                    break;
                case 2 :
                case 3 :
                case 5 :
                case 6 :
                    // Rotation is relative to the natural orientation: on a naturally portrait
                    // device, landscape (5) is ROTATION_90, while on a naturally landscape one,
                    // portrait (2) is ROTATION_90 and landscape is ROTATION_0.
                    switch (this.orientation) {
                        case 2 : rotation = naturalOrientation == ScreenOrientation.Portrait ? Surface.ROTATION_0 : Surface.ROTATION_90; break;
                        case 3 : rotation = naturalOrientation == ScreenOrientation.Portrait ? Surface.ROTATION_180 : Surface.ROTATION_270; break;
                        case 5 : rotation = naturalOrientation == ScreenOrientation.Portrait ? Surface.ROTATION_90 : Surface.ROTATION_0; break;
                        case 6 : rotation = naturalOrientation == ScreenOrientation.Portrait ? Surface.ROTATION_270 : Surface.ROTATION_180; break;
                        default : return;
                    }
                    // Auto-rotate is turned off before USER_ROTATION is written, since the system
                    // applies USER_ROTATION only while auto-rotate is off.
                    android.provider.Settings.System.putInt(cr, Settings.System.ACCELEROMETER_ROTATION, 0);
                    android.provider.Settings.System.putInt(cr, Settings.System.USER_ROTATION, rotation);
                    break;
                default : return;
            }
            // Leaving the overlay path removes the overlay, so it no longer forces an orientation
            // over the settings just written.
            if(this.overlayView != null) {
                this.windowManager.removeView(this.overlayView);
                this.overlayView = null;
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public void onDestroy() {
        // Removes the notification along with the foreground state, and removes the overlay so no
        // forced orientation outlives the service; the system rotation settings written earlier
        // stay as they are.
        this.stopForeground(true);
        if(this.overlayView != null) {
            this.windowManager.removeView(this.overlayView);
            this.overlayView = null;
        }
        this.prefs = null;
        this.windowManager = null;
        this.remoteViews = null;
        this.notification = null;
    }
}
