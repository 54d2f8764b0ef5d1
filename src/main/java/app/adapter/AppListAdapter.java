package app.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlaren.rotationcontrol.screenrotationapp.club.locator.R;
import com.norlaren.rotationcontrol.screenrotationapp.club.locator.activities.PermissionActivity;

import app.data.AppInfo;

import java.util.ArrayList;

/**
 * Binds the app list; apps is the shown list and is swapped wholesale by the search filter.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {
    public boolean editable;
    public boolean multiSelect;
    public ArrayList<AppInfo> apps;
    public Context context;
    public Dialog dialog;

    public AppListAdapter(Context context, ArrayList<AppInfo> appList, boolean multiSelect) {
        apps = appList;
        this.context = context;
        this.multiSelect = multiSelect;
        editable = true;
        // editable is false only when multiSelect is on outside PermissionActivity; every other
        // case stays editable.
        if (!(context instanceof PermissionActivity) && multiSelect) {
            editable = false;
        }
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    /**
     * Each ID must exist in the row layout, or its field stays null and later calls on it throw.
     */
    public class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;
        public ImageView selector;
        public RelativeLayout container;
        public ImageView orientationIcon;

        public AppViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.img_app_icon);
            name = view.findViewById(R.id.txt_app_name);
            selector = view.findViewById(R.id.img_selector);
            orientationIcon = view.findViewById(R.id.orientation);
            container = view.findViewById(R.id.linear_main);
        }
    }
}
