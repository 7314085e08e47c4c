/*
 * Robolectric tests for the NavigationFull listing screen. A listing is either opened from the
 * home screen's left menu button or built directly from an Intent carrying parentID and search
 * extras. Items are tapped by title through tap, which searches the button strip first and then
 * the list. Each check compares the started Intent's target class, or the text that target shows
 * through Host.shown, against the stub content that publish loaded. The "releaseInfo" preferences
 * supply the card id and token that web items put into their URLs.
 */
package com.welrotor.conference2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NavigationFullTest {
    SharedPreferences settings;
    MainActivity home;

    @Before
    public void openHome() throws Exception {
        Host.publish();
        Host.startCms();
        // Mode 0 is Context.MODE_PRIVATE. This is the same preferences file the app reads its
        // settings from.
        settings = RuntimeEnvironment.getApplication().getSharedPreferences("releaseInfo", 0);
        home = Host.home();
    }

    NavigationFull programme() {
        // Tapping the home screen's left menu button starts the programme listing, which next then
        // builds.
        home.findViewById(R.id.leftMenuButton).performClick();
        return Host.next(home, NavigationFull.class);
    }

    /**
     * The listing is built directly rather than reached through menus. parentID selects whose
     * children it shows, and search 1 versus 0 switches between grouped and flat lists, as the
     * search test shows.
     */
    static NavigationFull listing(int parentID, int search) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NavigationFull.class);
        intent.putExtra("parentID", parentID).putExtra("search", search).putExtra("side", "side").putExtra("searchString", "");
        return Robolectric.buildActivity(NavigationFull.class, intent).setup().get();
    }

    /** Taps an item of a listing, shown as buttons or as a list, and returns what it started. */
    static Intent tap(NavigationFull listing, String title) {
        // The buttons are checked first. Every child of linear is cast to Button, so any other
        // kind of child would throw a ClassCastException.
        LinearLayout buttons = listing.linear;
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (((Button) buttons.getChildAt(i)).getText().toString().equals(title)) {
                buttons.getChildAt(i).performClick();
                // The result is null when the tap starts nothing, for example when it opens a
                // dialog or reloads the listing in place. Several tests assert exactly that.
                return shadowOf(listing).getNextStartedActivity();
            }
        }
        ListView list = listing.lv;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((NavigationFullSearch) list.getAdapter().getItem(i)).getName().equals(title)) {
                // The item is clicked with no row view, and with both position and id equal to the
                // row index.
                list.performItemClick(null, i, i);
                return shadowOf(listing).getNextStartedActivity();
            }
        }
        // Reaching this point means neither the buttons nor the list hold the title.
        throw new AssertionError("no item " + title);
    }

    @Test
    public void aParentWithButtonsShowsItsItemsAsButtonsUnderItsBanner() {
        NavigationFull programme = programme();
        // The programme listing shows 14 buttons. The ll_011 container is hidden while the banner
        // stays visible.
        assertEquals(14, programme.linear.getChildCount());
        assertEquals("Day one", ((Button) programme.linear.getChildAt(0)).getText().toString());
        assertEquals(View.GONE, programme.findViewById(R.id.ll_011).getVisibility());
        assertEquals(View.VISIBLE, programme.findViewById(R.id.bannerImage).getVisibility());
    }

    @Test
    public void searchesListPeopleUnderLettersAndCompaniesUnderCategories() {
        // With search 1, parent 6 groups companies under their category headings and parent 4
        // groups people under their initial letters. With search 0, parent 6 lists the companies
        // flat.
        assertTrue(Host.shown(listing(6, 1)).contains("Gold\nAnalytical Ltd\nNavy Labs\nSilver\nBletchley"));
        assertTrue(Host.shown(listing(4, 1)).contains("L\nAda Lovelace\nT\nAlan Turing"));
        assertTrue(Host.shown(listing(6, 0)).contains("Analytical Ltd\nBletchley\nNavy Labs"));
    }

    @Test
    public void eachItemTypeOpensWhatItSays() throws Exception {
        String cms = "http://localhost:8085";
        // Only when bcID and bcToken are set do the web items carry userAPIKey. The stored token
        // reappears verbatim in the expected URLs below.
        settings.edit().putInt("bcID", 101).putString("bcToken", "key-ada-101").commit();
        // Each row holds the parent listing, the item title, the screen class the tap must start,
        // and text that screen must show.
        Object[][] items = {
                {2, "Vote", MyAgendaListing.class, "Lunch with Alan"},
                {2, "Day one", NavigationFull.class, "Opening keynote\nWorkshop\nClosing panel\nMy table\nThemes"},
                {2, "Keynotes", NavigationFull.class, "Filter by: Keynotes - \nOpening keynote\nClosing panel\n"},
                {2, "All speakers", NavigationFullSpeaker.class, "Ada Lovelace"},
                {2, "Rooms", GoogleMapDisplay.class, "geo:51.5033,-0.1195"},
                {2, "Papers", DocumentSearch.class, "Programme booklet"},
                {2, "Cards", BusinessCardDetails.class, "Contacts"},
                {2, "Now on", NavigationFull.class, "Opening keynote\nWorkshop\nClosing panel\nLeadership"},
                {2, "Feedback", WebDisplay.class, cms + "/feedback/view/5?userAPIKey=key-ada-101"},
                {2, "Tweets", WebDisplay.class, cms + "/twitter/feed/3?userAPIKey=key-ada-101"},
                {2, "Notes", Notes.class, "Notes"},
                {2, "Website", WebDisplay.class, cms + "/site"},
                {20, "Opening keynote", PageLayoutFull.class, "2030-06-01 09:00 - 10:00\nAda Lovelace on engines that compute."},
                {20, "Workshop", SpeakerQuestion.class, "Question to"},
                {20, "Closing panel", WebDisplay.class, cms + "/web/session/book/203?userAPIKey=key-ada-101&eventID=1&eventAPIKey=event-key-1"},
                {20, "My table", PageLayoutFull.class, "Your seat at dinner: table 12."},
                {4, "Ada Lovelace", PageLayoutFullSpeaker.class, "Wrote the first program."},
        };
        // One listing per parent, as after Back: its buttons act on its own rows after My Agenda and after other listings.
        Map<Integer, NavigationFull> listings = new HashMap<>();
        for (Object[] item : items) {
            // computeIfAbsent builds a listing for each parent on first use and reuses it
            // afterwards. This checks that taps still act on the listing's own rows after it has
            // already started other screens.
            Intent intent = tap(listings.computeIfAbsent((Integer) item[0], parentID -> listing(parentID, 0)), (String) item[1]);
            // The item title is the failure message, so a wrong target names the item at fault.
            assertEquals(item[1].toString(), ((Class<?>) item[2]).getName(), intent.getComponent().getClassName());
            // The unchecked cast is sound because every class in the table is an Activity. The
            // target is built from the real Intent so it shows its actual content.
            String shown = Host.shown(Robolectric.buildActivity((Class<? extends Activity>) item[2], intent).setup().get());
            assertTrue(item[1] + " shows " + shown, shown.contains((String) item[3]));
        }
        // Parent 17 holds documents. Its tap must start nothing at first, then start PDFView once
        // the file has downloaded, handing on the file with the PDF type.
        NavigationFull documents = listing(17, 0);
        assertTrue(Host.shown(Host.downloaded(documents, tap(documents, "Keynote slides"))).contains("keynote.pdf application/pdf"));
    }

    @Test
    public void searchProgrammeAsksForATermAndListsTheSessionsThatHoldIt() throws Exception {
        NavigationFull programme = programme();
        // Search Programme opens a dialog instead of starting a screen.
        assertEquals(null, tap(programme, "Search Programme"));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("Keynote");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The search runs in the background, so the test waits until a started activity is queued
        // before opening it.
        Host.waitFor(() -> shadowOf(programme).peekNextStartedActivity() != null);
        String shown = Host.shown(Host.next(programme, search.class));
        // A session whose title holds the term is listed, and one without it is not.
        assertTrue(shown, shown.contains("Opening keynote\n") && !shown.contains("Workshop"));
    }

    @Test
    public void backClimbsTheParentsAndTheBarButtonsMove() {
        NavigationFull day = listing(20, 0);
        // Themes reloads this listing in place with that parent's children instead of starting a
        // new screen.
        assertEquals(null, tap(day, "Themes"));
        assertTrue(Host.shown(day).contains("Leadership"));
        // Each Back climbs one parent, from the Themes children to 20 and then to 2, which has the
        // programme's 14 buttons. At the top, Back finishes the activity.
        day.onBackPressed();
        assertEquals(20, day.parentID.intValue());
        day.onBackPressed();
        assertEquals(2, day.parentID.intValue());
        assertEquals(14, day.linear.getChildCount());
        day.onBackPressed();
        assertTrue(day.isFinishing());

        day = listing(20, 0);
        // The day and theme bar buttons start new listings for parents 9 and 10.
        day.findViewById(R.id.dayButton).performClick();
        assertEquals(9, shadowOf(day).getNextStartedActivity().getIntExtra("parentID", 0));
        day.findViewById(R.id.themeButton).performClick();
        assertEquals(10, shadowOf(day).getNextStartedActivity().getIntExtra("parentID", 0));
        // The right menu button changes this listing in place to parent 6, the sponsors.
        day.findViewById(R.id.rightMenuButton).performClick();
        assertEquals(6, day.parentID.intValue());
        assertTrue(Host.shown(day).contains("Navy Labs"));
        NavigationFull sponsors = listing(6, 0);
        // A listing of parent 6 relabels the bar, with right reading "Home" and left reading "The
        // Programme".
        assertEquals("Home", ((Button) sponsors.findViewById(R.id.rightMenuButton)).getText().toString());
        assertEquals("The Programme", ((Button) sponsors.findViewById(R.id.leftMenuButton)).getText().toString());
        day.findViewById(R.id.leftMenuButton).performClick();
        assertEquals(2, shadowOf(day).getNextStartedActivity().getIntExtra("parentID", 0));
        // The logo goes back to the main screen.
        day.findViewById(R.id.logo).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(day).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theChatItemAsksForALoginThenOpensTheContactList() throws Exception {
        NavigationFull programme = programme();
        // Chat opens a login dialog whose fields are the activity's input and pw.
        assertEquals(null, tap(programme, "Chat"));
        programme.input.setText("ada@example.org");
        programme.pw.setText("engine");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> shadowOf(programme).peekNextStartedActivity() != null);
        // After the login is accepted, the connection service is started before the contact list
        // opens, and "registered" is stored as "yes".
        assertEquals(RoosterConnectionService.class.getName(), shadowOf(programme).getNextStartedService().getComponent().getClassName());
        assertTrue(Host.shown(Host.next(programme, ContactListActivity.class)).contains("Ada Lovelace"));
        assertEquals("yes", settings.getString("registered", ""));
    }
}
