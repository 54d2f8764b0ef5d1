/*
 * Keeps the same list the grid shows and maps a tapped position straight to its entry, so the list
 * and the grid must be in the same order. The market: intent is tried first; only an
 * ActivityNotFoundException, raised when nothing handles it, sends the web URL instead.
 */
package com.norlaren.rotationcontrol.screenrotationapp.club.locator.listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.norlaren.rotationcontrol.screenrotationapp.club.locator.clubapps.ExitActivity;

import app.model.SettingsEntry;

import java.util.ArrayList;

/**
 * Opens the tapped grid app's store page: the Play Store app first, the web page when no app takes
 * market: links. summary holds the package name.
 */
public class StoreItemClickListener implements AdapterView.OnItemClickListener {
    public final ExitActivity activity;
    public final ArrayList<SettingsEntry> apps;

    public StoreItemClickListener(ExitActivity activity, ArrayList<SettingsEntry> apps) {
        this.activity = activity;
        this.apps = apps;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String packageName = apps.get(position).summary;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
