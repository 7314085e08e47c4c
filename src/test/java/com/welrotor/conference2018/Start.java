/*
 * Runs under Robolectric, so the activity and its views exist in a simulated Android runtime, and
 * prints what the home screen shows to standard output instead of asserting on it; the test fails
 * only if a call throws.
 */
package com.welrotor.conference2018;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The README's start: the host's part (the CMS's content in place, the CMS stand-in running), then the event chosen and its home printed. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Host.publish();
        Host.startCms();
        MainActivity home = Host.home();
        // Needs welcomeText to hold at least one entry, and dateInfo to be a TextView.
        System.out.println("Home of " + home.welcomeText[0] + ", " + ((TextView) home.findViewById(R.id.dateInfo)).getText());
        LinearLayout side = (LinearLayout) home.findViewById(R.id.linear);
        // Every child of the side layout is cast to Button, so any other view type throws
        // ClassCastException and fails the test.
        for (int i = 0; i < side.getChildCount(); i++) {
            System.out.println("  side menu: " + ((Button) side.getChildAt(i)).getText());
        }
        for (int id : new int[]{R.id.leftMenuButton, R.id.rightMenuButton, R.id.webButtonHL}) {
            Button button = (Button) home.findViewById(id);
            // Hidden buttons are skipped, and the resource entry name labels each printed line,
            // such as "leftMenuButton: …".
            if (button.getVisibility() == View.VISIBLE) {
                System.out.println("  " + home.getResources().getResourceEntryName(id) + ": " + button.getText());
            }
        }
    }
}
