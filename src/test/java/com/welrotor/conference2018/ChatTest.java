/*
 * Robolectric tests for the chat start path. A registered user's home starts
 * RoosterConnectionService, whose thread logs in to a running server, and destroying the service
 * returns the state to DISCONNECTED. A wrong token must end the thread with the state
 * DISCONNECTED. The contact list must filter chat users by a search. The state is observed only
 * through the static RoosterConnectionService.getState.
 */
package com.welrotor.conference2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Needs the chat server of stubs/chat-server.sh running. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    SharedPreferences settings;

    /**
     * Stores the settings that make the home treat the user as registered, and that
     * RoosterConnection reads: a chat id on domain localhost, and the token used as the password.
     */
    @Before
    public void registered() throws Exception {
        Host.publish();
        settings = RuntimeEnvironment.getApplication().getSharedPreferences("releaseInfo", 0);
        settings.edit().putString("dataPath", RuntimeEnvironment.getApplication().getFilesDir() + "/").putString("registered", "yes").putString("chatIDComplete", "ada@localhost").putString("bcToken", "key-ada-101").commit();
    }

    /**
     * Robolectric records the start without running the service. This helper checks that the
     * recorded start names RoosterConnectionService, then drives create and startCommand by hand
     * with the same intent.
     */
    ServiceController<RoosterConnectionService> serviceTheHomeStarts() throws Exception {
        MainActivity home = Host.home();
        Intent started = shadowOf(home).getNextStartedService();
        assertEquals(RoosterConnectionService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(RoosterConnectionService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void aRegisteredUsersHomeStartsTheChatWhichLogsIn() throws Exception {
        ServiceController<RoosterConnectionService> service = serviceTheHomeStarts();
        Host.waitFor(() -> RoosterConnectionService.getState() == RoosterConnection.ConnectionState.AUTHENTICATED);
        // destroy runs onDestroy, whose helper thread waits for the connect thread and then
        // disconnects.
        service.destroy();
        Host.waitFor(() -> RoosterConnectionService.getState() == RoosterConnection.ConnectionState.DISCONNECTED);
    }

    @Test
    public void aWrongPasswordLeavesTheChatDisconnected() throws Exception {
        settings.edit().putString("bcToken", "not-the-key").commit();
        RoosterConnectionService service = serviceTheHomeStarts().get();
        // Waits at most 20 seconds. The rejected login makes connect disconnect and rethrow, and
        // the thread logs the error and ends.
        service.thread.join(20000);
        assertFalse(service.thread.isAlive());
        assertEquals(RoosterConnection.ConnectionState.DISCONNECTED, RoosterConnectionService.getState());
    }

    @Test
    public void theContactListShowsTheChatUsersWhoseNameHoldsTheSearch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactListActivity.class).putExtra("searchString", "lov");
        String shown = Host.shown(Robolectric.buildActivity(ContactListActivity.class, intent).setup().get());
        // The message shows what was rendered if the check fails. A matching contact shows its
        // name and company on two lines, and a user whose name lacks "lov" must not appear.
        assertTrue(shown, shown.contains("Ada Lovelace\nAnalytical Ltd") && !shown.contains("Turing"));
    }
}
