/*
 * Opens an SQLite file in dataPath, builds it from an asset schema on first use, and answers
 * queries through one helper, rows, which copies each cursor row into a fixed-width String array.
 * Callers must call openDataBase before any query and close afterwards; myDataBase is shared with
 * subclasses that add their own tables. Each query pairs a column list with a placement array, so
 * different tables come back in layouts that callers index by fixed numbers. column and number
 * narrow a result to one column or one integer.
 */
package com.welrotor.conference2018;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;

/**
 * The event content database that the CMS publishes into dataPath beside its images.
 * openDataBase creates it from the schema in assets when the file is missing.
 * Rows come back as strings at the indices their callers read.
 */
public class DataBaseHelperNEW {

    // listing rows: 0 id, 1 first name, 2 last name, 4 title, 6 image, 7 menu id, 8 description, 9 type,
    // 11 abstract id, 13 app button id, 14 session, 15 category, 18 icon, 19 agenda id, 20 closed,
    // 21 image, 22 session code, 23 session code tag
    private static final String LISTING = "SELECT m.itemID, '', '', m.title, m.image, m.id, m.description, m.type, m.abstractID, "
            + "m.appButtonID, m.session, m.category, m.icon, m.agendaID, m.closed, m.image, m.sessionCode, m.sessionCodeTag FROM menu m ";
    /**
     * Query column n lands at LISTING_AT[n]. So m.title (column 3) goes to index 4 and
     * m.sessionCodeTag to 23, giving width 24, while indices 3, 5, 10, 12, 16 and 17 stay "". The
     * two '' columns only fill places 1 and 2.
     */
    private static final int[] LISTING_AT = {0, 1, 2, 4, 6, 7, 8, 9, 11, 13, 14, 15, 18, 19, 20, 21, 22, 23};
    // user rows: 0 id, 3 name, 4 phone, 5 web, 6 twitter, 7 linkedin, 8 facebook, 9 biography, 10 image,
    // 11 mobile, 12 company, 16 position, 20 email, 22 first name, 23 last name
    private static final String USER = "SELECT id, firstName || ' ' || lastName, phone, web, twitter, linkedin, facebook, bio, image, "
            + "mobile, company, position, email, firstName, lastName FROM users ";
    /**
     * USER uses the same scheme: the joined full name (column 1) lands at 3 and the last name at
     * 23, so rows are 24 wide.
     */
    private static final int[] USER_AT = {0, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 16, 20, 22, 23};
    // page rows: 0 id, 3 title, 4 text, 6 image, 13 end and 14 start (yyyy-MM-dd HH:mm:ss), 24 booking, 26 event id
    private static final String PAGE = "SELECT id, title, text, image, endTime, startTime, booking, eventID FROM page ";
    /**
     * Page rows are 27 wide because the event id lands at 26.
     */
    private static final int[] PAGE_AT = {0, 3, 4, 6, 13, 14, 24, 26};
    // meeting rows: 0 id, 1 start, 2 end, 4 title, 5 kind, 6 location
    private static final String MEETING = "SELECT id, startTime, endTime, title, kind, location FROM meeting ";
    private static final int[] MEETING_AT = {0, 1, 2, 4, 5, 6};

    private final Context myContext;
    private final String dataPath;
    private final String name;
    private final String schema;
    protected SQLiteDatabase myDataBase;

    public DataBaseHelperNEW(Context context, String dataPath) {
        this(context, dataPath, "content.db", "content.sql");
    }

    /**
     * name and schema choose the database file and the asset that creates it, so subclasses open
     * their own file with the same helpers.
     */
    protected DataBaseHelperNEW(Context context, String dataPath, String name, String schema) {
        this.myContext = context;
        this.dataPath = dataPath;
        this.name = name;
        this.schema = schema;
    }

