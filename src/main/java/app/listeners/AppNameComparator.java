/*
 * Orders AppInfo objects by name using String.compareTo, which is case-sensitive, so "Zoom" sorts
 * before "alarm". The task argument is ignored, and any non-AppInfo argument throws
 * ClassCastException.
 */
package app.listeners;

import com.norlaren.rotationcontrol.screenrotationapp.club.locator.activities.AppsListActivity;

import app.data.AppInfo;

import java.util.Comparator;

public class AppNameComparator implements Comparator {

    public AppNameComparator(AppsListActivity.AppLoadTask task) {

    }

    public int compare(Object o1, Object o2) {
        AppInfo a1 = (AppInfo) o1;
        AppInfo a2 = (AppInfo) o2;
        return a1.name.compareTo(a2.name);
    }
}
