/*
 * Launches the app and follows every screen it opens, printing the last one's class and visible
 * texts, so its output depends on the app's state.
 */
package com.norlaren.rotationcontrol.screenrotationapp.club.locator;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric (see README): opens the launcher activity as Android does,
 * follows the screens it opens, and prints the one left on screen with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() {
        Activity screen = AppDriver.launch();
        // AppDriver.next returns null once the current screen starts nothing, which ends the walk;
        // each new screen is settled before it is asked again.
        for (Activity next = AppDriver.next(screen); next != null; next = AppDriver.next(screen)) {
            screen = next;
            AppDriver.settle();
        }
        System.out.println("On screen: " + screen.getClass().getName());
        for (String text : AppDriver.texts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
