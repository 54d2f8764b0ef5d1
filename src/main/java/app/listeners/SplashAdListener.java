package app.listeners;

import android.content.Intent;

import com.norlaren.rotationcontrol.screenrotationapp.club.locator.activities.StartActivity;

public class SplashAdListener extends d.d.b.a.a.l {
    public final LoadSplashAdRunnable.AdLoadCallback parent;

    public SplashAdListener(LoadSplashAdRunnable.AdLoadCallback parent) {
        this.parent = parent;
    }

    /**
     * When a() fires, the splash opens StartActivity and finishes, so back does not return to it.
     * An ad that fails to show, b(), does the same.
     */
    @Override
    public void a() {
        Intent intent = new Intent(this.parent.loader.splash, StartActivity.class);
        this.parent.loader.splash.startActivity(intent);
        this.parent.loader.splash.finish();
    }

    @Override
    public void b(d.d.b.a.a.a adError) {
        a();
    }

    @Override
    public void c() {

    }
}
