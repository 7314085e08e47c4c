/*
 * Copies an HTTP response body into a file in the dataPath stored in the "releaseInfo"
 * preferences, blocking the calling thread until it is done. A flag set in every outcome lets
 * another thread poll downloadComplete.
 */
package com.welrotor.conference2018;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Saves a url into dataPath under a file name; downloadComplete() tells when it has finished, well or not. */
public class DownloadManager {
    private volatile boolean complete = false;

    public void DownloadFromUrl(String url, String filename, Context context) {
        File file = new File(context.getSharedPreferences("releaseInfo", Context.MODE_PRIVATE).getString("dataPath", ""), filename);
        // The body is written to a ".part" file that is renamed only after a full copy, so a file
        // under the final name never holds a partial download.
        File part = new File(file.getPath() + ".part");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200 writes nothing and leaves no file.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                part.renameTo(file);
            }
            connection.disconnect();
        } catch (Exception e) {
            Log.w("DownloadManager", "could not download " + url, e);
            part.delete();
        } finally {
            // Set in finally, so it turns true after a success, a non-200 status or an exception.
            // volatile makes the write visible to a polling thread.
            complete = true;
        }
    }

    public boolean downloadComplete() {
        return complete;
    }
}
