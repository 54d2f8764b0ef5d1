/*
 * When a() is called, this follows parent.owner.activity back to the PermissionActivity and calls
 * loadAds there. b() and c() do nothing.
 */
package app.listeners;

import com.norlaren.rotationcontrol.screenrotationapp.club.locator.activities.PermissionActivity;

public class PermissionSwitchCallback extends d.d.b.a.a.l {
    public final PermissionActivity.InterstitialLoader.LoadCallback parent;

    public PermissionSwitchCallback(PermissionActivity.InterstitialLoader.LoadCallback parent) {
        this.parent = parent;
    }

    @Override
    public void a() {
        parent.owner.activity.loadAds();
    }

    @Override
    public void b(d.d.b.a.a.a adError) {

    }

    @Override
    public void c() {
    }
}
