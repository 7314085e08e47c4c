/*
 * Robolectric tests of the home screen, MainActivity, and the screens its buttons open. They run
 * against data set up by Host.publish and a CMS started by Host.startCms. Each test builds a home
 * with Host.home and acts on buttons, side menu items or tiles. It then checks the intent that was
 * started and, where useful, builds that activity and reads what Host.shown reports. Login tests
 * wait with Host.waitFor because the CMS answer arrives asynchronously. State carries through the
 * "releaseInfo" settings and the user.db file, which the login test clears between rounds.
 */
package com.welrotor.conference2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    SharedPreferences settings;

    /**
     * Runs before each test, so every test starts from freshly published data and a running CMS.
     */
    @Before
    public void publish() throws Exception {
        Host.publish();
        Host.startCms();
        settings = RuntimeEnvironment.getApplication().getSharedPreferences("releaseInfo", 0);
    }

    /** Taps the side menu item of that title and returns what it started. */
    static Intent tap(MainActivity home, String title) {
        LinearLayout side = (LinearLayout) home.findViewById(R.id.linear);
        for (int i = 0; i < side.getChildCount(); i++) {
            if (((Button) side.getChildAt(i)).getText().toString().equals(title)) {
                side.getChildAt(i).performClick();
                // getNextStartedActivity consumes the recorded intent, so each call returns the
                // intent of this tap only.
                return shadowOf(home).getNextStartedActivity();
            }
        }
        // An unknown title fails here, instead of surfacing later as a null intent.
        throw new AssertionError("no side item " + title);
    }

    @Test
    public void theChosenEventsHomeShowsItsMenuButtonsAndNotificationCount() throws Exception {
        MainActivity home = Host.home();
        LinearLayout side = (LinearLayout) home.findViewById(R.id.linear);
        // The published data yields 22 side menu entries, the first being Notifications.
        assertEquals(22, side.getChildCount());
        assertEquals("Notifications", ((Button) side.getChildAt(0)).getText().toString());
        assertEquals("The Programme", ((Button) home.findViewById(R.id.leftMenuButton)).getText().toString());
        assertEquals("Sponsors", ((Button) home.findViewById(R.id.rightMenuButton)).getText().toString());
        Button bell = (Button) home.findViewById(R.id.webButtonHL);
        // The bell is visible and shows the notification count as its text, here 2.
        assertEquals(View.VISIBLE, bell.getVisibility());
        assertEquals("2", bell.getText().toString());
        // Without tiles the grid stays hidden and the side menu is used.
        assertEquals(View.GONE, home.findViewById(R.id.gridview).getVisibility());
        // Only the length of the date text is checked, so the result does not depend on the day
        // the test runs.
        assertEquals(8, ((TextView) home.findViewById(R.id.dateInfo)).getText().length());
        assertTrue(((android.widget.ImageView) home.findViewById(R.id.splash_anim_view)).getDrawable() instanceof Animation);
    }

    @Test
    public void tilesShowTheSideMenuAsAGridWithTheNotificationMark() throws Exception {
        // Turns tiles on in the data before the home is built, since the home reads the setting
        // when it is created.
        Host.sql("UPDATE event SET tiles = 1");
        MainActivity home = Host.home();
        GridView grid = (GridView) home.findViewById(R.id.gridview);
        assertEquals(View.GONE, home.findViewById(R.id.sideButton).getVisibility());
        assertEquals(22, grid.getAdapter().getCount());
        // Binding with a null view makes the adapter inflate a fresh tile.
        View tile = grid.getAdapter().getView(0, null, grid);
        assertEquals("Notifications", ((TextView) tile.findViewById(R.id.tileName)).getText().toString());
        // The first item has pending news, so its mark is visible.
        assertEquals(View.VISIBLE, tile.findViewById(R.id.tileNotification).getVisibility());
        // Clicking position 1 must start a listing with the int extra parentID 4.
        grid.performItemClick(tile, 1, 1);
        assertEquals(4, shadowOf(home).getNextStartedActivity().getIntExtra("parentID", 0));
    }

    @Test
    public void eachSideItemOpensWhatItsTypeSays() throws Exception {
        String cms = "http://localhost:8085";
        // Each row gives a side item title, the activity class its tap must start, and text the
        // built screen must show. Web screens are checked by the address they load, including the
        // query string the home appends.
        Object[][] items = {
                {"Notifications", NavigationFull.class, "Room change"},
                {"Speakers", NavigationFull.class, "Alan Turing"},
                {"What's on", NavigationFull.class, "Closing panel"},
                {"Chat", ContactListActivity.class, "Grace Hopper\nNavy Labs"},
                {"Notes", Notes.class, "Notes"},
                {"Documents", DocumentSearch.class, "Keynote slides"},
                {"My Agenda", MyAgendaListing.class, "Your agenda is empty."},
                {"Keynote speaker", PageLayoutFullSpeaker.class, "Keynote speaker, Analytical Ltd\nWrote the first program."},
                {"Website", WebDisplay.class, cms + "/site"},
                {"Feedback", WebDisplay.class, cms + "/feedback/view/5?userAPIKey=none"},
                {"Tweets", WebDisplay.class, cms + "/twitter/feed/3?userAPIKey=none"},
                {"Question wall", WebDisplay.class, cms + "/questions/wall/7?filterEvent=1&userAPIKey=none"},
                {"Exhibitors", NavigationFullSpeaker.class, "Barbara Liskov\nAbstraction Inc\nEdsger Dijkstra"},
                {"My card", BusinessCardDetails.class, "My business card"},
                {"Ask the speaker", SpeakerQuestion.class, "Question to"},
                {"Live questions", WebDisplay.class, cms + "/questions/page/201?userAPIKey="},
                {"Welcome", PageLayoutFull.class, "Doors open at 8:30."},
                {"Venue map", GoogleMapDisplay.class, "geo:51.5033,-0.1195?q=51.5033,-0.1195(Conference%20centre)"},
        };
        MainActivity home = Host.home();
        for (Object[] item : items) {
            // All taps go to the same home, and each round reads only the intent of its own tap.
            Intent intent = tap(home, (String) item[0]);
            assertEquals(item[0].toString(), ((Class<?>) item[1]).getName(), intent.getComponent().getClassName());
            // The started intent is replayed into a fresh activity to see what it shows with those
            // extras.
            Activity screen = Robolectric.buildActivity((Class<? extends Activity>) item[1], intent).setup().get();
            String shown = Host.shown(screen);
            assertTrue(item[0] + " shows " + shown, shown.contains((String) item[2]));
        }
        // This item opens MyAgendaListing with type 3, where a tap in the list asks a speaker
        // instead of opening a page.
        assertEquals(3, tap(home, "Ask about a session").getIntExtra("type", 0));
        // A document item leads, through Host.downloaded, to PDFView starting a viewer for the
        // stored file with the PDF type.
        assertTrue(Host.shown(Host.downloaded(home, tap(home, "Keynote slides"))).contains("keynote.pdf application/pdf"));
    }

    @Test
    public void theBellAndTheBottomButtonsOpenTheirListings() throws Exception {
        MainActivity home = Host.home();
        home.findViewById(R.id.webButtonHL).performClick();
        NavigationFull notifications = Host.next(home, NavigationFull.class);
        assertTrue(Host.shown(notifications).contains("Welcome\nRoom change"));
        // After the bell is used, the web button is visible.
        assertEquals(View.VISIBLE, home.findViewById(R.id.webButton).getVisibility());
        home.findViewById(R.id.leftMenuButton).performClick();
        // The two bottom buttons differ by their extras: a parentID of 2 on the left, a "side" of
        // "bottom" on the right.
        assertEquals(2, shadowOf(home).getNextStartedActivity().getIntExtra("parentID", 0));
        home.findViewById(R.id.rightMenuButton).performClick();
        assertEquals("bottom", shadowOf(home).getNextStartedActivity().getStringExtra("side"));
    }

    @Test
    public void everyLoginTypeChecksItsDetailsWithTheCmsThenOpensTheTappedItem() throws Exception {
        // Each row gives the login type written to the event, the text for the input field, the
        // password text (empty when the type has none), and the user id expected as bcID.
        String[][] logins = {
                {"email&password", "ada@example.org", "engine", "101"},
                {"email", "alan@example.org", "", "102"},
                {"username", "grace", "", "103"},
                {"username&password", "ada", "engine", "101"},
                {"code", "A-102", "", "102"},
                {"eventPassword", "hall-2018", "", "103"},
                {"userPassword", "ada-pass", "", "101"},
        };
        for (String[] login : logins) {
            // Clearing the settings and deleting user.db makes each round start unregistered, so
            // each round gets the login dialog again.
            settings.edit().clear().commit();
            new File(RuntimeEnvironment.getApplication().getFilesDir(), "user.db").delete();
            Host.sql("UPDATE event SET loginType = '" + login[0] + "'");
            MainActivity home = Host.home();
            // While unregistered, the Delegates item starts no activity and opens the login dialog
            // instead.
            assertEquals(null, tap(home, "Delegates"));
            home.input.setText(login[1]);
            home.pw.setText(login[2]);
            // The positive button sends the details. The result arrives later, hence the wait that
            // follows.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Host.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
            assertEquals(login[0], Integer.parseInt(login[3]), settings.getInt("bcID", 0));
            // After login the tapped item opens its listing, with parentID 9.
            assertEquals(9, Host.next(home, NavigationFull.class).parentID.intValue());
        }
        // Waits until the CMS has recorded a registration call for user 101 with status 1.
        Host.waitFor(() -> {
            try {
                return Host.recorded().contains("{\"registration\": 101, \"status\": \"1\"}");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void rightDetailsStoreTheUserWrongDetailsAskAgain() throws Exception {
        MainActivity home = Host.home();
        tap(home, "Delegates");
        // Kept so it can be told apart from the dialog shown again after a rejected login.
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        home.input.setText("ada@example.org");
        home.pw.setText("wrong");
        first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A rejected login shows a new dialog and a toast with the rejection text.
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != first);
        assertEquals("Your login details were not recognised.", ShadowToast.getTextOfLatestToast());
        home.input.setText("ada@example.org");
        home.pw.setText("engine");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        // An accepted login stores the user name, the token RoosterConnection uses as its
        // password, and the chat id.
        assertEquals("Ada Lovelace", settings.getString("userName", ""));
        assertEquals("key-ada-101", settings.getString("bcToken", ""));
        assertEquals("ada@localhost", settings.getString("chatIDComplete", ""));
        // The user's own database now holds the conference entry, personal details with the QR
        // code in column 13, and the agenda.
        DataBaseHelperChecklist own = new DataBaseHelperChecklist(home, settings.getString("dataPath", ""));
        own.openDataBase();
        assertEquals(101, own.getConference(1).intValue());
        assertEquals("QR-ada-101", own.getPersonalDetails()[0][13]);
        String[][] agenda = own.getAgenda();
        own.close();
        // Two agenda rows. The first has its title in column 5, its start time in column 1 and its
        // day heading in column 3, the columns MyAgendaListing puts into each line.
        assertEquals(2, agenda.length);
        assertEquals("Opening keynote", agenda[0][5]);
        assertEquals("09:00", agenda[0][1]);
        assertEquals("Saturday 01 Jun 2030", agenda[0][3]);
    }

    @Test
    public void logoAndInfoGoBackToTheEventsTwitterOpensDocumentOne() throws Exception {
        // Both the logo and the info button open event selection and finish the home.
        for (int button : new int[]{R.id.logo, R.id.infoButton}) {
            MainActivity home = Host.home();
            home.findViewById(button).performClick();
            Host.next(home, EventSelectionStatic.class);
            assertTrue(home.isFinishing());
        }
        MainActivity home = Host.home();
        home.findViewById(R.id.twitterButton).performClick();
        // The twitter button reaches PDFView through a download of the programme document, which
        // must be stored non-empty under dataPath.
        PDFView programme = Host.downloaded(home, shadowOf(home).getNextStartedActivity());
        assertTrue(new File(settings.getString("dataPath", "") + "programme.pdf").length() > 0);
        assertTrue(Host.shown(programme).contains("programme.pdf application/pdf"));
    }

    @Test
    public void aScannedBadgeIsSavedAsAContactAndOpened() throws Exception {
        MainActivity home = Host.home();
        tap(home, "Scan a badge");
        // Without the camera permission, the first tap only requests it, with request code 1.
        assertEquals(1, shadowOf(home).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(home, "Scan a badge");
        // With the permission granted, the second tap starts the ZXing scan intent for a result.
        Intent scan = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        // A scan result naming a user opens that person's business card details, showing name,
        // role and organisation.
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "alan"));
        assertTrue(Host.shown(Host.next(home, BusinessCardDetails.class)).contains("Alan Turing\nWorkshop lead, Bletchley"));
    }
}
