/*
 * Builds three parallel lists, titles, urls and ids, where one index describes one document, then
 * shows the titles; a tap uses that index to pick the url and id. listDocuments reads the
 * abstracts linked from the menu items under "parentID", and subclasses can override it to list
 * other sources. On a tap, a document already in dataPath opens straight in PDFView. A missing one
 * needs a connection and is first downloaded on a background thread.
 */
package com.welrotor.conference2018;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The documents under "parentID"; a tap downloads a missing one into dataPath and opens it. */
public class DocumentSearch extends Screen {
    final List<String> urls = new ArrayList<String>();
    final List<String> titles = new ArrayList<String>();
    final List<Integer> ids = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle(getIntent().getStringExtra("title"), getIntent().getStringExtra("subTitle"));
        listDocuments();
        showList(titles, "There are no documents yet.");
    }

    void listDocuments() {
        DataBaseHelperNEW db = new DataBaseHelperNEW(this, dataPath);
        db.openDataBase();
        for (String[] item : db.getInfoListing(getIntent().getIntExtra("parentID", 0), settings.getInt("eventID", 1))) {
            String[][] document = db.getAbstractID(Integer.parseInt(item[11]), "");
            // Only items whose abstract exists are added, which keeps the three lists the same
            // length.
            if (document.length > 0) {
                titles.add(document[0][0]);
                urls.add(document[0][1]);
                ids.add(Integer.parseInt(item[11]));
            }
        }
        db.close();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        final String url = urls.get(position);
        // The saved file takes the url's last path segment, so ".../docs/guide.pdf" gives
        // "guide.pdf". The existence check below looks for that same name.
        final String filename = url.substring(url.lastIndexOf('/') + 1);
        final Intent intent = new Intent(this, PDFView.class);
        intent.putExtra("url", url);
        intent.putExtra("abstractID", ids.get(position));
        if (!new File(dataPath + filename).exists()) {
            if (!new ConnectionDetector(getApplicationContext()).isConnectingToInternet()) {
                Toast.makeText(this, "There is no internet connection, please try again later.", Toast.LENGTH_LONG).show();
                return;
            }
            // the viewer opens once the download has finished; the screen stays free meanwhile
            new Thread() {
                public void run() {
                    new DownloadManager().DownloadFromUrl(url, filename, DocumentSearch.this);
                    // startActivity has to run on the UI thread, so it is posted back once
                    // DownloadFromUrl has returned.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            startActivity(intent);
                        }
                    });
                }
            }.start();
            return;
        }
        startActivity(intent);
    }
}
