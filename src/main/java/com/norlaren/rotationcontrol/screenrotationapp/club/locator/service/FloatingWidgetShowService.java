/*
 * Shows a draggable overlay window over other apps whose buttons set the device's screen rotation
 * through system settings. onCreate inflates the layout, adds it to the window manager and wires
 * every listener. The drag handler then moves the window through the shared layout params, and
 * onDestroy removes it. Tapping the collapsed overlay expands it to five rotation buttons and a
 * close button, and tapping the expanded area collapses it again. Each rotation button highlights
 * its own icon, resets the other four and writes ACCELEROMETER_ROTATION, plus USER_ROTATION for
 * the fixed orientations.
 */
package com.norlaren.rotationcontrol.screenrotationapp.club.locator.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.norlaren.rotationcontrol.screenrotationapp.club.locator.R;

public class FloatingWidgetShowService extends Service {

    /**
     * Shared by onCreate, the drag handler and onDestroy, so the same instance adds, updates and
     * removes rootView.
     */
    public WindowManager windowManager;
    public ImageView closeView;


    public ImageView autoView;
    public ImageView landscapeView;
    public ImageView landscapeReverseView;
    public ImageView portraitView;
    public ImageView portraitReverseView;


    public View collapsedView;
    public View expandedView;
    public View rootView;
    public WindowManager.LayoutParams layoutParams;
    /**
     * Last fixed rotation picked, where 0, 1, 2 and 3 mean 0, 90, 180 and 270 degrees: portrait
     * writes 0, landscape 1, reverse portrait 2 and reverse landscape 3.
     */
    public int userRotation = 0;


    public FloatingWidgetShowService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so binding returns no interface.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Inflated with no parent because the view becomes the root of its own overlay window
        // rather than part of an activity layout.
        rootView = LayoutInflater.from(this).inflate(R.layout.floating_widget_layout, null);

        // WRAP_CONTENT sizes the window to whichever of the expanded or collapsed content is
        // visible. TYPE_APPLICATION_OVERLAY needs API 26 and the draw-over-other-apps grant, or
        // addView throws. FLAG_NOT_FOCUSABLE leaves key input with the app underneath. x and y
        // start at 0 and only the drag handler changes them.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);


        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.addView(rootView, layoutParams);

        // These two layouts are switched between by the tap and touch handlers below, with one
        // made VISIBLE as the other goes GONE.
        expandedView = rootView.findViewById(R.id.Layout_Expended);
        collapsedView = rootView.findViewById(R.id.Layout_Collapsed);

        autoView = rootView.findViewById(R.id.auto_ort);
        landscapeView = rootView.findViewById(R.id.landscape_ort);
        landscapeReverseView = rootView.findViewById(R.id.landscape_reverese_ort);
        portraitView = rootView.findViewById(R.id.portrait_ort);
        portraitReverseView = rootView.findViewById(R.id.portrait_reverse_ort);



