/*
 * Only when hasUsageAccess reports that the activity lacks access does a click open the system
 * usage access settings with request code 102 and dismiss the usage dialog. Otherwise the click
 * does nothing and the dialog stays open.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.norlaren.rotationcontrol.screenrotationapp.club.locator.activities.AppsListActivity;

public class UsageAccessClickListener implements View.OnClickListener {
    public final AppsListActivity activity;

    public UsageAccessClickListener(AppsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!AppsListActivity.hasUsageAccess(activity)) {
            activity.startActivityForResult(new Intent("android.settings.USAGE_ACCESS_SETTINGS"), 102);
            activity.usageDialog.dismiss();
        }
    }
}
