/*
 * Loads the row for the numeric "pageID" through DataBaseHelperNEW.getPageText. It shows column 3
 * as the title, 4 as the text and 6 as the image, or a fallback text when no row comes back.
 */
package com.welrotor.conference2018;

import android.os.Bundle;

/** The page of "pageID": title, time span, text and image. */
public class PageLayoutFull extends Screen {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBaseHelperNEW db = new DataBaseHelperNEW(this, dataPath);
        db.openDataBase();
        String[][] page = db.getPageText(Integer.parseInt(getIntent().getStringExtra("pageID")));
        db.close();
        if (page.length == 0) {
            showTitle("", "");
            showPage("This page is not available.", "");
            return;
        }
        String[] p = page[0];
        // Both stamps need at least 16 characters. In the form yyyy-MM-dd HH:mm:ss, column 14
        // yields its first 16 characters and column 13 its characters 11 to 15, the HH:mm. Shorter
        // values give no subtitle.
        String time = p[14].length() >= 16 && p[13].length() >= 16 ? p[14].substring(0, 16) + " - " + p[13].substring(11, 16) : "";
        showTitle(p[3], time);
        showPage(p[4], p[6]);
    }
}
