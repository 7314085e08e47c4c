/*
 * Loads the person for the numeric "pageID" with getUserInfo, passing userSort. It shows column 3
 * as the title, 9 as the text and 10 as the image, or a fallback when no row comes back.
 */
package com.welrotor.conference2018;

import android.os.Bundle;

/** The person of "pageID" (a user id): name, position, company, biography and photo. */
public class PageLayoutFullSpeaker extends Screen {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBaseHelperNEW db = new DataBaseHelperNEW(this, dataPath);
        db.openDataBase();
        String[][] user = db.getUserInfo(Integer.parseInt(getIntent().getStringExtra("pageID")), getIntent().getStringExtra("userSort"));
        db.close();
        if (user.length == 0) {
            showTitle("", "");
            showPage("This person is not available.", "");
            return;
        }
        String[] u = user[0];
        // Joins column 16 and column 12: "A" and "B" give "A, B", and an empty column 12 gives
        // just "A".
        showTitle(u[3], u[16] + (u[12].length() > 0 ? ", " + u[12] : ""));
        showPage(u[9], u[10]);
    }
}
