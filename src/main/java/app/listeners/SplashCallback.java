/*
 * A callback whose a(result) ignores its argument; the constructor also ignores the splash.
 */
package app.listeners;

import com.norlaren.rotationcontrol.screenrotationapp.club.locator.activities.Splash;

public class SplashCallback implements d.d.b.a.a.x.c_2 {

    public SplashCallback(Splash splash) {

    }

    @Override
    public void a(d.d.b.a.a.x.b_2 result) {

    }
}
