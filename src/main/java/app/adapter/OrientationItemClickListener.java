/*
 * Handles a tap on an app row by flipping the app's selected flag and writing it as a boolean
 * under the package name in the "SharePreference" file. Selecting opens a chooser dialog whose
 * five rows each highlight themselves, store a code from 1 to 5 under the package name in default
 * shared preferences, and refresh the whole adapter. Deselecting stores 0 under that same key. Two
 * preference files are involved, both keyed by package name: the boolean flag lives in
 * "SharePreference" and the orientation code in the default preferences. AppListAdapter reads the
 * code back through ORIENTATION_ICONS.
 */
package app.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norlaren.rotationcontrol.screenrotationapp.club.locator.R;

public class OrientationItemClickListener implements View.OnClickListener {
    public final AppListAdapter adapter;
    /**
     * This is the adapter position at bind time and indexes adapter.apps at click time. Any list
     * replacement followed by notifyDataSetChanged rebinds the row with a new listener carrying
     * the new position.
     */
    public final int position;
    public final AppListAdapter.AppViewHolder holder;

    public OrientationItemClickListener(AppListAdapter adapter, int position, AppListAdapter.AppViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // This editor is committed once at the end, on both branches.
        SharedPreferences.Editor editor = adapter.context.getSharedPreferences("SharePreference", Context.MODE_PRIVATE).edit();
        // The flag is toggled first, and the branch below follows the new state. A click on an
        // unselected app therefore opens the chooser, and a click on a selected app clears its
        // orientation.
        adapter.apps.get(position).selected = !adapter.apps.get(position).selected;
        if (adapter.apps.get(position).selected) {
            editor.putBoolean(adapter.apps.get(position).packageName, true);
            Log.d("pack", "pack" + adapter.apps.get(position).packageName);
            // A new Dialog is created on every opening and stored in the adapter. The done handler
            // reads adapter.dialog only when tapped, so it dismisses whichever dialog is stored at
            // that moment.
            adapter.dialog = new Dialog(adapter.context);
            adapter.dialog.setContentView(R.layout.orientation_selection);
            // These lookups rely on orientation_selection containing all of these ids. A missing
            // id yields null, and the setOnClickListener calls below would then throw.
            RelativeLayout raw_auto = adapter.dialog.findViewById(R.id.rel_auto);
            RelativeLayout raw_landscape = adapter.dialog.findViewById(R.id.rel_landscape);
            RelativeLayout raw_landscape_reverse = adapter.dialog.findViewById(R.id.rel_landscape_reverse);
            RelativeLayout raw_portrait = adapter.dialog.findViewById(R.id.rel_portrait);
            RelativeLayout raw_portrait_reverse = adapter.dialog.findViewById(R.id.rel_portrait_reverse);

            ImageView auto_select = adapter.dialog.findViewById(R.id.img_auto);
            ImageView landscape_select = adapter.dialog.findViewById(R.id.img_landscape);
            ImageView landscape_reverse_select = adapter.dialog.findViewById(R.id.img_landscape_reverse);
            ImageView portrait_select = adapter.dialog.findViewById(R.id.img_portrait);
            ImageView portrait_reverse_select = adapter.dialog.findViewById(R.id.img_portrait_reverse);
            ImageView done = adapter.dialog.findViewById(R.id.done);

            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adapter.dialog.dismiss();
                }
            });
            // All five row handlers follow one pattern: give their own row the blank_hori
            // background and ic_selected mark, reset the other four, then store their code. The
            // codes are auto 1, landscape 2, landscape reverse 3, portrait 4 and portrait reverse
            // 5, the same indexes ORIENTATION_ICONS uses.
            raw_auto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    raw_auto.setBackgroundResource(R.drawable.blank_hori);
                    raw_landscape.setBackgroundResource(0);
                    raw_landscape_reverse.setBackgroundResource(0);
                    raw_portrait.setBackgroundResource(0);
                    raw_portrait_reverse.setBackgroundResource(0);
                    auto_select.setImageResource(R.drawable.ic_selected);
                    landscape_select.setImageResource(R.drawable.ic_unselect);
                    landscape_reverse_select.setImageResource(R.drawable.ic_unselect);
                    portrait_select.setImageResource(R.drawable.ic_unselect);
                    portrait_reverse_select.setImageResource(R.drawable.ic_unselect);
                    // apply() writes to disk in the background but updates the in-memory
                    // preferences at once, so the rebind triggered next already reads the new
                    // code.
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(adapter.context).edit();
                    editor.putInt(adapter.apps.get(position).packageName, 1);
                    editor.apply();
                    // This rebinds every row, so this app's orientation icon and selector reflect
                    // the new state, and each row gets a fresh listener.
                    adapter.notifyDataSetChanged();
                }
            });
            raw_landscape.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    raw_auto.setBackgroundResource(0);
                    raw_landscape.setBackgroundResource(R.drawable.blank_hori);
                    raw_landscape_reverse.setBackgroundResource(0);
                    raw_portrait.setBackgroundResource(0);
                    raw_portrait_reverse.setBackgroundResource(0);
                    auto_select.setImageResource(R.drawable.ic_unselect);
                    landscape_select.setImageResource(R.drawable.ic_selected);
                    landscape_reverse_select.setImageResource(R.drawable.ic_unselect);
                    portrait_select.setImageResource(R.drawable.ic_unselect);
                    portrait_reverse_select.setImageResource(R.drawable.ic_unselect);
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(adapter.context).edit();
                    // Example: code 2 makes the row show ORIENTATION_ICONS[2], the landscape
                    // notification icon.
                    editor.putInt(adapter.apps.get(position).packageName, 2);
                    editor.apply();
                    adapter.notifyDataSetChanged();
                }
            });

            raw_landscape_reverse.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    raw_auto.setBackgroundResource(0);
                    raw_landscape.setBackgroundResource(0);
                    raw_landscape_reverse.setBackgroundResource(R.drawable.blank_hori);
                    raw_portrait.setBackgroundResource(0);
                    raw_portrait_reverse.setBackgroundResource(0);
                    auto_select.setImageResource(R.drawable.ic_unselect);
                    landscape_select.setImageResource(R.drawable.ic_unselect);
                    landscape_reverse_select.setImageResource(R.drawable.ic_selected);
                    portrait_select.setImageResource(R.drawable.ic_unselect);
                    portrait_reverse_select.setImageResource(R.drawable.ic_unselect);
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(adapter.context).edit();
                    // Code 3 maps to ORIENTATION_ICONS[3], the reverse-landscape icon.
                    editor.putInt(adapter.apps.get(position).packageName, 3);
                    editor.apply();
                    adapter.notifyDataSetChanged();
                }
            });

            raw_portrait.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    raw_auto.setBackgroundResource(0);
                    raw_landscape.setBackgroundResource(0);
                    raw_landscape_reverse.setBackgroundResource(0);
                    raw_portrait.setBackgroundResource(R.drawable.blank_hori);
                    raw_portrait_reverse.setBackgroundResource(0);
                    auto_select.setImageResource(R.drawable.ic_unselect);
                    landscape_select.setImageResource(R.drawable.ic_unselect);
                    landscape_reverse_select.setImageResource(R.drawable.ic_unselect);
                    portrait_select.setImageResource(R.drawable.ic_selected);
                    portrait_reverse_select.setImageResource(R.drawable.ic_unselect);
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(adapter.context).edit();
                    // Code 4 maps to ORIENTATION_ICONS[4], the portrait icon.
                    editor.putInt(adapter.apps.get(position).packageName, 4);
                    editor.apply();
                    adapter.notifyDataSetChanged();
                }
            });
            raw_portrait_reverse.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    raw_auto.setBackgroundResource(0);
                    raw_landscape.setBackgroundResource(0);
                    raw_landscape_reverse.setBackgroundResource(0);
                    raw_portrait.setBackgroundResource(0);
                    raw_portrait_reverse.setBackgroundResource(R.drawable.blank_hori);
                    auto_select.setImageResource(R.drawable.ic_unselect);
                    landscape_select.setImageResource(R.drawable.ic_unselect);
                    landscape_reverse_select.setImageResource(R.drawable.ic_unselect);
                    portrait_select.setImageResource(R.drawable.ic_unselect);
                    portrait_reverse_select.setImageResource(R.drawable.ic_selected);
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(adapter.context).edit();
                    // Code 5 maps to ORIENTATION_ICONS[5], the reverse-portrait icon.
                    editor.putInt(adapter.apps.get(position).packageName, 5);
                    editor.apply();
                    adapter.notifyDataSetChanged();
                }
            });

            // The window's current attributes are copied before size and gravity are overridden,
            // so every other attribute keeps its value. The window is then made full-screen with a
            // transparent background, so only the layout's own drawing shows.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(adapter.dialog.getWindow().getAttributes());
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.CENTER;
            adapter.dialog.getWindow().setAttributes(lp);
            adapter.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            adapter.dialog.show();
            Log.d("selected", "selected");

            // This is read right after show and before any chooser row can be tapped, so value is
            // a code saved by an earlier selection. For an app never given an orientation, value
            // is 0 and the selector stays applist_off until a chooser row's notifyDataSetChanged
            // rebinds it.
            SharedPreferences data = PreferenceManager.getDefaultSharedPreferences(adapter.context);
            int value = data.getInt(adapter.apps.get(position).packageName, 0);
            if (value != 0) {
                holder.selector.setImageResource(R.drawable.applist_on);
            }
        } else {
            // On the deselect path, the selector turns off and the code is reset to 0, so after
            // the rebind the row shows no orientation icon.
            holder.selector.setImageResource(R.drawable.applist_off);
            SharedPreferences.Editor orientationEditor = PreferenceManager.getDefaultSharedPreferences(adapter.context).edit();
            orientationEditor.putInt(adapter.apps.get(position).packageName, 0);
            orientationEditor.apply();
            adapter.notifyDataSetChanged();
            // Writing false marks the app unselected in "SharePreference", mirroring the true
            // written on the select path.
            editor.putBoolean(adapter.apps.get(position).packageName, false);
        }
        editor.apply();
    }
}
