/*
 * Reads people from DataBaseHelperNEW for the numeric "parentID", the "searchString" and the
 * stored event id. It can reorder them by company, then lists them one per line. A tap opens
 * PageLayoutFullSpeaker for the tapped person's first column and passes parentID and userSort
 * along.
 */
package com.welrotor.conference2018;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/** The people of one user type ("parentID"), sorted by "userSort" (company or last name). */
public class NavigationFullSpeaker extends Screen {
    String[][] people;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The match ignores case. A missing extra gives false, because equalsIgnoreCase(null) is
        // false.
        final boolean byCompany = "company".equalsIgnoreCase(intent.getStringExtra("userSort"));
        DataBaseHelperNEW db = new DataBaseHelperNEW(this, dataPath);
        db.openDataBase();
        // parentID must be a decimal string; anything else throws NumberFormatException. The event
        // id defaults to 1.
        people = db.getSpeakerListing(Integer.parseInt(intent.getStringExtra("parentID")), intent.getStringExtra("searchString"),
                settings.getInt("eventID", 1));
        db.close();
        Arrays.sort(people, new Comparator<String[]>() {
            public int compare(String[] a, String[] b) {
                // Arrays.sort on objects is stable. Without company sorting, every pair compares
                // equal and the database order stays. With it, column 4 is compared ignoring case.
                return byCompany ? a[4].compareToIgnoreCase(b[4]) : 0;
            }
        });
        List<String> lines = new ArrayList<String>();
        for (String[] person : people) {
            // Columns 1 and 2 are joined by a space, with column 4 on a second line only when it
            // is non-empty.
            lines.add(person[1] + " " + person[2] + (person[4].length() > 0 ? "\n" + person[4] : ""));
        }
        showTitle(intent.getStringExtra("title"), intent.getStringExtra("subTitle"));
        showList(lines, "Nobody here yet.");
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(this, PageLayoutFullSpeaker.class);
        intent.putExtra("parentID", getIntent().getStringExtra("parentID"));
        // people is the sorted array, so position n matches line n.
        intent.putExtra("pageID", people[position][0]);
        intent.putExtra("userSort", getIntent().getStringExtra("userSort"));
        intent.putExtra("source", 1);
        startActivity(intent);
    }
}
