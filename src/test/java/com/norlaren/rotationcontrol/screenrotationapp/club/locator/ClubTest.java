/*
 * Robolectric checks of the app's recommendation screens, driven through AppDriver, whose
 * startServer() runs before every test. Each test opens a screen with open(), reads its views or
 * the dialog it raised, and checks the activity it starts. The app names the screens show are
 * compared with CLUB_APPS after sorting, because the home row shows its entries in shuffled order.
 * The offline test calls AppDriver.offline() before opening any screen, so each screen it opens
 * must take its no-network path.
 */
package com.norlaren.rotationcontrol.screenrotationapp.club.locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norlaren.rotationcontrol.screenrotationapp.club.locator.Util.HorizontalListView;
import com.norlaren.rotationcontrol.screenrotationapp.club.locator.activities.StartActivity;
import com.norlaren.rotationcontrol.screenrotationapp.club.locator.clubapps.Club_Intruction;
import com.norlaren.rotationcontrol.screenrotationapp.club.locator.clubapps.ExitActivity;

import app.model.SettingsEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClubTest {
    /** The stand-in server's apps, this one left out. */
    private static final List<String> CLUB_APPS = Arrays.asList("Level Tool", "Night Light", "Quick Notes");

    @Before
    public void startServer() {
        AppDriver.startServer();
    }

    /**
     * Casts what AppDriver.open returns to the requested screen class and runs AppDriver.settle()
     * before handing it back, so the callers' assertions only run after that step.
     */
    private static <T> T open(Class<T> screen) {
        T activity = screen.cast(AppDriver.open(new Intent(AppDriver.app(), screen)));
        AppDriver.settle();
        return activity;
    }

    private static HorizontalListView row(StartActivity start) {
        return start.findViewById(R.id.front_page_horizontallistView);
    }

    /**
     * Reads a text view inside a shown dialog by id; a missing id gives a NullPointerException
     * rather than a failed assertion.
     */
    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void recommendedRowShowsTheServersAppsWithNamesAndIcons() {
        HorizontalListView row = row(open(StartActivity.class));
        List<String> names = new ArrayList<>();
        // Only children the row has laid out are counted, so all three apps must be present as
        // children for the sorted list to match.
        for (int i = 0; i < row.row.getChildCount(); i++) {
            View item = row.row.getChildAt(i);
            names.add(((TextView) item.findViewById(R.id.bottom_name)).getText().toString());
            assertNotNull(((ImageView) item.findViewById(R.id.bottom_icon)).getDrawable());
        }
        // Sorting removes the shuffle, so the alphabetical CLUB_APPS can be compared as a list.
        Collections.sort(names);
        assertEquals(CLUB_APPS, names);
    }

    @Test
    public void tappingARecommendedAppAsksThenOpensItsStorePage() {
        StartActivity start = open(StartActivity.class);
        // The test relies on child 0 of the row showing shuffledApps.get(0), so the dialog's title
        // and the store link can both be predicted from that entry.
        SettingsEntry first = start.shuffledApps.get(0);
        row(start).row.getChildAt(0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to open " + first.title + " in Google Play Store?", text(dialog, android.R.id.message));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's button handler runs through the main looper, so the looper is idled before
        // the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + first.summary, shadowOf(start).getNextStartedActivity().getDataString());
    }

    @Test
    public void instructionsPageLoadsThePrivacyAddress() {
        StartActivity start = open(StartActivity.class);
        start.findViewById(R.id.ad_txt).performClick();
        Club_Intruction page = (Club_Intruction) AppDriver.next(start);
        // The expected page is CLUB_SERVER with "/privacy.html" appended; if the variable is
        // unset, getenv gives null and the expected string starts with "null".
        assertEquals(System.getenv("CLUB_SERVER") + "/privacy.html", shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void offlineTheRowHidesThePrivacyPageToastsAndTheExitAlertLeaves() {
        AppDriver.offline();
        assertEquals(View.GONE, open(StartActivity.class).horizontalLayout.getVisibility());
        // The instruction page is opened only for its toast; the activity itself is not checked.
        open(Club_Intruction.class);
        assertEquals("Please Check Your Network Connection", ShadowToast.getTextOfLatestToast());
        ExitActivity exit = open(ExitActivity.class);
        assertEquals(View.GONE, exit.linkLayout.getVisibility());
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title is looked up under the appcompat alertTitle id because the dialog is an
        // androidx AlertDialog.
        assertEquals("Alert!", text(alert, androidx.appcompat.R.id.alertTitle));
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(exit.isFinishing());
    }

    @Test
    public void exitGridListsTheServersAppsAndATapOpensTheStorePage() {
        ExitActivity exit = open(ExitActivity.class);
        GridView grid = exit.findViewById(R.id.bottom_gridview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Passing a null convertView makes the adapter build every cell, including cells the
            // grid has not laid out, so all entries are read.
            View cell = grid.getAdapter().getView(i, null, grid);
            names.add(((TextView) cell.findViewById(R.id.exit_name)).getText().toString());
        }
        Collections.sort(names);
        assertEquals(CLUB_APPS, names);
        // The click is at position 1 with id 1 and no view; the expected URI comes from the
        // adapter's item at the same position.
        grid.performItemClick(null, 1, 1);
        SettingsEntry tapped = (SettingsEntry) grid.getAdapter().getItem(1);
        assertEquals("market://details?id=" + tapped.summary, shadowOf(exit).getNextStartedActivity().getDataString());
    }

    @Test
    public void exitYesFinishesAndNoReturnsToStart() {
        ExitActivity exit = open(ExitActivity.class);
        exit.yesButton.performClick();
        assertTrue(exit.isFinishing());
        // A fresh ExitActivity is opened because the first one is already finishing after Yes.
        exit = open(ExitActivity.class);
        exit.noButton.performClick();
        assertTrue(exit.isFinishing());
        assertEquals(StartActivity.class.getName(), AppDriver.target(shadowOf(exit).getNextStartedActivity()));
    }
}
