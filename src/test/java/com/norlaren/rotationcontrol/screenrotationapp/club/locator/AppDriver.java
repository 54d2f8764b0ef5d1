/*
 * Helpers for Robolectric tests. launch starts the server once, opens the manifest's launcher
 * activity and settles. next follows an intent an activity started, and open builds any activity
 * from its intent. settle advances the main looper in 100 ms steps while really sleeping, so
 * delayed posts and background work such as AppLoadTask both get to finish. The remaining helpers
 * read preferences, system settings and on-screen text for assertions, or cut the network.
 */
package com.norlaren.rotationcontrol.screenrotationapp.club.locator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Drives the app as Android would: the launcher start, the next screen, the passing of time. */
public class AppDriver {

    /** Starts the stand-in club server once for the whole run. */
    public static void startServer() {
        // A system property marks that the server has started, so the mark is shared by every test
        // class in the same JVM. A failure is rethrown unchecked so the test stops.
        if (System.getProperty("club.server.started") == null) {
            try {
                club.ClubServer.start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("club.server.started", "true");
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /** The "SharePreference" file that holds the per-app and switch flags. */
    public static SharedPreferences sharePrefs() {
        return app().getSharedPreferences("SharePreference", Context.MODE_PRIVATE);
    }

    public static int system(String name) {
        // -1 means the setting was never written, which tests can tell apart from 0.
        return Settings.System.getInt(app().getContentResolver(), name, -1);
    }

    public static void offline() {
        // With no active network info set, getActiveNetworkInfo returns null for the rest of the
        // test.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The class name of the activity or service an intent starts. */
    public static String target(Intent intent) {
        // Implicit intents have no component, so this throws NullPointerException for them.
        return intent.getComponent().getClassName();
    }

    /** Starts the manifest's launcher activity and lets it run. */
    public static Activity launch() {
        startServer();
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity launcher = open(intent);
        settle();
        return launcher;
    }

    /** Creates and shows the activity an intent names. */
    public static Activity open(Intent intent) {
        try {
            // asSubclass throws ClassCastException when the intent names a class that is not an
            // activity.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup runs create, start, postCreate and resume, and makes the window visible.
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the activity that the given one started last, or returns null when it started none. */
    public static Activity next(Activity from) {
        // Each call consumes one recorded intent, so a second call returns the following start, or
        // null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : open(intent);
    }

    /** Lets about five seconds pass: the main looper runs its due work while background threads finish theirs. */
    public static void settle() {
        // 50 rounds of 100 ms give 5 s on the looper clock. The 30 ms real sleep in each round,
        // 1.5 s in all, is what lets other threads make progress.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps going, so the loop still advances the
                // clock.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The texts of the visible TextViews under a view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not visible hides its whole subtree, so its children are not visited.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty texts are skipped, so a blank field adds nothing. Buttons are TextViews and are
        // included.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
