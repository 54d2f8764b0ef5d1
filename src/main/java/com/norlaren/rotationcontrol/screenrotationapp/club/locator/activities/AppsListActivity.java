/*
 * onCreate wires the search field, the usage-access dialog and the enable switch, then starts
 * AppLoadTask, whose result replaces appItems and the adapter on the main thread. The switch goes
 * through setSelectedAppsEnabled, which either shows the dialog or saves
 * SWITCH_SELECTED_APPS_ENABLE and starts or stops AppService. Coming back from the system
 * usage-access screen arrives in onActivityResult with code 102, which re-enters the same path. On
 * this screen the per-app flags are read only while loading, so the list shows them as they were
 * at the last load.
 */
package com.norlaren.rotationcontrol.screenrotationapp.club.locator.activities;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlaren.rotationcontrol.screenrotationapp.club.locator.R;
import com.norlaren.rotationcontrol.screenrotationapp.club.locator.service.AppService;
import com.norlaren.rotationcontrol.screenrotationapp.club.locator.service.LockRestarterBroadcastReceiver;
import com.norlaren.rotationcontrol.screenrotationapp.club.locator.util.ServiceToggler;

import app.adapter.AppListAdapter;
import app.data.AppInfo;
import app.listeners.AppNameComparator;
import app.listeners.AppsListCallback;
import app.listeners.ClearIconRunnable;
import app.listeners.ClearTextTouchListener;
import app.listeners.DismissClickListener;
import app.listeners.SearchTextWatcher;
import app.listeners.UsageAccessClickListener;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Per-app orientation: lists the installed apps that AppService considers, with a search field, and
 * the switch that runs AppService (it needs usage access).
 */
