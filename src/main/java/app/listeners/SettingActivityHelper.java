/*
 * A subclass of c_2 adding nothing; the constructor discards the SettingActivity.
 */
package app.listeners;

import com.norlaren.rotationcontrol.screenrotationapp.club.locator.activities.SettingActivity;

public class SettingActivityHelper extends d.d.b.a.a.c_2 {
    public SettingActivityHelper(SettingActivity activity) {

    }
}
