/*
 * Keeps AppManager's static isShowingAd flag in step with these calls. c() sets it true, while a()
 * clears currentAd, sets the flag false and then calls fetchAd. b() changes nothing.
 */
package app.manager;

import com.norlaren.rotationcontrol.screenrotationapp.club.locator.AppManager;

import d.d.b.a.a.l;

public class AppManagerCallback extends l {

    public final AppManager manager;

    public AppManagerCallback(AppManager manager) {
        this.manager = manager;
    }

    @Override
    public void a() {
        manager.currentAd = null;
        AppManager.isShowingAd = false;
        manager.fetchAd();
    }

    @Override
    public void b(d.d.b.a.a.a adError) {
    }

    @Override
    public void c() {
        AppManager.isShowingAd = true;
    }
}
