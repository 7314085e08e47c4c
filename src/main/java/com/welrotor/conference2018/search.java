/*
 * Queries DataBaseHelperNEW.searchProgramme with the stored event id (1 by default) and the "info"
 * term, then lists column 3 of each row. A tap opens PageLayoutFull for that row's first column.
 */
package com.welrotor.conference2018;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/** The sessions of the event whose title or text holds the term "info". */
public class search extends Screen {
    /**
     * Kept so that a tap at position n reads row n.
     */
    String[][] sessions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String term = getIntent().getStringExtra("info");
        DataBaseHelperNEW db = new DataBaseHelperNEW(this, dataPath);
        db.openDataBase();
        sessions = db.searchProgramme(settings.getInt("eventID", 1), term);
        db.close();
        List<String> lines = new ArrayList<String>();
        for (String[] session : sessions) {
            lines.add(session[3]);
        }
        // The term appears as the subtitle. A null term hides the subtitle and reads as "null" in
        // the empty message.
        showTitle("Search Programme", term);
        showList(lines, "Nothing in the programme matches \"" + term + "\".");
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(this, PageLayoutFull.class);
        intent.putExtra("parentID", "0");
        intent.putExtra("pageID", sessions[position][0]);
        intent.putExtra("source", 1);
        startActivity(intent);
    }
}
