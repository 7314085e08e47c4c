package com.welrotor.conference2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void publish() throws Exception {
        Host.publish();
    }

    @Test
    public void theChosenEventsHomeShowsItsMenuButtonsAndNotificationCount() throws Exception {
        MainActivity home = Host.home();
        LinearLayout side = (LinearLayout) home.findViewById(R.id.linear);
        assertEquals(22, side.getChildCount());
        assertEquals("Notifications", ((Button) side.getChildAt(0)).getText().toString());
        assertEquals("The Programme", ((Button) home.findViewById(R.id.leftMenuButton)).getText().toString());
        assertEquals("Sponsors", ((Button) home.findViewById(R.id.rightMenuButton)).getText().toString());
        Button bell = (Button) home.findViewById(R.id.webButtonHL);
        assertEquals(View.VISIBLE, bell.getVisibility());
        assertEquals("2", bell.getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.gridview).getVisibility());
        assertTrue(((TextView) home.findViewById(R.id.dateInfo)).getText().length() == 8);
    }
}
