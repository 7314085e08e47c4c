/*
 * Entry screen. It sets dataPath to the app's files folder, stores it for classes that read it
 * from preferences, and lists the events from the content database. Choosing an event copies its
 * id, API keys and tile count, plus fixed colours, into settings, then replaces this screen with
 * MainActivity.
 */
package com.welrotor.conference2018;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/** The start: the events of the content database; choosing one sets the event's settings and opens its home. */
public class EventSelectionStatic extends Screen {
    String[][] events;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate runs, and written to "releaseInfo", where DownloadManager and
        // GoogleMapDisplay read it.
        dataPath = getFilesDir().getPath() + "/";
        getSharedPreferences("releaseInfo", MODE_PRIVATE).edit().putString("dataPath", dataPath).commit();
        super.onCreate(savedInstanceState);
        findViewById(R.id.backButton).setVisibility(View.GONE);
        DataBaseHelperNEW db = new DataBaseHelperNEW(this, dataPath);
        db.openDataBase();
        events = db.getEvents();
        db.close();
        List<String> names = new ArrayList<String>();
        for (String[] event : events) {
            names.add(event[1]);
        }
        showTitle(getString(R.string.app_name), "");
        showList(names, "No events yet.");
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // events and the shown names share one order, so position picks the matching row: 0 id, 2
        // and 3 API keys, 4 tiles.
        String[] event = events[position];
        settings.edit()
                .putInt("eventID", Integer.parseInt(event[0]))
                .putString("CMS_URL", getString(R.string.cms_url))
                .putString("EventApiKey", event[2])
                .putString("AppApiKey", event[3])
                .putInt("tiles", Integer.parseInt(event[4]))
                // Color.parseColor takes no three-digit colours like the screens' default "#333"
                .putString("headerColor", "#333333")
                .putString("mainColor", "#333333")
                .putString("altColor", "#333333")
                .commit();
        startActivity(new Intent(this, MainActivity.class));
        // finish removes this screen, so Back from the home screen does not return to the event
        // list.
        finish();
    }
}
