/*
 * Builds four service switches from two parallel arrays. Each switch is set to whether its service
 * is running now, then wired to start or stop that service. Starting goes through the
 * ServiceToggler singleton, which receives the application context first; stopping goes through
 * this activity. One interstitial is requested in onCreate. openWithAd starts the target screen
 * and then, if an ad has loaded, passes this activity to it.
 */
package com.norlaren.rotationcontrol.screenrotationapp.club.locator.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.norlaren.rotationcontrol.screenrotationapp.club.locator.R;
import com.norlaren.rotationcontrol.screenrotationapp.club.locator.service.ChargingService;
import com.norlaren.rotationcontrol.screenrotationapp.club.locator.service.FloatingWidgetShowService;
import com.norlaren.rotationcontrol.screenrotationapp.club.locator.service.HeadphoneService;
import com.norlaren.rotationcontrol.screenrotationapp.club.locator.service.RotationControlService;
import com.norlaren.rotationcontrol.screenrotationapp.club.locator.util.ServiceToggler;

import app.listeners.PermissionSwitchCallback;
import d.d.b.a.a.f;
import d.d.b.a.a.m;

/**
 * Control panel: each feature's switch starts or stops its service, and buttons open the per-app
 * list and the settings, each showing the interstitial.
 */
public class PermissionActivity extends AppCompatActivity {
    /** Each switch, in order, runs the service at the same index. */
    public static final int[] SWITCH_IDS = {R.id.switch_rotation, R.id.switch_floating, R.id.switch_charging, R.id.switch_headphone};
    /**
     * Must match SWITCH_IDS in length and order. The loop indexes both arrays by i, so a shorter
     * array throws ArrayIndexOutOfBoundsException.
     */
    public static final Class<?>[] SERVICES = {RotationControlService.class, FloatingWidgetShowService.class, ChargingService.class, HeadphoneService.class};

    /**
     * Null until a load succeeds, and null again after a failure; openWithAd checks it on every
     * tap.
     */
    public d.d.b.a.a.z.a mInterstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        loadAds();
        final ServiceToggler toggler = ServiceToggler.getInstance();
        // Set before isServiceRunning below, which reads the context through the singleton.
        toggler.context = getApplicationContext();
        for (int i = 0; i < SWITCH_IDS.length; i++) {
            // Copied into a final local so that each listener keeps its own service; for example,
            // the third switch always acts on ChargingService.
            final Class<?> service = SERVICES[i];
            Switch serviceSwitch = findViewById(SWITCH_IDS[i]);
            // Set before the listener is attached, so showing the current state starts or stops
            // nothing.
            serviceSwitch.setChecked(toggler.isServiceRunning(service));
            serviceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    if (isChecked) {
                        toggler.startService(service);
                    } else {
                        stopService(new Intent(PermissionActivity.this, service));
                    }
                }
            });
        }
        findViewById(R.id.btn_app_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWithAd(AppsListActivity.class);
            }
        });
        findViewById(R.id.btn_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWithAd(SettingActivity.class);
            }
        });
    }

    public void openWithAd(Class<?> screen) {
        // The screen is started first. In this file loadAds runs only from onCreate, so every tap
        // hands the same held ad to this activity.
        startActivity(new Intent(this, screen));
        if (mInterstitialAd != null) {
            mInterstitialAd.d(this);
        }
    }

    public void loadAds() {
        // run is called directly, so the request starts at once on the calling thread instead of
        // being posted.
        new InterstitialLoader(new f(new f.a())).run();
    }

    /**
     * Loads the interstitial; its LoadCallback reaches this activity through owner.activity.
     */
    public class InterstitialLoader implements Runnable {
        public final PermissionActivity activity = PermissionActivity.this;
        public final f adRequest;

        public InterstitialLoader(f adRequest) {
            this.adRequest = adRequest;
        }

        @Override
        public void run() {
            d.d.b.a.a.z.a.a(activity, getString(R.string.google_full_id), adRequest, new LoadCallback());
        }

        public class LoadCallback extends d.d.b.a.a.z.b_2 {
            public final InterstitialLoader owner = InterstitialLoader.this;

            @Override
            public void a(m loadError) {
                // After a failed load, taps just open the screen with no ad.
                mInterstitialAd = null;
            }

            @Override
            public void b(Object ad) {
                mInterstitialAd = (d.d.b.a.a.z.a) ad;
                // The callback is attached as soon as the ad arrives, before any tap can pass it
                // an activity.
                mInterstitialAd.b(new PermissionSwitchCallback(this));
            }
        }
    }
}
