/*
 * Dismisses the dialog before finishing the activity, so the dialog's window is not left attached
 * to an activity that is going away.
 */
package com.norlaren.rotationcontrol.screenrotationapp.club.locator.listeners;

import android.content.DialogInterface;

import com.norlaren.rotationcontrol.screenrotationapp.club.locator.clubapps.ExitActivity;

/**
 * OK on the exit screen's offline alert: closes the alert and leaves the exit screen.
 */
public class ExitOnClickListener implements DialogInterface.OnClickListener {
    public final ExitActivity activity;

    public ExitOnClickListener(ExitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
