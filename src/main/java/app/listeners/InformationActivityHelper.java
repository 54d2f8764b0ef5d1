/*
 * A subclass of c_2 that adds nothing; its constructor ignores the activity it receives.
 */
package app.listeners;

import com.norlaren.rotationcontrol.screenrotationapp.club.locator.activities.InformationActivity;

public class InformationActivityHelper extends d.d.b.a.a.c_2 {

    public InformationActivityHelper(InformationActivity activity) {

    }
}
