/*
 * A callback whose constructor discards the activity and whose a(result) does nothing, so it has
 * no effect.
 */
package app.listeners;

import com.norlaren.rotationcontrol.screenrotationapp.club.locator.activities.AppsListActivity;

public class AppsListCallback implements d.d.b.a.a.x.c_2 {

    public AppsListCallback(AppsListActivity activity) {

    }

    @Override
    public void a(d.d.b.a.a.x.b_2 result) {

    }
}
