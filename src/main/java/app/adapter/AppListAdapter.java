/*
 * Binds a list of AppInfo rows into a RecyclerView, showing each app's icon, its name, an on/off
 * selector image and an icon for the orientation code stored in default shared preferences under
 * the app's package name. When the adapter is editable, each row's container gets an
 * OrientationItemClickListener. That listener reads and writes this adapter's apps, context and
 * dialog fields directly. The apps list can be replaced from outside, as SearchTextWatcher does,
 * after which notifyDataSetChanged must be called.
 */
package app.adapter;

import android.app.Dialog;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlaren.rotationcontrol.screenrotationapp.club.locator.R;
import com.norlaren.rotationcontrol.screenrotationapp.club.locator.activities.PermissionActivity;

import app.data.AppInfo;

import java.util.ArrayList;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {
    /** Row icon of each saved orientation code, as OrientationItemClickListener numbers them; 0 is none. */
    public static final int[] ORIENTATION_ICONS = {0, R.drawable.ic_stat_notify_auto, R.drawable.ic_stat_notify_landscape,
            R.drawable.ic_stat_notify_landscape_reverse, R.drawable.ic_stat_notify_portrait, R.drawable.ic_stat_notify_portrait_reverse};
    /**
     * Decides whether rows get click listeners. It is false only when multiSelect is true and the
     * context is not a PermissionActivity.
     */
    public boolean editable;
    public boolean multiSelect;
    public ArrayList<AppInfo> apps;
    public Context context;
    /**
     * Holds the orientation chooser most recently opened by a row click;
     * OrientationItemClickListener creates it and assigns it here.
     */
    public Dialog dialog;

    public AppListAdapter(Context context, ArrayList<AppInfo> appList, boolean multiSelect) {
        apps = appList;
        this.context = context;
        this.multiSelect = multiSelect;
        editable = true;
        // Example: a multiSelect adapter created in a PermissionActivity stays editable, while the
        // same adapter in any other context becomes read-only.
        if (!(context instanceof PermissionActivity) && multiSelect) {
            editable = false;
        }
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(context).inflate(R.layout.app_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        AppInfo app = apps.get(position);
        holder.icon.setImageDrawable(app.icon);
        holder.name.setText(app.name);
        holder.selector.setImageResource(app.selected ? R.drawable.applist_on : R.drawable.applist_off);
        // The stored int indexes ORIENTATION_ICONS directly, so it must stay within 0..5 or the
        // lookup throws. An app with nothing stored reads 0, and setImageResource(0) leaves the
        // image empty.
        holder.orientationIcon.setImageResource(ORIENTATION_ICONS[PreferenceManager.getDefaultSharedPreferences(context).getInt(app.packageName, 0)]);
        if (editable) {
            // The listener captures this bind's position and holder. Each rebind of a recycled
            // holder replaces the listener, so the captured position matches the list in use at
            // the last bind.
            holder.container.setOnClickListener(new OrientationItemClickListener(this, position, holder));
        }
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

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
