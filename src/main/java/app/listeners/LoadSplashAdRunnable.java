/*
 * run hands the splash, the google_full_id string, the stored request and a new AdLoadCallback to
 * d.d.b.a.a.z.a.a. The callback records the outcome in splash.interstitialAd, which
 * ShowSplashAdRunnable later checks to decide whether to call d on it or go straight to
 * StartActivity.
 */
package app.listeners;

import com.norlaren.rotationcontrol.screenrotationapp.club.locator.R;
import com.norlaren.rotationcontrol.screenrotationapp.club.locator.activities.Splash;

public class LoadSplashAdRunnable implements Runnable {
    public final Splash splash;
    public final d.d.b.a.a.f adRequest;

    public LoadSplashAdRunnable(Splash splash, d.d.b.a.a.f adRequest) {
        this.splash = splash;
        this.adRequest = adRequest;
    }

    @Override
    public void run() {
        d.d.b.a.a.z.a.a(splash, splash.getResources().getString(R.string.google_full_id), this.adRequest, new AdLoadCallback());
    }

    /** Stores the loaded interstitial on the splash screen, or clears it when loading fails. */
    public class AdLoadCallback extends d.d.b.a.a.z.b_2 {
        /**
         * SplashAdListener reaches the splash through this field as parent.loader.splash.
         */
        final LoadSplashAdRunnable loader = LoadSplashAdRunnable.this;

        @Override
        public void a(d.d.b.a.a.m loadError) {
            LoadSplashAdRunnable.this.splash.interstitialAd = null;
        }

        @Override
        public void b(Object ad) {
            d.d.b.a.a.z.a interstitialAd = (d.d.b.a.a.z.a) ad;
            LoadSplashAdRunnable.this.splash.interstitialAd = interstitialAd;
            // The attached listener's a() and b() both open StartActivity and finish the splash.
            interstitialAd.b(new SplashAdListener(this));
        }
    }
}