public class AppsListActivity extends AppCompatActivity {
    /**
     * Static, so each onCreate overwrites it with the newest screen's switch.
     */
    public static Switch enableSwitch;
    public EditText searchEdit;
    public Dialog usageDialog;
    /**
     * One editor on the "SharePreference" file is used for every write on this screen, and each
     * write is followed by apply.
     */
    public SharedPreferences.Editor prefsEditor;
    /**
     * Starts empty and is replaced as a whole, not filled, when loading ends.
     */
    public ArrayList<AppInfo> appItems = new ArrayList<>();
    public AppListAdapter appsAdapter;
    public RecyclerView appsList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps_list);
        d.d.b.a.a.o.a(this, new AppsListCallback(this));
        SharedPreferences prefs = getSharedPreferences("SharePreference", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        searchEdit = findViewById(R.id.search_edit);
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        searchEdit.setOnTouchListener(new ClearTextTouchListener(this));
        // Posted to the field's queue, so it runs after onCreate returns rather than inside it.
        searchEdit.post(new ClearIconRunnable(this));
        appsList = findViewById(R.id.recycler_apps);
        appsList.setLayoutManager(new LinearLayoutManager(this));

        usageDialog = new Dialog(this);
        usageDialog.setContentView(R.layout.usage_dialog);
        usageDialog.findViewById(R.id.allow).setOnClickListener(new UsageAccessClickListener(this));
        usageDialog.findViewById(R.id.dismiss).setOnClickListener(new DismissClickListener(this));

        enableSwitch = findViewById(R.id.switch_enable);
        // Shows the saved flag, not whether AppService is running. The state is set before the
        // listener is attached, so restoring it does not call setSelectedAppsEnabled.
        enableSwitch.setChecked(prefs.getBoolean("SWITCH_SELECTED_APPS_ENABLE", false));
        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                setSelectedAppsEnabled(isChecked);
            }
        });
        // A new task is started on every onCreate, so recreating the screen loads the list again.
        new AppLoadTask().execute();
    }

    /**
     * On without usage access asks for it; on with it saves the flag, starts AppService and arms
     * the restart alarm; off saves the flag and stops AppService.
     */
    public void setSelectedAppsEnabled(boolean enabled) {
        // Without usage access nothing is saved, and the switch keeps showing on; the dialog's
        // buttons decide what happens next.
        if (enabled && !hasUsageAccess(this)) {
            usageDialog.show();
            return;
        }
        // LockRestarterBroadcastReceiver starts AppService only while this flag is true, as the
        // restarter test shows, so the flag is written before either branch acts.
        prefsEditor.putBoolean("SWITCH_SELECTED_APPS_ENABLE", enabled);
        prefsEditor.apply();
        if (enabled) {
            ServiceToggler toggler = ServiceToggler.getInstance();
            // The singleton keeps whatever context was set last; the application context is used
            // so the shared instance does not hold this activity.
            toggler.context = getApplicationContext();
            toggler.startService(AppService.class);
            // An explicit broadcast to the receiver; the extra selects its alarm branch, which the
            // restarter test shows starting AppService and arming a single alarm at least 15000 ms
            // ahead.
            Intent alarm = new Intent(this, LockRestarterBroadcastReceiver.class);
            alarm.putExtra("RESTART_SERVICE_TYPE", "RESTART_SERVICE_VALUE_ALARM");
            sendBroadcast(alarm);
        } else {
            // Stopping goes straight through the activity; ServiceToggler is used here only for
            // starting.
            stopService(new Intent(this, AppService.class));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Access is checked again because the user can return without granting it. Any resultCode
        // is accepted.
        if (requestCode == 102 && hasUsageAccess(this)) {
            // If the switch still shows on, which happens when the dialog left it checked, setting
            // it on again would fire no listener, so the path is called directly. Otherwise
            // setChecked fires the listener, which calls it.
            if (enableSwitch.isChecked()) {
                setSelectedAppsEnabled(true);
            } else {
                enableSwitch.setChecked(true);
            }
        }
    }

    public static boolean hasUsageAccess(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // checkOpNoThrow returns the mode instead of throwing. Only MODE_ALLOWED counts, so
        // MODE_IGNORED, MODE_ERRORED and MODE_DEFAULT all read as no access.
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName())
                == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Loads the apps AppService considers (they request permissions; not this app), marks the
     * selected ones and sorts them by name.
     */
    public class AppLoadTask extends AsyncTask<Void, Void, ArrayList<AppInfo>> {
        @Override
        public ArrayList<AppInfo> doInBackground(Void... voids) {
            // Read once per load; a package that was never toggled reads false and shows as
            // unselected.
            SharedPreferences prefs = getSharedPreferences("SharePreference", MODE_PRIVATE);
            PackageManager pm = getPackageManager();
            ArrayList<AppInfo> apps = new ArrayList<>();
            for (ApplicationInfo applicationInfo : pm.getInstalledApplications(PackageManager.GET_META_DATA)) {
                try {
                    // A second lookup per app, because requestedPermissions is filled only with
                    // GET_PERMISSIONS. A package removed since the first query throws
                    // NameNotFoundException and is skipped while the loop goes on.
                    PackageInfo packageInfo = pm.getPackageInfo(applicationInfo.packageName, PackageManager.GET_PERMISSIONS);
                    // An app that requests no permissions gets null rather than an empty array and
                    // is left out, for example the test's "Quiet". This app's own package is left
                    // out too.
                    if (packageInfo.requestedPermissions != null && !packageInfo.packageName.equals(getPackageName())) {
                        AppInfo app = new AppInfo();
                        app.name = applicationInfo.loadLabel(pm).toString();
                        app.packageName = packageInfo.packageName;
                        app.icon = applicationInfo.loadIcon(pm);
                        app.selected = prefs.getBoolean(app.packageName, false);
                        apps.add(app);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // The test expects "Alpha Camera", "Beta Clock", "zeta Maps", so lowercase "zeta"
            // sorts after "Beta" rather than before it.
            Collections.sort(apps, new AppNameComparator(this));
            return apps;
        }

        @Override
        public void onPostExecute(ArrayList<AppInfo> apps) {
            // Runs on the main thread after the background load; a new adapter replaces any
            // earlier one instead of updating it.
            appItems = apps;
            appsAdapter = new AppListAdapter(AppsListActivity.this, apps, false);
            appsList.setAdapter(appsAdapter);
        }
    }
}
