package com.welrotor.conference2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The screens the menus open, beyond what they show when opened. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    MainActivity home;

    @Before
    public void openHome() throws Exception {
        Host.publish();
        Host.startCms();
        home = Host.home();
    }

    <T extends Activity> T open(String sideItem, Class<T> type) {
        // Tapping the side item on the home screen yields the Intent, and the target is built and
        // set up from it.
        return Robolectric.buildActivity(type, HomeTest.tap(home, sideItem)).setup().get();
    }

    @Test
    public void aDocumentIsDownloadedWhenMissingAndHandedToTheViewerOrSaidToBeMissing() throws Exception {
        Host.sql("UPDATE abstract SET url = 'http://localhost:8085/files/missing.pdf' WHERE id = 2");
        DocumentSearch documents = open("Documents", DocumentSearch.class);
        documents.getListView().performItemClick(null, 0, 0);
        // The first document downloads and is handed to the viewer as application/pdf.
        assertTrue(Host.shown(Host.downloaded(documents, shadowOf(documents).getNextStartedActivity())).contains("programme.pdf application/pdf"));
        documents.getListView().performItemClick(null, 1, 1);
        // For the failed download the viewer is still started, but it shows a toast and finishes
        // itself.
        PDFView missing = Host.downloaded(documents, shadowOf(documents).getNextStartedActivity());
        assertEquals("The document is not available.", ShadowToast.getTextOfLatestToast());
        assertTrue(missing.isFinishing());
    }

    @Test
    public void aDocumentMenuWithNothingUnderItOpensTheDownloadedDocuments() throws Exception {
        DocumentSearch documents = open("Documents", DocumentSearch.class);
        documents.getListView().performItemClick(null, 0, 0);
        Host.downloaded(documents, shadowOf(documents).getNextStartedActivity());
        // The first document is downloaded before the menu children of parent 17 are deleted.
        // Documents then opens Briefcase, which lists the file already on disk.
        Host.sql("DELETE FROM menu WHERE parentID = 17");
        assertTrue(Host.shown(open("Documents", Briefcase.class)).contains("programme.pdf"));
    }

    @Test
    public void theAgendaAsksTheSpeakerOfATappedSession() throws Exception {
        // The agenda needs a bcID to list the sessions booked for that card.
        home.settings.edit().putInt("bcID", 101).commit();
        MyAgendaListing agenda = open("Ask about a session", MyAgendaListing.class);
        assertTrue(Host.shown(agenda).contains("Saturday 01 Jun 2030\n09:00 - 10:00  Opening keynote"));
        agenda.getListView().performItemClick(null, 0, 0);
        Intent ask = shadowOf(agenda).getNextStartedActivity();
        assertEquals(SpeakerQuestion.class.getName(), ask.getComponent().getClassName());
        // pageID travels as a String extra, not an int.
        assertEquals("201", ask.getStringExtra("pageID"));
    }

    @Test
    public void notesAreKeptWhenLeftAndShownAgain() {
        ActivityController<Notes> first = Robolectric.buildActivity(Notes.class, HomeTest.tap(home, "Notes")).setup();
        first.get().notes.setText("Bring slides");
        // The first screen is torn down completely before a second is opened, so the note must
        // survive a full pause, stop and destroy.
        first.pause().stop().destroy();
        assertEquals("Bring slides", ((EditText) open("Notes", Notes.class).notes).getText().toString());
    }

    @Test
    public void theOwnCardListsTheSavedContactsAndOpensOne() throws Exception {
        // The contact is written straight into the database at the home screen's dataPath setting,
        // bypassing the UI.
        DataBaseHelperChecklist own = new DataBaseHelperChecklist(home, home.settings.getString("dataPath", ""));
        own.openDataBase();
        own.insertContact("Grace", "Hopper", "Delegate", "Navy Labs", "", "grace@example.org", "", "", "", "", "", "", "", 1);
        own.close();
        BusinessCardDetails card = open("My card", BusinessCardDetails.class);
        // The action button switches the card screen to its list of saved contacts.
        card.findViewById(R.id.actionButton).performClick();
        assertTrue(Host.shown(card).contains("Grace Hopper\nNavy Labs"));
        card.getListView().performItemClick(null, 0, 0);
        assertTrue(Host.shown(Host.next(card, BusinessCardDetails.class)).contains("grace@example.org"));
    }

    @Test
    public void aSearchWithNoMatchSaysSo() {
        // The extras id, orig and info drive the search screen directly, and the term matches
        // nothing in the stub programme.
        Intent intent = new Intent(home, search.class).putExtra("id", "SearchProgramme").putExtra("orig", "main").putExtra("info", "zebra");
        assertTrue(Host.shown(Robolectric.buildActivity(search.class, intent).setup().get()).contains("Nothing in the programme matches \"zebra\"."));
    }
}
