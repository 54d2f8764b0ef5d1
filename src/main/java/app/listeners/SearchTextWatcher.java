/*
 * Filters the app list as the search text changes. onTextChanged keeps each entry of
 * activity.appItems whose name contains the typed text, ignoring case, installs that new list as
 * the adapter's apps, and refreshes the adapter. It also shows txt_no_search when nothing matches,
 * and makes the clear icon visible only while the text is non-empty. appItems itself is never
 * altered, so emptying the text restores the full list.
 */
package app.listeners;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.norlaren.rotationcontrol.screenrotationapp.club.locator.R;
import com.norlaren.rotationcontrol.screenrotationapp.club.locator.activities.AppsListActivity;

import app.data.AppInfo;

import java.util.ArrayList;

public class SearchTextWatcher implements TextWatcher {
    public final AppsListActivity activity;

    public SearchTextWatcher(AppsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        ArrayList<AppInfo> tempList = new ArrayList<>();
        for (AppInfo appInfo : activity.appItems) {
            // Example: typing "CAM" keeps "Camera", since both sides are lowercased with the
            // default locale. An empty query keeps every app because contains("") is always true.
            if (appInfo.name.toLowerCase()
                    .contains(charSequence.toString().toLowerCase())) {
                tempList.add(appInfo);
            }
        }
        if (tempList.size() == 0) {
            activity.findViewById(R.id.txt_no_search).setVisibility(View.VISIBLE);
        } else {
            activity.findViewById(R.id.txt_no_search).setVisibility(View.GONE);
        }
        // A new list replaces the adapter's list rather than editing it in place. The refresh that
        // follows rebinds every row, giving each row listener a position within the filtered list.
        activity.appsAdapter.apps = tempList;
        activity.appsAdapter.notifyDataSetChanged();
        Drawable[] buttonDrawables = activity.searchEdit.getCompoundDrawables();
        if (charSequence.length() > 0) {
            // Show button (alpha = 255)
            buttonDrawables[2].setAlpha(255);
        } else {
            // Hide button (alpha = 0)
            buttonDrawables[2].setAlpha(0);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
