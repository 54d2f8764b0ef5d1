/*
 * onCreate starts a native-ad request, then reads the default preferences. It shows each stored
 * value on its control before attaching the listener that writes changes back. The three spinners
 * share bindSpinner: the priority spinner stores the picked index as a string with a default of
 * "2", and the two orientation spinners store ints with a default of 0. Each change is saved as
 * its own edit with apply.
 */
package com.norlaren.rotationcontrol.screenrotationapp.club.locator.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.norlaren.rotationcontrol.screenrotationapp.club.locator.R;

import app.listeners.SettingActivityHelper;
import d.d.b.a.a.e;
import d.d.b.a.e.a.j1;
import d.d.b.a.e.a.k1;

/**
 * Writes the default preferences that the services read: "vibrate_key" (1 on, 0 off), the
 * notification priority index "0".."4", and the orientation codes for charging ("orientation")
 * and headphones ("orientation_headphone"), 0 none to 5 portrait reverse.
 */
public class SettingActivity extends AppCompatActivity {
    /**
     * The app's default shared preferences, not the "SharePreference" file the app list uses.
     */
    public SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        e adLoader = new e.a(this, getString(R.string.google_native_id)).c(new SettingActivityHelper(this)).a();
        try {
            adLoader.c_4.X(adLoader.a_3.a(adLoader.b, new k1(new j1())));
        } catch (RemoteException e) {
            // A RemoteException only skips the ad; the controls below are still bound.
            c.r.a.W2("Failed to load ad.", e);
        }
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        Switch vibrate = findViewById(R.id.switch_vibrate);
        // Any stored value other than 1 shows as off; a missing key reads 0.
        vibrate.setChecked(prefs.getInt("vibrate_key", 0) == 1);
        vibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                prefs.edit().putInt("vibrate_key", isChecked ? 1 : 0).apply();
            }
        });
        String priorityKey = getString(R.string.prefkey_notification_priority);
        // The priority is stored as a string, so it is parsed here. A stored string that is not a
        // number would throw NumberFormatException inside onCreate.
        bindSpinner(R.id.spinner_priority, priorityKey, Integer.parseInt(prefs.getString(priorityKey, "2")), true);
        bindSpinner(R.id.spinner_charging, "orientation", prefs.getInt("orientation", 0), false);
        bindSpinner(R.id.spinner_headphone, "orientation_headphone", prefs.getInt("orientation_headphone", 0), false);
    }

    /**
     * Shows the saved index and saves the picked one under key, as a string or an int.
     */
    public void bindSpinner(int spinnerId, final String key, int saved, final boolean asString) {
        Spinner spinner = findViewById(spinnerId);
        spinner.setSelection(saved);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (asString) {
                    // saved must be a valid index of the spinner's entries. With asString the
                    // position is written back as digits, so position 3 becomes "3".
                    prefs.edit().putString(key, String.valueOf(position)).apply();
                } else {
                    prefs.edit().putInt(key, position).apply();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
