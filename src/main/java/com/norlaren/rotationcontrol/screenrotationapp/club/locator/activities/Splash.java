/*
 * The static block loads native-lib when the class initializes, which happens before any of its
 * three native methods can run. onCreate passes SplashCallback to d.d.b.a.a.o.a. It then posts
 * LoadSplashAdRunnable with a fresh request and schedules ShowSplashAdRunnable for 3000 ms later
 * on the same handler.
 */
package com.norlaren.rotationcontrol.screenrotationapp.club.locator.activities;

import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.norlaren.rotationcontrol.screenrotationapp.club.locator.R;

import app.listeners.LoadSplashAdRunnable;
import app.listeners.ShowSplashAdRunnable;
import app.listeners.SplashCallback;

/**
 * Launcher screen: starts the ad SDK, loads the interstitial and shows it a moment later; the ad's
 * dismissal, or its absence, opens StartActivity.
 */
public class Splash extends AppCompatActivity {
    public d.d.b.a.a.z.a interstitialAd;

    static {
        System.loadLibrary("native-lib");
    }

    /** Address of the recommended-apps list. */
    public static native String stringClubJNIFront();

    /** Address of the exit screen's app list. */
    public static native String stringClubJNIBack();

    /** Address of the instructions and privacy page. */
    public static native String stringClubJNIPrivacy();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        d.d.b.a.a.o.a(this, new SplashCallback(this));
        // new Handler() binds to the looper of the thread running onCreate, the main thread, so
        // both runnables run there.
        Handler handler = new Handler();
        handler.post(new LoadSplashAdRunnable(this, new d.d.b.a.a.f(new d.d.b.a.a.f.a())));
        // The delay counts from now, so the show step runs about 3 seconds after onCreate whether
        // or not the load has finished.
        handler.postDelayed(new ShowSplashAdRunnable(this), 3000);
    }
}
