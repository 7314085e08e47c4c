/*
 * Reads the content database content.db through the base class's default constructor and adds one
 * lookup: the banner file of a slot, returning "" rather than null when the slot has no image.
 */
package com.welrotor.conference2018;

import android.content.Context;

/** The event content database, as read for the bottom parents' banners. */
public class DataBaseHelperContent extends DataBaseHelperNEW {

    public DataBaseHelperContent(Context context, String dataPath) {
        super(context, dataPath);
    }

    /** The banner image file of a slot (-98 bottom left, -96 bottom right), "" when there is none. */
    public String getBottomImage(int slot, int eventID) {
        String[] file = column("SELECT file FROM image WHERE slot = ? AND eventID = ?", slot, eventID);
        return file.length > 0 ? file[0] : "";
    }
}
