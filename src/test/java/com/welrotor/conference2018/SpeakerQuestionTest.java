package com.welrotor.conference2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SpeakerQuestionTest {
    SharedPreferences settings;
    SpeakerQuestion form;

    @Before
    public void openTheForm() throws Exception {
        Host.publish();
        Host.startCms();
        settings = RuntimeEnvironment.getApplication().getSharedPreferences("releaseInfo", 0);
        // This is stored before the form opens, so the form reads it into the name field.
        settings.edit().putString("userName", "Grace Hopper").commit();
        MainActivity home = Host.home();
        form = Robolectric.buildActivity(SpeakerQuestion.class, HomeTest.tap(home, "Ask the speaker")).setup().get();
    }

    void ask(String question) {
        form.mEditText_question.setText(question);
        form.findViewById(R.id.submitButton).performClick();
    }

    @Test
    public void aQuestionToAChosenSpeakerReachesTheCmsAndClosesTheForm() throws Exception {
        assertEquals("Grace Hopper", form.mEditText_name.getText().toString());
        EditText to = form.mEditText_to;
        // A touch down on the recipient field opens a chooser dialog. Choosing item 1 fills the
        // field and sets pageID to "202".
        to.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("Alan Turing - Workshop", to.getText().toString());
        assertEquals("202", form.pageID);
        form.mEditText_comp.setText("Navy Labs");
        ask("Can it be broken?");
        // The submission runs in the background, and a successful one closes the form.
        Host.waitFor(() -> form.isFinishing());
        assertEquals("Your question has been submitted.", ShadowToast.getTextOfLatestToast());
        // The record gets one line per accepted submission, so the last line is this one.
        String kept = Host.recorded().get(Host.recorded().size() - 1);
        assertTrue(kept, kept.contains("\"pageID\": \"202\"") && kept.contains("question for:Alan Turing - Workshop<br><br>Can it be broken?")
                && kept.contains("\"userCompany\": \"Navy Labs\"") && kept.contains("\"userName\": \"Grace Hopper\""));
    }

    @Test
    public void anEmptyQuestionIsNotSentAndARefusingOrUnreachableCmsKeepsTheForm() throws Exception {
        // This count is compared at the end to show that no attempt reached the record.
        int before = Host.recorded().size();
        // An empty question is rejected with a toast before any request is made.
        ask("");
        assertEquals("Please enter a question and the person you ask it to.", ShadowToast.getTextOfLatestToast());
        for (String[] failure : new String[][]{{"EventApiKey", "no-such-event"}, {"CMS_URL", "http://localhost:9"}}) {
            // Clearing the toasts makes waitFor see only this attempt's toast.
            ShadowToast.reset();
            settings.edit().putString(failure[0], failure[1]).commit();
            ask("Anyone there?");
            // String.valueOf turns a missing toast into "null", so the check stays false without
            // throwing.
            Host.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("There was a problem"));
            assertFalse(failure[0], form.isFinishing());
            assertEquals("Anyone there?", form.mEditText_question.getText().toString());
        }
        // Neither failure added a line to the record.
        assertEquals(before, Host.recorded().size());
    }
}
