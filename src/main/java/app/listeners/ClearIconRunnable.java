/*
 * Hides the search field's right-hand compound drawable, index 2 of getCompoundDrawables, by
 * making it fully transparent. It throws if that field has no right drawable.
 */
package app.listeners;

import com.norlaren.rotationcontrol.screenrotationapp.club.locator.activities.AppsListActivity;

public class ClearIconRunnable implements Runnable {

    public final AppsListActivity activity;

    public ClearIconRunnable(AppsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Hide button (alpha = 0)
        activity.searchEdit.getCompoundDrawables()[2].setAlpha(0);
    }
}
