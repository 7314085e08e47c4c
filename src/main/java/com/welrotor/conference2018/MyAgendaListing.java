/*
 * Lists the agenda rows read from DataBaseHelperChecklist, one line each. A tap starts either
 * SpeakerQuestion or PageLayoutFull and passes the tapped row's first column as "pageID". Which
 * screen it starts depends on the "type" extra of the intent that opened this screen.
 */
package com.welrotor.conference2018;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/** The user's agenda by date and time; a tap asks the speaker (type 3) or opens the session's page. */
public class MyAgendaListing extends Screen {
    /**
     * Kept after onCreate so that a tap at position n reads row n, in the same order as the lines.
     */
    String[][] agenda;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBaseHelperChecklist db = new DataBaseHelperChecklist(this, dataPath);
        db.openDataBase();
        agenda = db.getAgenda();
        db.close();
        List<String> lines = new ArrayList<String>();
        for (String[] item : agenda) {
            // A row with column 3 "Day", 1 "09:00", 2 "10:00" and 5 "Talk" becomes "Day", then on
            // the next line "09:00 - 10:00  Talk".
            lines.add(item[3] + "\n" + item[1] + " - " + item[2] + "  " + item[5]);
        }
        showTitle(settings.getString("MyAgenda", "My Agenda"), "");
        showList(lines, "Your agenda is empty.");
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent;
        // A missing extra gives 4, so only a caller passing exactly 3 gets the question screen.
        if (getIntent().getIntExtra("type", 4) == 3) {
            intent = new Intent(this, SpeakerQuestion.class);
            intent.putExtra("qTo", "na");
            intent.putExtra("info", "");
        } else {
            intent = new Intent(this, PageLayoutFull.class);
            intent.putExtra("parentID", "0");
            intent.putExtra("source", 1);
        }
        intent.putExtra("pageID", agenda[position][0]);
        startActivity(intent);
    }
}