    public void openDataBase() {
        File file = new File(dataPath + name);
        // This is checked before opening, because openOrCreateDatabase creates the file and it
        // would exist afterwards. Only a newly created file gets the schema.
        boolean missing = !file.exists();
        myDataBase = SQLiteDatabase.openOrCreateDatabase(file, null);
        if (missing) {
            try (InputStream in = myContext.getAssets().open(schema)) {
                // The \A delimiter makes the scanner return the whole asset as one token. It is
                // split at each semicolon followed by whitespace up to a line end, so statements
                // must end with a semicolon at the end of a line. Blank pieces are skipped, so
                // trailing newlines are harmless.
                for (String statement : new Scanner(in, "UTF-8").useDelimiter("\\A").next().split(";\\s*\n")) {
                    if (statement.trim().length() > 0) {
                        myDataBase.execSQL(statement);
                    }
                }
            } catch (IOException e) {
                // A missing or unreadable schema asset is rethrown as an unchecked exception that
                // names the asset.
                throw new IllegalStateException("schema " + schema, e);
            }
        }
    }

    public void close() {
        // Allows close to be called even when openDataBase never ran.
        if (myDataBase != null) {
            myDataBase.close();
        }
    }

    /** Each row of the query, its columns placed at the given indices; the other indices hold "". */
    protected String[][] rows(String sql, int[] at, Object... args) {
        // The width is one more than the largest placement index, so placements {0, 3, 12, 15}
        // give 16-wide rows.
        int width = 0;
        for (int i : at) {
            width = Math.max(width, i + 1);
        }
        Cursor c = myDataBase.rawQuery(sql, strings(args));
        String[][] rows = new String[c.getCount()][];
        // moveToNext drives the loop, so r counts the rows actually read and stays within
        // getCount.
        for (int r = 0; c.moveToNext(); r++) {
            rows[r] = new String[width];
            java.util.Arrays.fill(rows[r], "");
            for (int i = 0; i < at.length; i++) {
                // SQL NULLs keep the "" that fill put there, so callers test length() rather than
                // null.
                if (!c.isNull(i)) {
                    rows[r][at[i]] = c.getString(i);
                }
            }
        }
        c.close();
        return rows;
    }

    /** The first column of each row. */
    protected String[] column(String sql, Object... args) {
        // Reuses rows with a single placement at 0, so a NULL value comes back as "".
        String[][] rows = rows(sql, new int[]{0}, args);
        String[] column = new String[rows.length];
        for (int r = 0; r < rows.length; r++) {
            column[r] = rows[r][0];
        }
        return column;
    }

    protected int number(String sql, Object... args) {
        String[] column = column(sql, args);
        // No row and a NULL both give 0; any other text goes through parseInt, so "12" gives 12.
        return column.length > 0 && column[0].length() > 0 ? Integer.parseInt(column[0]) : 0;
    }

