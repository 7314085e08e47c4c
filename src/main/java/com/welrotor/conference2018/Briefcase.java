/*
 * Lists the PDF files found in dataPath instead of database documents, using the local path as url
 * and id 0, so a tap opens them without downloading.
 */
package com.welrotor.conference2018;

import java.io.File;

/** The documents already downloaded into dataPath. */
public class Briefcase extends DocumentSearch {

    @Override
    void listDocuments() {
        File[] files = new File(dataPath).listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.getName().toLowerCase().endsWith(".pdf")) {
                titles.add(file.getName());
                urls.add(file.getPath());
                ids.add(0);
            }
        }
    }
}
