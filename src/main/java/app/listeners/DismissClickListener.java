/*
 * Closes the activity's usage dialog, stores false under SWITCH_SELECTED_APPS_ENABLE through the
 * activity's shared editor, and unchecks the static enableSwitch so the switch matches the saved
 * value.
 */
package app.listeners;

import android.view.View;

import com.norlaren.rotationcontrol.screenrotationapp.club.locator.activities.AppsListActivity;

public class DismissClickListener implements View.OnClickListener {
    public final AppsListActivity activity;

    public DismissClickListener(AppsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.usageDialog.dismiss();
        activity.prefsEditor.putBoolean("SWITCH_SELECTED_APPS_ENABLE", false);
        activity.prefsEditor.apply();
        AppsListActivity.enableSwitch.setChecked(false);

    }
}
