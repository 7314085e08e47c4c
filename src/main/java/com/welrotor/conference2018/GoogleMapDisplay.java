/*
 * Looks up a map row by the "mapID" extra and hands its coordinates and title to any app that
 * handles geo URIs. It then finishes without showing a screen of its own.
 */
package com.welrotor.conference2018;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

/** Shows the map of "mapID" in the device's maps app. */
public class GoogleMapDisplay extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBaseHelperNEW db = new DataBaseHelperNEW(this, getSharedPreferences("releaseInfo", MODE_PRIVATE).getString("dataPath", ""));
        db.openDataBase();
        String[] map = db.getMap(getIntent().getIntExtra("mapID", 0));
        db.close();
        String at = map[1] + "," + map[2];
        try {
            // Coordinates 51.5 and -0.12 with the title "Hall A" give
            // geo:51.5,-0.12?q=51.5,-0.12(Hall%20A), a pin labelled with the encoded title.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + at + "?q=" + at + "(" + Uri.encode(map[0]) + ")")));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "There is no maps app on this device.", Toast.LENGTH_LONG).show();
        }
        finish();
    }
}
