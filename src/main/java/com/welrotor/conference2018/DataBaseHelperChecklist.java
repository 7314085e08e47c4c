/*
 * Works on the per-user database user.db, which the base class's openDataBase creates from
 * user.sql, and reuses the base class's rows, column and number helpers. Writes keep a single
 * record where the screens expect one: one conference row per event and one personal row overall,
 * each replaced by delete-then-insert. Agenda entries split into prepopulated ones and meeting
 * bookings by their category. Contacts come back in one fourteen-index layout for both the list
 * and the single record.
 */
package com.welrotor.conference2018;

import android.content.Context;

/** The user's own database in dataPath: conference access, personal details, agenda and contacts. */
public class DataBaseHelperChecklist extends DataBaseHelperNEW {

    private static final String CONTACT = "SELECT id, firstName, lastName, position, company, address, email, phone, mobile, web, "
            + "twitter, linkedin, facebook, notes FROM contact ";
    /**
     * Identity placement: each selected column keeps its own position, so row indices follow the
     * order in CONTACT.
     */
    private static final int[] CONTACT_AT = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13};

    public DataBaseHelperChecklist(Context context, String dataPath) {
        super(context, dataPath, "user.db", "user.sql");
    }

    /** The user id that has access to the event, 0 when nobody has logged in to it. */
    public Integer getConference(int eventID) {
        return number("SELECT userID FROM conference WHERE eventID = ?", eventID);
    }

    public void insertConference(int eventID, int userID) {
        // Deleting first leaves at most one row per event, so getConference reads a single user
        // id.
        myDataBase.execSQL("DELETE FROM conference WHERE eventID = ?", new Object[]{eventID});
        myDataBase.execSQL("INSERT INTO conference (eventID, userID) VALUES (?, ?)", new Object[]{eventID, userID});
    }

    public void insertPersonalDetails(String firstName, String lastName, String position, String company, String address, String email,
                                      String phone, String mobile, String web, String twitter, String linkedin, String facebook,
                                      String notes, String qr) {
        // The insert is positional, so the 14 values must follow the table's column order. The QR
        // string goes last and comes back at 13 in getPersonalDetails.
        myDataBase.execSQL("DELETE FROM personal");
        myDataBase.execSQL("INSERT INTO personal VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{firstName, lastName, position, company, address, email, phone, mobile, web, twitter, linkedin, facebook, notes, qr});
    }

    /** The user's own card: 0 first, 1 last, 2 position, 3 company, 4 address, 5 email, 6 phone, 7 mobile, 13 QR string. */
    public String[][] getPersonalDetails() {
        return rows("SELECT * FROM personal", new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13});
    }

    public void insertAgenda(int pageID, String startTime, String endTime, String date, String type, String title, String sortDate,
                             String category, String location, int eventID) {
        // Doubled single quotes in the title and location are turned back into a single quote
        // before storing.
        myDataBase.execSQL("INSERT INTO agenda VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{pageID, startTime, endTime, date, type, title.replace("''", "'"), sortDate, category, location.replace("''", "'"), eventID});
    }

    /** 0 page id, 1 start, 2 end, 3 date, 5 title, by date and time. */
    public String[][] getAgenda() {
        return rows("SELECT pageID, startTime, endTime, date, type, title FROM agenda ORDER BY sortDate, startTime", new int[]{0, 1, 2, 3, 4, 5});
    }

    public void deleteAllPrepopulatedAgenda() {
        myDataBase.execSQL("DELETE FROM agenda WHERE category = 'prepopulated'");
    }

    public void deleteMeetingBookingAgendas() {
        myDataBase.execSQL("DELETE FROM agenda WHERE category <> 'prepopulated'");
    }

    public void insertContact(String firstName, String lastName, String position, String company, String address, String email,
                              String phone, String mobile, String web, String twitter, String linkedin, String facebook,
                              String notes, int eventID) {
        Object[] values = {firstName, lastName, position, company, address, email, phone, mobile, web, twitter, linkedin, facebook, notes, eventID};
        // The loop stops before the last value, the Integer eventID, so only the 13 strings are
        // cast and unescaped.
        for (int i = 0; i < values.length - 1; i++) {
            values[i] = ((String) values[i]).replace("''", "'");
        }
        myDataBase.execSQL("INSERT INTO contact (firstName, lastName, position, company, address, email, phone, mobile, web, twitter, "
                + "linkedin, facebook, notes, eventID) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", values);
    }

    /** The id of the contact saved last. */
    public String[] getContactID() {
        // MAX over an empty table still yields one row holding a null, which rows turns into "".
        // The result therefore has one element either way.
        return column("SELECT MAX(id) FROM contact");
    }

    /** 0 id, 1 first, 2 last, 3 position, 4 company, 5 address, 6 email, 7 phone, 8 mobile, 9 web, 10 twitter,
     * 11 linkedin, 12 facebook, 13 notes. */
    public String[][] getContacts() {
        return rows(CONTACT + "ORDER BY lastName, firstName", CONTACT_AT);
    }

    public String[][] getContact(int contactID) {
        return rows(CONTACT + "WHERE id = ?", CONTACT_AT, contactID);
    }
}