        closeView = rootView.findViewById(R.id.close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // stopSelf leads to onDestroy, which removes the overlay; the flag is written
                // afterwards and apply persists it asynchronously.
                stopSelf();

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putBoolean("closeservice", true);
                prefsEditor.apply();

            }
        });






        // All five rotation handlers follow one pattern: set the tapped icon to its pressed
        // drawable and the other four to normal, then write system settings, which needs the
        // WRITE_SETTINGS grant or putInt throws. Auto only turns ACCELEROMETER_ROTATION on and
        // leaves USER_ROTATION as it was.
        autoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoView.setImageResource(R.drawable.ic_stat_notify_auto_press);
                landscapeView.setImageResource(R.drawable.ic_stat_notify_landscape);
                landscapeReverseView.setImageResource(R.drawable.ic_stat_notify_landscape_reverse);
                portraitView.setImageResource(R.drawable.ic_stat_notify_portrait);
                portraitReverseView.setImageResource(R.drawable.ic_stat_notify_portrait_reverse);
                android.provider.Settings.System.putInt(getApplicationContext().getContentResolver(),
                        android.provider.Settings.System.ACCELEROMETER_ROTATION, 1);
            }
        });
        landscapeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoView.setImageResource(R.drawable.ic_stat_notify_auto);
                landscapeView.setImageResource(R.drawable.ic_stat_notify_landscape_press);
                landscapeReverseView.setImageResource(R.drawable.ic_stat_notify_landscape_reverse);
                portraitView.setImageResource(R.drawable.ic_stat_notify_portrait);
                portraitReverseView.setImageResource(R.drawable.ic_stat_notify_portrait_reverse);
                // USER_ROTATION only governs the screen while ACCELEROMETER_ROTATION is 0, so
                // auto-rotate is switched off first.
                userRotation = 1;
                android.provider.Settings.System.putInt(getApplicationContext().getContentResolver(),
                        android.provider.Settings.System.ACCELEROMETER_ROTATION, 0);
                android.provider.Settings.System.putInt(getApplicationContext().getContentResolver(),
                        android.provider.Settings.System.USER_ROTATION, userRotation);
            }
        });
        // Reverse landscape is 3 (270 degrees), not 2; 2 belongs to reverse portrait below.
        landscapeReverseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoView.setImageResource(R.drawable.ic_stat_notify_auto);
                landscapeView.setImageResource(R.drawable.ic_stat_notify_landscape);
                landscapeReverseView.setImageResource(R.drawable.ic_stat_notify_landscape_reverse_press);
                portraitView.setImageResource(R.drawable.ic_stat_notify_portrait);
                portraitReverseView.setImageResource(R.drawable.ic_stat_notify_portrait_reverse);
                userRotation = 3;
                android.provider.Settings.System.putInt(getApplicationContext().getContentResolver(),
                        android.provider.Settings.System.ACCELEROMETER_ROTATION, 0);
                android.provider.Settings.System.putInt(getApplicationContext().getContentResolver(),
                        android.provider.Settings.System.USER_ROTATION, userRotation);
            }
        });
        // Portrait writes 0, the natural orientation, after turning auto-rotate off.
        portraitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoView.setImageResource(R.drawable.ic_stat_notify_auto);
                landscapeView.setImageResource(R.drawable.ic_stat_notify_landscape);
                landscapeReverseView.setImageResource(R.drawable.ic_stat_notify_landscape_reverse);
                portraitView.setImageResource(R.drawable.ic_stat_notify_portrait_press);
                portraitReverseView.setImageResource(R.drawable.ic_stat_notify_portrait_reverse);
                userRotation = 0;
                android.provider.Settings.System.putInt(getApplicationContext().getContentResolver(),
                        android.provider.Settings.System.ACCELEROMETER_ROTATION, 0);
                android.provider.Settings.System.putInt(getApplicationContext().getContentResolver(),
                        android.provider.Settings.System.USER_ROTATION, userRotation);
            }
        });
        portraitReverseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoView.setImageResource(R.drawable.ic_stat_notify_auto);
                landscapeView.setImageResource(R.drawable.ic_stat_notify_landscape);
                landscapeReverseView.setImageResource(R.drawable.ic_stat_notify_landscape_reverse);
                portraitView.setImageResource(R.drawable.ic_stat_notify_portrait);
                portraitReverseView.setImageResource(R.drawable.ic_stat_notify_portrait_reverse_press);
                userRotation = 2;
                android.provider.Settings.System.putInt(getApplicationContext().getContentResolver(),
                        android.provider.Settings.System.ACCELEROMETER_ROTATION, 0);
                android.provider.Settings.System.putInt(getApplicationContext().getContentResolver(),
                        android.provider.Settings.System.USER_ROTATION, userRotation);
            }
        });







        //Switch back to the collapsed view on click.
        expandedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                collapsedView.setVisibility(View.VISIBLE);
                expandedView.setVisibility(View.GONE);
            }
        });

        //Drag and move floating view using user's touch action.
        rootView.findViewById(R.id.MainParentRelativeLayout).setOnTouchListener(new View.OnTouchListener() {
            // Window position and finger position captured at ACTION_DOWN; each move offsets from
            // these rather than from the previous event, so integer truncation does not build up
            // over a drag.
            public int initialX;
            public int initialY;
            public float initialTouchX;
            public float initialTouchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        //remember the initial position.
                        initialX = layoutParams.x;
                        initialY = layoutParams.y;

                        //get the touch location
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        return true;
                    // Any release, including the end of a drag, shows the expanded panel; nothing
                    // separates a tap from a move.
                    case MotionEvent.ACTION_UP:
                        collapsedView.setVisibility(View.GONE);
                        expandedView.setVisibility(View.VISIBLE);
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        //Calculate the X and Y coordinates of the view.
                        layoutParams.x = initialX + (int) (event.getRawX() - initialTouchX);
                        layoutParams.y = initialY + (int) (event.getRawY() - initialTouchY);

                        //Update the layout with new X & Y coordinate
                        windowManager.updateViewLayout(rootView, layoutParams);
                        return true;
                }
                // Other actions, such as ACTION_CANCEL, are not consumed.
                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // removeView uses the same window manager that added the view in onCreate.
        if (rootView != null) {
            windowManager.removeView(rootView);
        }
    }
}
