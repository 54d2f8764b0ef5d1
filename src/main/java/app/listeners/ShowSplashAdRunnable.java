/*
 * If LoadSplashAdRunnable's callback has stored an object in interstitialAd, run calls its d
 * method with the splash and leaves navigation to the SplashAdListener attached to it. Otherwise
 * run opens StartActivity at once and finishes the splash.
 */
package app.listeners;

import android.content.Intent;

import com.norlaren.rotationcontrol.screenrotationapp.club.locator.activities.Splash;
import com.norlaren.rotationcontrol.screenrotationapp.club.locator.activities.StartActivity;

public class ShowSplashAdRunnable implements Runnable {
    public final Splash splash;

    public ShowSplashAdRunnable(Splash splash) {
        this.splash = splash;
    }

    @Override
    public void run() {
        if (this.splash.interstitialAd != null) {
            this.splash.interstitialAd.d(this.splash);
        } else {
            Intent intent = new Intent(this.splash.getApplicationContext(), StartActivity.class);
            this.splash.startActivity(intent);
            this.splash.finish();
        }
    }
}
