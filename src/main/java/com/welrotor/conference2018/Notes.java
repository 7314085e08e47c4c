/*
 * Edits one free-text note stored under the "notes" key in the shared settings. The note is loaded
 * on create and written back on every pause.
 */
package com.welrotor.conference2018;

import android.os.Bundle;
import android.widget.EditText;

/** The user's notes, kept in the settings when the screen is left. */
public class Notes extends Screen {
    EditText notes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle(settings.getString("Notes", "Notes"), "");
        notes = new EditText(this);
        // Puts the text at the top of the area that fill gives it.
        notes.setGravity(android.view.Gravity.TOP);
        notes.setText(settings.getString("notes", ""));
        fill(notes);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // commit writes synchronously, so the note is stored before the screen goes.
        settings.edit().putString("notes", notes.getText().toString()).commit();
    }
}
