/*
 * Registers itself for every activity's lifecycle events at startup and requests one ad at once.
 * currentAd is set or cleared only by the request's callback. A count of started activities tells
 * a return to the foreground apart from a move between screens. Only the step from 0 to 1, with an
 * ad held and isShowingAd false, gives the held ad an AppManagerCallback and then the starting
 * activity.
 */
package com.norlaren.rotationcontrol.screenrotationapp.club.locator;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.manager.AppManagerCallback;

/**
 * The application: holds an app-open ad and shows it when the app comes to the foreground.
 */
public class AppManager extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Only read in this class: while it is true, a return to the foreground leaves the held ad
     * alone.
     */
    public static boolean isShowingAd = false;
    public d.d.b.a.a.z.a currentAd;
    /** Activities started and not yet stopped; 0 means the app is in the background. */
    public int startedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration comes before the request. currentAd stays null until the callback's b runs,
        // so an activity that starts before then gets nothing.
        registerActivityLifecycleCallbacks(this);
        fetchAd();
    }

    public void fetchAd() {
        d.d.b.a.a.z.a.a(this, getString(R.string.google_open_id), new d.d.b.a.a.f(new d.d.b.a.a.f.a()), new d.d.b.a.a.z.b_2() {
            @Override
            public void a(d.d.b.a.a.m error) {
                // A failed load leaves currentAd null, which onActivityStarted treats the same as
                // having no ad.
                currentAd = null;
            }

            @Override
            public void b(Object ad) {
                currentAd = (d.d.b.a.a.z.a) ad;
            }
        });
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment compares the old count. A launch goes from 0 to 1 and qualifies; opening
        // a second screen goes from 1 to 2 and is skipped. The count rises whether or not an ad is
        // used.
        if (startedActivities++ == 0 && currentAd != null && !isShowingAd) {
            currentAd.b(new AppManagerCallback(this));
            currentAd.d(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Every stop lowers the count, so once the last visible activity stops the count is back
        // to 0 and the next start counts as a return.
        startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
