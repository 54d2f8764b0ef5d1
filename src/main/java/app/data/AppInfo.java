/*
 * A mutable record with no behavior of its own: AppLoadTask fills all four fields and hands the
 * list to AppListAdapter.
 */
package app.data;

import android.graphics.drawable.Drawable;

/**
 * One installed app as the app list and AppService see it; selected mirrors the package's boolean
 * in the "SharePreference" file.
 */
public class AppInfo {
    public String name;
    public String packageName;
    public Drawable icon;
    public boolean selected;
}