    private static String[] strings(Object[] args) {
        String[] strings = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            // Every argument is bound as text through String.valueOf, so an int 5 is passed as
            // "5".
            strings[i] = String.valueOf(args[i]);
        }
        return strings;
    }

    /** The events: 0 id, 1 name, 2 event API key, 3 app API key, 4 tiles. */
    public String[][] getEvents() {
        return rows("SELECT id, name, eventApiKey, appApiKey, tiles FROM event ORDER BY id", new int[]{0, 1, 2, 3, 4});
    }

    /** 0 event name, 3 web link, 12 login prompt, 15 login type. */
    public String[] getWelcomeInfo(int eventID) {
        return rows("SELECT name, link, loginPrompt, loginType FROM event WHERE id = ?", new int[]{0, 3, 12, 15}, eventID)[0];
    }

    public String[] getBackgroundImages(int eventID) {
        return column("SELECT file FROM image WHERE eventID = ? AND slot = 0", eventID);
    }

    /** 0 name, 1 icon, 2 subtitle, 3 app button id, 4 type, 5 menu id, 6 user type, 7 map id,
     * 8 abstract type, 9 user id, 10 reuse identifier, 11 page id, 12 user sort. */
    public String[][] getSideMenu(int eventID, String position) {
        // itemID is selected twice so that it sits at both 9 and 11.
        return rows("SELECT title, icon, subtitle, appButtonID, type, id, userType, mapID, abstractType, itemID, reuseIdentifier, "
                + "itemID, userSort FROM menu WHERE eventID = ? AND position = ? ORDER BY sort", new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12}, eventID, position);
    }

    public int getMenuItemID(int eventID, int parentID, String title) {
        return number("SELECT id FROM menu WHERE eventID = ? AND parentID = ? AND title = ?", eventID, parentID, title);
    }

    public int getBottomButtonIDs(int eventID, int parentID, String position) {
        return number("SELECT id FROM menu WHERE eventID = ? AND parentID = ? AND position = ?", eventID, parentID, position);
    }

    /** 0 title, 1 subtitle, 2 link, 3 abstract id, 4 buttons, 5 feedback id, 6 app button id, 7 twitter feed id,
     * 8 question wall id, 10 map id, 11 abstract type, 12 user sort; numbers are 0 for a menu that isn't there. */
    public String[] getMenuItemFields(int menuID) {
        String[][] rows = rows("SELECT title, subtitle, link, abstractID, buttons, feedbackID, appButtonID, twitterID, questionWallID, "
                + "mapID, abstractType, userSort FROM menu WHERE id = ?", new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 10, 11, 12}, menuID);
        // The fallback has 13 entries, the same width a found row has, so callers can index it the
        // same way.
        return rows.length > 0 ? rows[0] : new String[]{"", "", "", "0", "0", "0", "", "0", "0", "", "0", "", ""};
    }

    public String[][] getInfoListing(int parentID, int eventID) {
        return rows(LISTING + "WHERE m.parentID = ? AND m.eventID = ? ORDER BY m.sort, m.id", LISTING_AT, parentID, eventID);
    }

    public String[][] getCompanyListing(int parentID, String searchString, int eventID) {
        // The search term is wrapped in % on both sides, so an empty term matches every non-null
        // title. A % or _ inside the term acts as a wildcard.
        return rows(LISTING + "WHERE m.parentID = ? AND m.eventID = ? AND (m.title LIKE ? OR m.description LIKE ?) ORDER BY m.category, m.title",
                LISTING_AT, parentID, eventID, "%" + searchString + "%", "%" + searchString + "%");
    }

    /** The people of one user type whose name or company holds searchString, by last name. */
    public String[][] getSpeakerListing(int userType, String searchString, int eventID) {
        // The constant columns 'user', 0 and '' land at 9, 20 and 23, the type, closed and
        // session-code-tag places of a listing row, so people rows can be read like menu rows.
        return rows("SELECT id, firstName, lastName, company, image, userType, position, 'user', 0, '' FROM users "
                + "WHERE userType = ? AND eventID = ? AND firstName || ' ' || lastName || ' ' || company LIKE ? ORDER BY lastName, firstName",
                new int[]{0, 1, 2, 4, 6, 7, 8, 9, 20, 23}, userType, eventID, "%" + searchString + "%");
    }

    /** The event's sessions that have not ended yet, by start. */
    public String[][] getWhatsOn(int eventID, int parentID) {
        // Now is formatted like the stored times: fixed width, zero-padded, largest unit first.
        // Text comparison therefore follows time order, for example "09:05:00" sorts before
        // "14:30:00". Locale.UK keeps the digits ASCII.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).format(new Date());
        return rows(LISTING + "JOIN page p ON p.id = m.itemID WHERE m.eventID = ? AND m.session = 'session' AND p.endTime >= ? ORDER BY p.startTime, m.id",
                LISTING_AT, eventID, now);
    }

    public String[][] getInfoSessionCodeListing(int sessionCode, int eventID, String sessionCodeTag) {
        return rows(LISTING + "WHERE m.sessionCode = ? AND m.eventID = ? AND m.sessionCodeTag = ? AND m.session = 'session' ORDER BY m.sort, m.id",
                LISTING_AT, sessionCode, eventID, sessionCodeTag);
    }

    public int getPageIDSum(int sessionCode) {
        // SUM over no rows is NULL; IFNULL turns it into 0 before number parses it.
        return number("SELECT IFNULL(SUM(itemID), 0) FROM menu WHERE sessionCode = ?", sessionCode);
    }

    public String[][] getPageText(int pageID) {
        return rows(PAGE + "WHERE id = ?", PAGE_AT, pageID);
    }

    /** The sessions of the event whose title or text holds the term, as page rows. */
    public String[][] searchProgramme(int eventID, String term) {
        // Only the title and text are lowered, so the term must already be lower case for the
        // match to ignore case.
        return rows(PAGE + "WHERE eventID = ? AND id IN (SELECT itemID FROM menu WHERE session = 'session') AND (lower(title) LIKE ? OR lower(text) LIKE ?) ORDER BY startTime", PAGE_AT, eventID, "%" + term + "%", "%" + term + "%");
    }

    /** 1 title, 17 the parent's own parent (0 at the top). */
    public String[][] getParentListing(int parentID, int eventID) {
        // The parent's own parent id is placed at 17, the index callers read.
        return rows("SELECT id, title, parentID FROM menu WHERE id = ? AND eventID = ?", new int[]{0, 1, 17}, parentID, eventID);
    }

    /** 0 first, 1 last, 2 email, 4 chat id, 5 login, 7 delegate id, 9 position, 10 user type, 11 company,
     * 12 phone, 13 mobile, 15 booking, 16 QR string. */
    public String[] getUserLoginInfo(int userID) {
        return rows("SELECT firstName, lastName, email, chatID, username, delegateID, position, userType, company, phone, mobile, booking, qr "
                + "FROM users WHERE id = ?", new int[]{0, 1, 2, 4, 5, 7, 9, 10, 11, 12, 13, 15, 16}, userID)[0];
    }

    public String[][] getUserInfo(int userID, String userSort) {
        return rows(USER + "WHERE id = ?", USER_AT, userID);
    }

    public String[][] getUserByUsername(String username) {
        return rows(USER + "WHERE username = ?", USER_AT, username);
    }

    /** The event's users that have a chat id and whose name holds searchString. */
    public String[][] getChatUsers(int eventID, String searchString) {
        // chatID <> '' is false for NULL as well as for empty ids, so only users with a chat id
        // are listed.
        return rows(USER + "WHERE eventID = ? AND chatID <> '' AND firstName || ' ' || lastName LIKE ? ORDER BY lastName, firstName",
                USER_AT, eventID, "%" + searchString + "%");
    }

    public String[] getPersonalAgenda(int userID) {
        return column("SELECT pageID FROM personalAgenda WHERE userID = ?", userID);
    }

    public String[][] getOriginMeeting(int userID) {
        return rows(MEETING + "WHERE originID = ?", MEETING_AT, userID);
    }

    public String[][] getApproverMeeting(int userID) {
        return rows(MEETING + "WHERE approverID = ?", MEETING_AT, userID);
    }

    public String getAbstractURL(int abstractID) {
        String[] url = column("SELECT url FROM abstract WHERE id = ?", abstractID);
        return url.length > 0 ? url[0] : "";
    }

    /** 0 title, 1 url. */
    public String[][] getAbstractID(int abstractID, String type) {
        return rows("SELECT title, url FROM abstract WHERE id = ?", new int[]{0, 1}, abstractID);
    }

    public Integer getTablePlan(int planID, int parentID, int userID) {
        return number("SELECT pageID FROM tablePlan WHERE planID = ? AND parentID = ? AND userID = ?", planID, parentID, userID);
    }

    /** The titles of a question parent's items. */
    public String[] getQA(int parentID) {
        return column("SELECT title FROM menu WHERE parentID = ? ORDER BY sort, id", parentID);
    }

    public String getPageID(String title) {
        return column("SELECT itemID FROM menu WHERE title = ?", title)[0];
    }

    /** 0 title, 1 latitude, 2 longitude. */
    public String[] getMap(int mapID) {
        return rows("SELECT title, latitude, longitude FROM map WHERE id = ?", new int[]{0, 1, 2}, mapID)[0];
    }
}
