/*
 * Lists the chat users of the event stored in settings whose full name contains the "searchString"
 * extra. A missing extra becomes "", which matches every user that has a chat id.
 */
package com.welrotor.conference2018;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** The event's users that have a chat id, whose name holds "searchString": name and company. */
public class ContactListActivity extends Screen {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String searchString = getIntent().getStringExtra("searchString");
        DataBaseHelperNEW db = new DataBaseHelperNEW(this, dataPath);
        db.openDataBase();
        String[][] users = db.getChatUsers(settings.getInt("eventID", 1), searchString == null ? "" : searchString);
        db.close();
        List<String> lines = new ArrayList<String>();
        for (String[] user : users) {
            // User rows hold the full name at 3 and the company at 12. The company line is added
            // only when it is set.
            lines.add(user[3] + (user[12].length() > 0 ? "\n" + user[12] : ""));
        }
        showTitle(settings.getString("Chat", "Chat"), "");
        showList(lines, "Nobody to chat with yet.");
    }
}
