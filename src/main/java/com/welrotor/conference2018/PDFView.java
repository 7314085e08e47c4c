/*
 * Shows no screen of its own. It resolves the file, then either starts a viewer or shows a toast,
 * and finishes in every case.
 */
package com.welrotor.conference2018;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import java.io.File;

/** Hands the downloaded document (dataPath + the last segment of "url") to the device's PDF viewer. */
public class PDFView extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        // Only the part after the last '/' is kept: "a/b/slides.pdf" gives "slides.pdf". A value
        // with no '/' is used whole, since lastIndexOf returns -1. A null "url" throws here.
        File file = new File(getSharedPreferences("releaseInfo", MODE_PRIVATE).getString("dataPath", "") + url.substring(url.lastIndexOf('/') + 1));
        // An empty file counts as missing.
        if (file.isFile() && file.length() > 0) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/pdf"));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "There is no app to show this document.", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "The document is not available.", Toast.LENGTH_LONG).show();
        }
        // Runs on every path, so this activity never stays on the back stack.
        finish();
    }
}
