/*
 * When a() is called, this follows parent.owner.activity back to the StartActivity and calls
 * loadNativeAd there. b() and c() are empty, so those calls change nothing.
 */
package app.listeners;

import com.norlaren.rotationcontrol.screenrotationapp.club.locator.activities.StartActivity;

public class StartActivityCallback extends d.d.b.a.a.l {

    public final StartActivity.InterstitialLoader.LoadCallback parent;

    public StartActivityCallback(StartActivity.InterstitialLoader.LoadCallback parent) {
        this.parent = parent;
    }

    @Override
    public void a() {
        this.parent.owner.activity.loadNativeAd();
    }

    @Override
    public void b(d.d.b.a.a.a adError) {
    }

    @Override
    public void c() {
    }
}
