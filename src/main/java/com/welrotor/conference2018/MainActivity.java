/*
 * Builds the event home screen from settings in the "releaseInfo" preferences and rows read
 * through DataBaseHelperNEW. It lays out the menu either as a grid of tiles or as a column of
 * generated buttons, and every tap goes through buttonAction, which picks the screen to open from
 * the item's type. Restricted items open a login dialog, and checkAuthAsync checks the entered
 * details in the background. On success it stores the user's details in preferences, seeds the
 * personal agenda, and replays the tapped item from the saved "position". The fields db, url,
 * filename and file are shared between click handlers and the download tasks, so a download always
 * reads whatever the most recent click stored there.
 */
package com.welrotor.conference2018;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    /**
     * Request code passed to startActivityForResult when the scan intent is launched for a
     * "business" item whose appButtonID is "scanner".
     */
    private static final int ZBAR_SCANNER_REQUEST = 0;
    private static final int ZBAR_QR_SCANNER_REQUEST = 1;
    /**
     * Holds one entry per sideMenu row, in the same order, so a tapped position indexes both
     * arrays; buttonAction relies on this when it also reads sideMenu[position][12].
     */
    HomeMenuItem[] menuItems;
    /**
     * Rows come from getSideMenu for the current event; onCreate parses columns 5, 6, 7, 9 and 11
     * as integers, so a non-numeric value in any of them throws NumberFormatException while the
     * screen is being built.
     */
    String[][] sideMenu;
    SharedPreferences settings;
    AnimationDrawable splashAnimation;
    String[] animationNames;
    DataBaseHelperNEW db;
    int height, width;
    DisplayMetrics dm;
    /**
     * Static and overwritten by every getPageText call in showAgenda and in
     * checkAuthAsync.onPostExecute; only row 0 is ever read, right after each call.
     */
    private static String[][] info;
    /**
     * Number of listing rows under the "Notifications" menu item at the time onCreate ran;
     * addNotification subtracts the count saved under "notCount" plus the AppApiKey to get the
     * badge number.
     */
    int notificationcount;
    /**
     * Volatile because the download task writes it from its background thread on every poll.
     */
    volatile boolean downloadCompleted = false;
    /**
     * url, filename and file are set by showAbstract or the twitter button handler just before a
     * download task starts, and both download tasks read them later on background threads, so a
     * second click before a download ends changes what that download uses.
     */
    String url;
    File file;
    String filename;
    /**
     * Both fields are replaced with fresh EditTexts every time dialogBox runs; checkAuthAsync
     * reads their text from its background thread when the login button is pressed.
     */
    EditText input = null;
    EditText pw = null;
    /**
     * Row from getWelcomeInfo; index 12 is used as the login dialog's message and index 15 as the
     * login mode string that decides the fields shown and the auth-check endpoint.
     */
    String[] welcomeText;
    JSONObject loginData = null;
    int newNotificationCount;
    /**
     * Only set when a side row's column 3 contains "Notification"; buttonAction reads its length
     * only for items flagged in that same branch, so it is set whenever it is read.
     */
    String[][] notification;
    String[][] scanUserInfo;
    String[] lastID;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The preferences are read before super.onCreate because setTheme has to be applied before
        // the activity creates its views for the stored theme to take effect.
        settings = getSharedPreferences("releaseInfo", MODE_PRIVATE);
        setTheme(settings.getInt("appTheme", R.style.AppTheme));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Every image and file path below is built by appending a file name straight onto
        // "dataPath", so that value has to end with a path separator for the files to be found.
        db = new DataBaseHelperNEW(this, settings.getString("dataPath", ""));
        db.openDataBase();
        animationNames = db.getBackgroundImages(settings.getInt("eventID", 1));

        TextView dateInfo = (TextView) findViewById(R.id.dateInfo);
        Calendar c = Calendar.getInstance();
        // Uses the device default locale and day/month/two-digit-year order, so 5 March 2018 shows
        // as "05/03/18".
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yy");
        String formattedDate = df.format(c.getTime());
        dateInfo.setText(formattedDate);

        boolean logged_in_state = false;
        // The logged-in state comes only from the "registered" preference being "yes" in any
        // letter case; checkAuthAsync writes that value after a successful login.
        if (settings.getString("registered", "no").equalsIgnoreCase("yes")) {
            logged_in_state = true;
        }
        if (logged_in_state) {
            // isServiceRunning compares service class names, so the chat service is started only
            // when no running instance is found, and a logged-out user never starts it from here.
            if (isServiceRunning(RoosterConnectionService.class)) {
                Log.d("DataMap", "Rooster service already running. Starting contact list activity");
                if (RoosterConnectionService.getState() == RoosterConnection.ConnectionState.DISCONNECTED) {
                }
            } else {
                Log.d("DataMap", "Rooster service NOT running. Starting Service");
                Intent i1 = new Intent(MainActivity.this, RoosterConnectionService.class);
                startService(i1);
            }
        }

        ImageView imgView = (ImageView) findViewById(R.id.splash_anim_view);
        // With no background names the view keeps its layout image; any exception while building
        // the animation is swallowed, which leaves that same result.
        if (animationNames.length > 0) {
            try {
                Drawable[] animationDrawable = new Drawable[animationNames.length];
                for (int r = 0; r < animationNames.length; r++) {
                    if (animationNames[r] != null) {
                        // The "/uploads/" part is removed and the rest is appended to dataPath, so
                        // "/uploads/bg1.jpg" becomes dataPath + "bg1.jpg"; a null name leaves a
                        // null slot in the array passed to Animation.
                        animationDrawable[r] = BitmapDrawable.createFromPath(settings.getString("dataPath", "") + animationNames[r].replace("/uploads/",""));
                    }
                }
                Animation ctd = new Animation(animationDrawable);
                imgView.setImageDrawable(ctd);
                ctd.startTransition(1000, 3000);
            } catch (Exception ex) {
            }
        }
        sideMenu = db.getSideMenu(settings.getInt("eventID", 1), "Side");
        // Counts the listing rows under the event's top-level "Notifications" item;
        // addNotification uses this count for its badge.
        notificationcount = db.getInfoListing(db.getMenuItemID(settings.getInt("eventID", 1), 0, "Notifications"), settings.getInt("eventID", 1)).length;
        // Sized from sideMenu so that both arrays share indices, as buttonAction requires.
        menuItems = new HomeMenuItem[sideMenu.length];
        welcomeText = db.getWelcomeInfo(settings.getInt("eventID", 1));
        SharedPreferences.Editor prefEditor = settings.edit();
        // Both bottom parent IDs are committed before the title lookups below read them back
        // through settings.getInt; without that commit the lookups would see the values from the
        // previous run.
        prefEditor.putInt("leftMenuParent", db.getBottomButtonIDs(settings.getInt("eventID", 1), 0, "Bottom left"));
        prefEditor.putInt("rightMenuParent", db.getBottomButtonIDs(settings.getInt("eventID", 1), 0, "Bottom right"));
        prefEditor.commit();

        if (settings.getInt("eventID", 0) == 2) {
            // The title of each bottom button is field 0 of the menu item fields for the stored
            // parent ID; the event-2 branch and the other branch differ only in the fallback
            // numbers passed to getInt.
            prefEditor.putString("leftMenuTitle", db.getMenuItemFields(settings.getInt("leftMenuParent", 11))[0]);
            prefEditor.putString("rightMenuTitle", db.getMenuItemFields(settings.getInt("rightMenuParent", 12))[0]);
        } else {
            prefEditor.putString("leftMenuTitle", db.getMenuItemFields(settings.getInt("leftMenuParent", 41))[0]);
            prefEditor.putString("rightMenuTitle", db.getMenuItemFields(settings.getInt("rightMenuParent", 46))[0]);
        }

        // Commits the two titles so they can be read back when the bottom buttons get their text
        // further down.
        prefEditor.commit();
        final ImageButton logoButton = (ImageButton) findViewById(R.id.logo);
        dm = getResources().getDisplayMetrics();

        logoButton.setImageDrawable(BitmapDrawable.createFromPath(settings.getString("dataPath", "") + "topBarAndroid.png"));
        // The logo is stretched to the full screen width and its height scaled by the same factor:
        // a 720×120 image on a 1080-pixel-wide screen gives a factor of 1.5 and a height of 180.
        float heightFactor = (float) dm.widthPixels / logoButton.getDrawable().getIntrinsicWidth();
        logoButton.getLayoutParams().width = dm.widthPixels;
        logoButton.getLayoutParams().height = (int) (logoButton.getDrawable().getIntrinsicHeight() * heightFactor);
        logoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Tapping the logo opens event selection and finishes this activity, so Back does
                // not return to the old event's home screen.
                Intent intent1 = new Intent(MainActivity.this, EventSelectionStatic.class);
                MainActivity.this.startActivity(intent1);
                finish();
            }
        });

        for (int r = 0; r < sideMenu.length; r++) {
            menuItems[r] = new HomeMenuItem(sideMenu[r][0], sideMenu[r][2], sideMenu[r][1], sideMenu[r][3], sideMenu[r][4], Integer.parseInt(sideMenu[r][5]), Integer.parseInt(sideMenu[r][11]), Integer.parseInt(sideMenu[r][9]), sideMenu[r][10], sideMenu[r][8], Integer.parseInt(sideMenu[r][6]), Integer.parseInt(sideMenu[r][7]));
            // Unread notifications are the listing rows minus the saved "feedbackCount": 7 rows
            // with 4 saved gives 3, so the item is flagged; buttonAction saves the full length on
            // tap, which clears the flag the next time onCreate runs.
            if (sideMenu[r][3].contains("Notification")) {
                notification = db.getInfoListing(Integer.parseInt(sideMenu[r][5]), settings.getInt("eventID", 1));
                newNotificationCount = notification.length - settings.getInt("feedbackCount", 0);
                if (newNotificationCount > 0) {
                    menuItems[r].setNotification(true);
                }
            }
        }
        // The helper is closed here, and later handlers reopen this same db object or create their
        // own helper before each query.
        db.close();
        addNotification();
        addSocialMedia();
        GridView gridView = (GridView) findViewById(R.id.gridview);
        final LinearLayout llLayout = (LinearLayout) findViewById(R.id.linear);
        ImageButton sideButtonHidden = (ImageButton) findViewById(R.id.sideButton);
        // A "tiles" value of 1 selects the grid, and any other value selects the generated button
        // column.
        if (settings.getInt("tiles", 0) == 1) {  // if tiles are boolean true
            sideButtonHidden.setVisibility(View.GONE);
            HomeMenuItemAdapter menuItemAdapter = new HomeMenuItemAdapter(this, menuItems);
            // Four columns fit across the screen, for example 270 pixels each on a 1080-pixel-wide
            // display.
            gridView.setColumnWidth(dm.widthPixels / 4);
            gridView.setAdapter(menuItemAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView parent, View view, int position, long id) {
                    buttonAction(position);
                }
            });
        } else {
            gridView.setVisibility(View.GONE);

            dm = getResources().getDisplayMetrics();
            sideButtonHidden.setImageDrawable(BitmapDrawable.createFromPath(settings.getString("dataPath", "") + "slideButton.png"));
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // Integer arithmetic: on a 1080-pixel-wide display this is 360 − 90 = 270 pixels per
            // button.
            width = size.x / 3 - (size.x / 12);
            Drawable bgD = BitmapDrawable.createFromPath(settings.getString("dataPath", "") + "slideButton.png");
            // The height keeps slideButton.png's aspect ratio at that width: a 400×100 image with
            // a width of 270 gives a factor of 0.675 and a height of 67.
            float factor = (float) width / bgD.getIntrinsicWidth();
            height = (int) (bgD.getIntrinsicHeight() * factor);
            float fontsize = 9;
            // setTextSize takes scaled pixels, so the text is 12 sp on displays wider than 1100
            // pixels and 9 sp otherwise.
            if (dm.widthPixels > 1100) {
                fontsize = 12;
            }
            int iconSize = size.x / 11;

            // If the buttons plus three extra rows would be taller than the screen minus one row,
            // the height becomes heightPixels/(n+4). For example, 10 rows at 200 pixels need 2600,
            // which exceeds 1920 − 200, so the height becomes 1920/14 = 137 and the icons shrink
            // to width/13.
            if (height * (sideMenu.length + 3) > dm.heightPixels - height) {
                height = dm.heightPixels / (sideMenu.length + 4);
                fontsize = 9;
                if (dm.widthPixels > 1100) {
                    fontsize = 12;
                }
                iconSize = size.x / 13;
            }

            for (int i = 0; i <= sideMenu.length - 1; i++) {
                Button btn = new Button(this);
                btn.setMinWidth(0);
                btn.setMinimumWidth(0);
                btn.setMinHeight(0);
                btn.setMinimumHeight(0);
                btn.setPadding(0, 0, 20, 0);
                bgD = BitmapDrawable.createFromPath(settings.getString("dataPath", "") + "slideButton.png");
                btn.setBackground(bgD);

                // The row index is used as the view ID and captured in id_, so the click handler
                // passes that index back to buttonAction and it selects the matching menuItems
                // entry.
                btn.setId(i);
                final int id_ = btn.getId();
                // If the icon file does not exist, bg2 is null and setBounds throws; the catch
                // then leaves the button with text and no icon.
                Drawable bg2 = BitmapDrawable.createFromPath(settings.getString("dataPath", "") + sideMenu[i][1]);
                btn.setBackground(bgD);
                // All generated buttons share this single LayoutParams object taken from the
                // sideButton view; that works only because every button gets the same width and
                // height.
                ViewGroup.LayoutParams btnParams = sideButtonHidden.getLayoutParams();
                btnParams.width = width;
                btnParams.height = height;
                btn.setLayoutParams(btnParams);
                btn.setTextColor(Color.WHITE);
                btn.setTransformationMethod(null);
                btn.setTextSize(fontsize);
                btn.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                try {
                    bg2.setBounds(0, 0, iconSize, iconSize);
                    btn.setCompoundDrawables(bg2, null, null, null);
                } catch (Exception ex) {

                }
                btn.setText(sideMenu[i][0]);
                llLayout.addView(btn, btnParams);
                llLayout.setPadding(0, 30, 0, 0);
                // Looks up the button that was just added by the index used as its ID and attaches
                // the click handler to it.
                Button btn1 = ((Button) findViewById(id_));
                btn1.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        buttonAction(id_);
                    }
                });
            }
        }

        Button buttonLeft = (Button) findViewById(R.id.leftMenuButton);
        buttonLeft.setText(settings.getString("leftMenuTitle", "The Conference"));
        // A stored parent ID of 0 means no bottom menu on that side, so the button is removed from
        // the layout.
        if (settings.getInt("leftMenuParent", 0) == 0) {
            buttonLeft.setVisibility(View.GONE);
        }
        buttonLeft.setTransformationMethod(null);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showParentListing(settings.getInt("leftMenuParent", 0), 0);
            }
        });

        Button buttonMiddle = (Button) findViewById(R.id.middleMenuButton);
        // The middle bottom button is always hidden on this screen.
        buttonMiddle.setVisibility(View.GONE);

        Button buttonRight = (Button) findViewById(R.id.rightMenuButton);
        buttonRight.setText(settings.getString("rightMenuTitle", "The Exhibition"));
        if (settings.getInt("rightMenuParent", 0) == 0) {
            buttonRight.setVisibility(View.GONE);
        }
        buttonRight.setTransformationMethod(null);
        buttonRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showParentListing(settings.getInt("rightMenuParent", 0), 0);
            }
        });


    }

    /**
     * The tapped position is committed first so that, if the item ends in the login dialog,
     * checkAuthAsync can replay the same item after a successful login. The type string is
     * compared case-insensitively against each branch in turn, and a type with no matching branch,
     * or an empty branch, does nothing.
     */
    private void buttonAction(Integer position) {
        HomeMenuItem menuItem = menuItems[position];
        SharedPreferences.Editor prefEditor = settings.edit();
        prefEditor.putInt("position", position);
        prefEditor.commit();
        // Tapping a flagged notification item calls toggleFavorite and stores the current
        // notification row count as "feedbackCount", so onCreate will not flag the item again
        // until new rows appear.
        if (menuItem.getNotification()) {
            menuItem.toggleFavorite();
            prefEditor = settings.edit();
            prefEditor.putInt("feedbackCount", notification.length);
            prefEditor.commit();

        }
        if (menuItem.getMenuItemType().equalsIgnoreCase("parent")) {
            showParentListing(menuItem.getMenuItemID(), 0);
        } else if (menuItem.getMenuItemType().equalsIgnoreCase("list-chat-users")) {
            showChatUsers(menuItem.getMenuItemID());
        } else if (menuItem.getMenuItemType().equalsIgnoreCase("notes")) {
            showNotes();
        } else if (menuItem.getMenuItemType().equalsIgnoreCase("list-documents")) {
            showAbstractListing(menuItem.getMenuItemID(), menuItem.getItemName(), menuItem.getItemSubTitle(), menuItem.getAbstractType());
        } else if (menuItem.getMenuItemType().equalsIgnoreCase("agenda")) {
            // Substrings are checked in this order, so an appButtonID containing both "Feedback"
            // and "Vote" opens mode 2; anything without these substrings opens mode 4.
            if (menuItem.getAppButtonID().contains("Feedback")) {
                showAgenda(2);
            } else if (menuItem.getAppButtonID().contains("Vote")) {
                showAgenda(1);
            } else if (menuItem.getAppButtonID().contains("SpeakerQ")) {
                showAgenda(3);
            } else {
                showAgenda(4);
            }
        } else if (menuItem.getMenuItemType().equalsIgnoreCase("user")) {
            showUser(String.valueOf(menuItem.getUserID()));
        } else if (menuItem.getMenuItemType().equalsIgnoreCase("external")) {
            showWebView(menuItem.getMenuItemID());
        } else if (menuItem.getMenuItemType().equalsIgnoreCase("abstract")) {
            showAbstract(menuItem.getMenuItemID());
        } else if (menuItem.getMenuItemType().equalsIgnoreCase("internal-feedback")) {
            showWebView(menuItem.getMenuItemID());
        } else if (menuItem.getMenuItemType().equalsIgnoreCase("tweetWall")) {
            showWebView(menuItem.getMenuItemID());
        } else if (menuItem.getMenuItemType().equalsIgnoreCase("questionWall")) {
            showWebView(menuItem.getMenuItemID());
        } else if (menuItem.getMenuItemType().equalsIgnoreCase("list-users")) {
            // Passes the item's user type as the parent ID, search flag 1, and column 12 of the
            // same sideMenu row as the sort key.
            showUserListing(menuItem.getUserType(), 1, menuItem.getMenuItemID(), sideMenu[position][12]);
        } else if (menuItem.getMenuItemType().equalsIgnoreCase("meetings")) {
        } else if (menuItem.getMenuItemType().equalsIgnoreCase("whats-on")) {
            showParentListing(menuItem.getMenuItemID(), 2);
        } else if (menuItem.getMenuItemType().equalsIgnoreCase("business")) {
            if (menuItem.getAppButtonID().equalsIgnoreCase("scanner")) {
                // Without camera permission the request is made with code 1 and nothing else
                // happens; onRequestPermissionsResult only shows a toast, so the user has to tap
                // the scanner again once permission is granted.
                if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
                } else {
                    // Launches any installed app that handles the scan action; the scanned text
                    // comes back in onActivityResult as the "SCAN_RESULT" extra.
                    startActivityForResult(new Intent("com.google.zxing.client.android.SCAN"), ZBAR_SCANNER_REQUEST);
                }
            } else {
                Intent intent2 = new Intent(MainActivity.this, BusinessCardDetails.class);
                MainActivity.this.startActivity(intent2);
            }
        } else if (menuItem.getMenuItemType().equalsIgnoreCase("page")) {
            showPage(String.valueOf(menuItem.getPageID()), menuItem.getReuseIdentifier());
        } else if (menuItem.getMenuItemType().equalsIgnoreCase("map")) {
            showMap(menuItem.getMapID());
        } else if (menuItem.getMenuItemType().equalsIgnoreCase("location")) {
        } else if (menuItem.getMenuItemType().equalsIgnoreCase("table")) {
        } else if (menuItem.getMenuItemType().equalsIgnoreCase("meetings")) {
        } else {
        }

    }

    /**
     * Parent 9 is gated: the checklist database's getConference for the current event must return
     * more than 0. Otherwise the login dialog opens, and its success path later replays the tapped
     * position. Any other parent opens the listing directly.
     */
    private void showParentListing(int parentID, int searchFlag) {
        if (parentID == 9) {
            DataBaseHelperChecklist dbCheck = new DataBaseHelperChecklist(this, settings.getString("dataPath", ""));
            dbCheck.openDataBase();
            Integer access = dbCheck.getConference(settings.getInt("eventID", 1));
            dbCheck.close();
            if (access > 0) {
                Intent intent1 = new Intent(MainActivity.this, NavigationFull.class);
                intent1.putExtra("parentID", parentID);
                intent1.putExtra("search", searchFlag);
                // The "side" extra is "bottom" when the parent matches either stored bottom-button
                // parent and "side" otherwise, so NavigationFull can tell which menu opened it.
                if ((parentID == settings.getInt("leftMenuParent", 0)) || (parentID == settings.getInt("rightMenuParent", 0))) {
                    intent1.putExtra("side", "bottom");
                } else {
                    intent1.putExtra("side", "side");
                }
                intent1.putExtra("searchString", "");
                MainActivity.this.startActivity(intent1);
            } else {
                dialogBox(welcomeText[12]);
            }
        } else {
            Intent intent1 = new Intent(MainActivity.this, NavigationFull.class);
            intent1.putExtra("parentID", parentID);
            intent1.putExtra("search", searchFlag);
            if ((parentID == settings.getInt("leftMenuParent", 16)) || (parentID == settings.getInt("rightMenuParent", 89))) {
                intent1.putExtra("side", "bottom");
            } else {
                intent1.putExtra("side", "side");
            }
            intent1.putExtra("searchString", "");
            MainActivity.this.startActivity(intent1);
        }
    }

    /**
     * Opens the speaker-style user list. parentID is sent as a String here, unlike
     * showParentListing, and title and subtitle come from fields 0 and 1 of the menu item. The db
     * field is replaced by a new helper, and later users of db get that one.
     */
    private void showUserListing(int parentID, int searchFlag, int menuItemID, String userSort) {
        Intent intent1 = new Intent(MainActivity.this, NavigationFullSpeaker.class);
        intent1.putExtra("parentID", String.valueOf(parentID));
        intent1.putExtra("search", searchFlag);
        intent1.putExtra("searchString", "");
        intent1.putExtra("side", "side");
        db = new DataBaseHelperNEW(this, settings.getString("dataPath", ""));
        db.openDataBase();
        intent1.putExtra("title", db.getMenuItemFields(menuItemID)[0]);
        intent1.putExtra("subTitle", db.getMenuItemFields(menuItemID)[1]);
        intent1.putExtra("userSort", userSort);
        db.close();
        MainActivity.this.startActivity(intent1);
    }

    /**
     * Opens a single user's page; the user ID travels in the "pageID" extra with parent "0" and
     * source 1.
     */
    private void showUser(String userID) {
        Intent intent1 = new Intent(MainActivity.this, PageLayoutFullSpeaker.class);
        intent1.putExtra("parentID", "0");
        intent1.putExtra("pageID", userID);
        intent1.putExtra("source", 1);
        MainActivity.this.startActivity(intent1);
    }


    /**
     * The contact list opens in both branches; in the second branch the chat service is started
     * first, so the list can open before the service has connected.
     */
    private void showChatUsers(int parentID) {
        if (isServiceRunning(RoosterConnectionService.class)) {
            Log.d("DataMap", "Rooster service already running. Starting contact list activity");
            if (RoosterConnectionService.getState() == RoosterConnection.ConnectionState.DISCONNECTED) {
            }
            Intent i2 = new Intent(MainActivity.this, ContactListActivity.class);
            i2.putExtra("searchString", "");
            MainActivity.this.startActivity(i2);
        } else {
            // Start Service and Contact list
            Log.d("DataMap", "Rooster service NOT running. Starting Service");
            Intent i1 = new Intent(MainActivity.this, RoosterConnectionService.class);
            startService(i1);
            Intent i2 = new Intent(MainActivity.this, ContactListActivity.class);
            i2.putExtra("searchString", "");
            MainActivity.this.startActivity(i2);
        }
    }

    // Used to check if the RoosterConnectionService is already running
    private boolean isServiceRunning(Class<?> serviceClass) {

        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        // Integer.MAX_VALUE asks for every running service, and the match is on the fully
        // qualified class name, so only this exact service class counts.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reopens the shared db helper and chooses DocumentSearch when the parent has at least one
     * listing row and Briefcase when it has none; both get the same extras, with "id" set to
     * "all".
     */
    private void showAbstractListing(int parentID, String itemName, String itemSubTitle, String abstractType) {
        Intent intent1;
        db.openDataBase();
        if (db.getInfoListing(parentID, settings.getInt("eventID", 1)).length > 0) {
            intent1 = new Intent(MainActivity.this, DocumentSearch.class);
        } else {
            intent1 = new Intent(MainActivity.this, Briefcase.class);
        }
        db.close();
        intent1.putExtra("id", "all");
        intent1.putExtra("info", "");
        intent1.putExtra("title", itemName);
        intent1.putExtra("subTitle", itemSubTitle);
        intent1.putExtra("orig", abstractType);
        intent1.putExtra("parentID", parentID);
        MainActivity.this.startActivity(intent1);
    }

    /**
     * Each call builds a new dialog and new input fields, replacing the ones checkAuthAsync reads.
     * The message is passed in by the caller, which is always welcomeText[12] here.
     */
    public void dialogBox(String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle(settings.getString("Login", "Login"));
        alert.setIcon(R.drawable.icon);
        alert.setMessage(message);

        input = new EditText(this);
        input.setHint(settings.getString("Login", "Login"));
        input.setLines(1);
        input.setGravity(Gravity.CENTER);
        pw = new EditText(this);
        pw.setHint(settings.getString("Password", "Password"));
        pw.setLines(1);
        pw.setGravity(Gravity.CENTER);


        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.addView(input);
        // The password field is shown only for login modes containing "&", such as
        // "email&password" and "username&password", which are the modes whose auth-check URL
        // includes a password.
        if (welcomeText[15].contains("&")) {
            ll.addView(pw);
        }

        alert.setView(ll);

        alert.setPositiveButton(settings.getString("Login", "Login"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                checkAuth();

            }
        });

        alert.setNeutralButton(settings.getString("Help", "Help"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent email = new Intent(Intent.ACTION_SEND);
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@conference-app.example"});
                // The subject is the stored help title joined directly to the app name, with no
                // separator added between them.
                email.putExtra(Intent.EXTRA_SUBJECT, settings.getString("loginHelpTitle", "Login help for") + getString(R.string.app_name));
                email.putExtra(Intent.EXTRA_TEXT, "");
                email.setType("message/rfc822");
                startActivity(Intent.createChooser(email, "Choose an Email client :"));

            }
        });

        alert.setNegativeButton(settings.getString("Cancel", "Cancel"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        // Pressing Login starts checkAuth; Help opens an email chooser with a preset recipient and
        // subject; Cancel only dismisses the dialog.
        alert.show();
    }

    private void showPage(String pageID, String reuseIdentifier) {
        // Page 29 always opens the speaker question form with fixed intro text, before the reuse
        // identifier is looked at.
        if (Integer.parseInt(pageID) == 29) {
            Intent intent2 = new Intent(MainActivity.this, SpeakerQuestion.class);
            intent2.putExtra("pageID", pageID);
            intent2.putExtra("qTo", "na");
            intent2.putExtra("info", "If you have any particular question that you would like the speaker to answer during this session please let us know by filling in the form below:\n\n");
            MainActivity.this.startActivity(intent2);

        } else if (reuseIdentifier.equalsIgnoreCase("Chat")) {
            Intent intent1 = new Intent(MainActivity.this, WebDisplay.class);
            db.openDataBase();

            // Chat pages open the CMS question page for that page ID, with the user's bcToken as
            // the API key; the db open and close around it take no part in building the URL.
            String url = settings.getString("CMS_URL", "") + "/questions/page/" + pageID + "?userAPIKey="
                    + settings.getString("bcToken", "");
            intent1.putExtra("link", url);
            intent1.putExtra("id", "twitter");
            intent1.putExtra("abstractID", 0);
            db.close();
            startActivity(intent1);
        } else {

            Intent intent1 = new Intent(MainActivity.this, PageLayoutFull.class);
            intent1.putExtra("parentID", "0");
            intent1.putExtra("pageID", pageID);
            intent1.putExtra("source", 1);
            MainActivity.this.startActivity(intent1);
        }
    }

    private void showNotes() {
        Intent intent1 = new Intent(MainActivity.this, Notes.class);
        MainActivity.this.startActivity(intent1);
    }

    private void showMap(Integer mapID) {
        Intent intent1 = new Intent(MainActivity.this, GoogleMapDisplay.class);
        intent1.putExtra("mapID", mapID);
        MainActivity.this.startActivity(intent1);
    }

    /**
     * When online, rebuilds the agenda in the checklist database from the local event data and
     * then opens MyAgendaListing. When offline, it skips the rebuild and opens whatever agenda is
     * already stored.
     */
    private void showAgenda(Integer type) {
        DataBaseHelperNEW db = new DataBaseHelperNEW(this, settings.getString("dataPath", ""));
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
        if (cd.isConnectingToInternet()) {
            db.openDataBase();
            String[] result = db.getPersonalAgenda(settings.getInt("bcID", 0));
            DataBaseHelperChecklist dbC = new DataBaseHelperChecklist(this, settings.getString("dataPath", ""));
            dbC.openDataBase();
            // Prepopulated entries are deleted first so that each rebuild replaces the session
            // list instead of adding to it.
            dbC.deleteAllPrepopulatedAgenda(); //remove old
            for (int r = 0; r < result.length; r++) {
                info = db.getPageText(Integer.parseInt(result[r]));
                String dateString = "";
                String inputPattern = "yyyy-MM-dd HH:mm:ss";
                String outputPattern = "EEEE dd MMM yyyy";
                SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.UK);
                SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.UK);
                Date date = null;
                try {
                    // Turns a stored timestamp like "2018-03-05 09:30:00" into "Monday 05 Mar
                    // 2018"; a parse failure leaves dateString empty and the entry is still
                    // inserted.
                    date = inputFormat.parse(info[0][14]);
                    dateString = outputFormat.format(date);
                } catch (Exception e) {
                }
                if (info[0] != null) {
                    // substring(11, 16) takes the HH:mm part, so "2018-03-05 09:30:00" gives
                    // "09:30". Single quotes are doubled before the text is handed to
                    // insertAgenda, and column 26 supplies the final integer argument.
                    dbC.insertAgenda(Integer.parseInt(result[r]), info[0][14].replace("'", "''").substring(11, 16).trim(), info[0][13].replace("'", "''").substring(11, 16).trim(), dateString, "session", info[0][3].replace("'", "''"),
                            info[0][13], "prepopulated", "", Integer.parseInt(info[0][26]));
                }

            }
            // Meeting entries are also cleared before the meetings where this user is the origin,
            // and then those where the user is the approver, are inserted again.
            dbC.deleteMeetingBookingAgendas();
            String[][] meetingResult = db.getOriginMeeting(settings.getInt("bcID", 0));
            for (int r = 0; r < meetingResult.length; r++) {
                String dateString = "";
                String inputPattern = "yyyy-MM-dd HH:mm:ss";
                String outputPattern = "EEEE dd MMM yyyy";
                SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.UK);
                SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.UK);
                Date date = null;
                try {
                    date = inputFormat.parse(meetingResult[r][1]);
                    dateString = outputFormat.format(date);
                } catch (Exception e) {
                }
                if ((meetingResult[r][0]) != null) {
                    // Meeting rows use column 0 as the ID, column 1 as the start and column 2 as
                    // the end (both cut to HH:mm), and pass columns 4, 5 and 6 through; the date
                    // comes from column 1.
                    dbC.insertAgenda(Integer.parseInt(meetingResult[r][0]), (meetingResult[r][1]).replace("'", "''").substring(11, 16).trim(), (meetingResult[r][2]).replace("'", "''").substring(11, 16).trim(), dateString, "session",
                            meetingResult[r][4], (meetingResult[r][1]).trim().replace("'", "''"), (meetingResult[r][5]).replace("'", "''"), (meetingResult[r][6]).replace("'", "''"), settings.getInt("eventID", 1));
                }
            }
            meetingResult = db.getApproverMeeting(settings.getInt("bcID", 0));
            for (int r = 0; r < meetingResult.length; r++) {
                String dateString = "";
                String inputPattern = "yyyy-MM-dd HH:mm:ss";
                String outputPattern = "EEEE dd MMM yyyy";
                SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.UK);
                SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.UK);
                Date date = null;
                try {
                    date = inputFormat.parse(meetingResult[r][1]);
                    dateString = outputFormat.format(date);
                } catch (Exception e) {
                }
                if ((meetingResult[r][0]) != null) {
                    dbC.insertAgenda(Integer.parseInt(meetingResult[r][0]), (meetingResult[r][1]).replace("'", "''").substring(11, 16).trim(), (meetingResult[r][2]).replace("'", "''").substring(11, 16).trim(), dateString, "session",
                            meetingResult[r][4], (meetingResult[r][1]).trim().replace("'", "''"), (meetingResult[r][5]).replace("'", "''"), (meetingResult[r][6]).replace("'", "''"), settings.getInt("eventID", 1));
                }
            }

            dbC.close();
        }
        // Level 1 and the mode chosen in buttonAction (1 to 4) are passed on whether or not the
        // rebuild ran.
        Intent intent2 = new Intent(MainActivity.this, MyAgendaListing.class);
        intent2.putExtra("level", 1);
        intent2.putExtra("type", type);
        startActivity(intent2);
    }

    /**
     * Picks the first positive value among menu item fields 7, 8 and 5, building the twitter feed,
     * question wall or feedback view URL with the user's bcToken. When none is positive, it uses
     * field 2 as a ready-made link. Each of these fields is parsed as an integer, so a non-numeric
     * value throws.
     */
    private void showWebView(int parentID) {

        Intent intent2 = new Intent(MainActivity.this, WebDisplay.class);
        db.openDataBase();

        if (Integer.parseInt(db.getMenuItemFields(parentID)[7]) > 0) {
            intent2.putExtra("link", settings.getString("CMS_URL", "none") + "/twitter/feed/" +
                    db.getMenuItemFields(parentID)[7] + "?userAPIKey=" + settings.getString("bcToken", "none"));

        } else if (Integer.parseInt(db.getMenuItemFields(parentID)[8]) > 0) {

            // For example, with field 7 at "0", field 8 at "3" and event 1, the link is CMS_URL +
            // "/questions/wall/3?filterEvent=1&userAPIKey=" + token.
            intent2.putExtra("link", settings.getString("CMS_URL", "none") + "/questions/wall/" +
                    db.getMenuItemFields(parentID)[8] + "?filterEvent=" + settings.getInt("eventID", 1) +
                    "&userAPIKey=" + settings.getString("bcToken","none"));

        } else if (Integer.parseInt(db.getMenuItemFields(parentID)[5]) > 0) {
            intent2.putExtra("link", settings.getString("CMS_URL", "none") + "/feedback/view/" +
                    db.getMenuItemFields(parentID)[5] + "?userAPIKey=" + settings.getString("bcToken", "none"));
        } else {
            intent2.putExtra("link", db.getMenuItemFields(parentID)[2]);
        }
        intent2.putExtra("id", "twitter");
        intent2.putExtra("abstractID", 0);
        db.close();
        startActivity(intent2);
    }

    private void showAbstract(int parentID) {
        DataBaseHelperNEW db = new DataBaseHelperNEW(this, settings.getString("dataPath", ""));
        db.openDataBase();
        // Field 3 of the menu item is the abstract ID. The local file name is the last URL
        // segment, so ".../files/a.pdf" is looked for as dataPath + "a.pdf".
        url = db.getAbstractURL(Integer.parseInt(db.getMenuItemFields(parentID)[3]));
        filename = url.substring(url.lastIndexOf('/') + 1);
        file = new File(settings.getString("dataPath", "") + filename);
        Intent intent2 = new Intent(MainActivity.this, PDFView.class);
        intent2.putExtra("url", url);
        intent2.putExtra("abstractID", Integer.parseInt(db.getMenuItemFields(parentID)[3]));
        db.close();
        // An existing file opens at once. A missing file is downloaded first when online, and the
        // PDF view opens from the task's onPostExecute. When offline, a toast is shown and PDFView
        // is still started with the URL.
        if (!file.exists()) {
            ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
            if (cd.isConnectingToInternet()) {
                // The PDF view opens once the background download has finished
                new downloadPDF4App(intent2).execute(MainActivity.this);
                return;
            } else {
                Toast.makeText(this, "There is no internet connection, please try again later.", Toast.LENGTH_LONG).show();
            }
        }
        startActivity(intent2);
    }


    // Sends the login details to the server
    private void checkAuth() {
        // The request runs off the main thread; the dialog's fields are read in doInBackground,
        // and the result is handled in onPostExecute on the UI thread.
        new checkAuthAsync().execute(settings.getString("CMS_URL", ""));
    }


    private void registerChat() {
        // Fire-and-forget: nothing waits for the response or uses its result.
        new registerChatAsync().execute("");
    }

    private void addSocialMedia() {
        final ImageButton infoButton = (ImageButton) findViewById(R.id.infoButton);
        // The info and twitter buttons split the bar 70/30 across the screen width; the space and
        // Facebook buttons get zero width and are hidden, so their handlers cannot be reached
        // through the layout.
        infoButton.getLayoutParams().width = (int) (dm.widthPixels * 0.7);
        infoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent1 = new Intent(MainActivity.this, EventSelectionStatic.class);
                MainActivity.this.startActivity(intent1);
                finish();
            }
        });

        final ImageButton twitterButton = (ImageButton) findViewById(R.id.twitterButton);
        twitterButton.getLayoutParams().width = (int) (dm.widthPixels * 0.3);
        twitterButton.setOnClickListener(new View.OnClickListener() {
                                             public void onClick(View v) {
                                                 DataBaseHelperNEW db = new DataBaseHelperNEW(MainActivity.this, settings.getString("dataPath", ""));
                                                 db.openDataBase();
                                                 // Always opens abstract 1 and follows the same
                                                 // exists, download or offline rules as showAbstract,
                                                 // using the shared url, filename and file fields.
                                                 url = db.getAbstractURL(1);
                                                 filename = url.substring(url.lastIndexOf('/') + 1);
                                                 db.close();
                                                 file = new File(settings.getString("dataPath", "") + filename);
                                                 Intent intent1 = new Intent(MainActivity.this, PDFView.class);
                                                 intent1.putExtra("url", url);
                                                 intent1.putExtra("abstractID", 1);
                                                 if (!file.exists()) {
                                                     ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
                                                     if (cd.isConnectingToInternet()) {
                                                         // The PDF view opens once the background download has finished
                                                         new downloadPDF4App(intent1).execute(MainActivity.this);
                                                         return;
                                                     } else {
                                                         Toast.makeText(MainActivity.this, "There is no internet connection, please try again later.", Toast.LENGTH_LONG).show();
                                                     }
                                                 }
                                                 MainActivity.this.startActivity(intent1);
                                             }
                                         }

        );

        final ImageButton spaceButton = (ImageButton) findViewById(R.id.spaceButton);
        spaceButton.getLayoutParams().width = (int) (dm.widthPixels * 0);
        spaceButton.setVisibility(View.GONE);

        spaceButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Uses the shared db helper and opens welcome field 3 as a web link.
                db.openDataBase();
                String[] welcomeText = db.getWelcomeInfo(settings.getInt("eventID", 1));
                db.close();
                Intent intent = new Intent(MainActivity.this, WebDisplay.class);
                intent.putExtra("id", "twitter");
                intent.putExtra("link", welcomeText[3]);
                intent.putExtra("abstractID", 0);
                MainActivity.this.startActivity(intent);
            }
        });

        final ImageButton facebookButton = (ImageButton) findViewById(R.id.facebookButton);
        facebookButton.getLayoutParams().width = (int) (dm.widthPixels * 0);
        facebookButton.setVisibility(View.GONE);
        facebookButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent1 = new Intent(MainActivity.this, PageLayoutFullSpeaker.class);
                intent1.putExtra("parentID", "0");
                intent1.putExtra("pageID", String.valueOf(settings.getInt("bcID", 0)));
                intent1.putExtra("userSort", "lastName");
                intent1.putExtra("source", 1);
                MainActivity.this.startActivity(intent1);
            }
        });
    }

    /**
     * Sends the login details from the dialog to the CMS auth-check endpoint in the background.
     * Back on the UI thread, it stores the returned user in preferences and the checklist
     * database, or reopens the dialog when the login is refused.
     */
    class checkAuthAsync extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Form-encodes the value as UTF-8, so "a b@x" becomes "a+b%40x"; UTF-8 support is
         * guaranteed by Java, so the raw fallback is not reached in practice.
         */
        private String encode(String value) {
            try {
                return URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return value;
            }
        }

        @Override
        protected String doInBackground(String... params) {
            SharedPreferences settings = getSharedPreferences("releaseInfo", MODE_PRIVATE);
            DefaultHttpClient httpclient = new DefaultHttpClient();
            String urlToTake = "";
            // The login mode is matched case-insensitively and selects both the endpoint path and
            // the query field (email, username, code, eventPassword or userPassword); only the "&"
            // modes add the password.
            if (welcomeText[15].equalsIgnoreCase("email&password")) {
                urlToTake = settings.getString("CMS_URL", "off") + "/device/api/auth-check/?eventAPIKey=" + settings.getString("EventApiKey", "off") + "&email=" + encode(input.getText().toString().trim()) + "&password=" + encode(pw.getText().toString().trim());
            } else if (welcomeText[15].equalsIgnoreCase("email")) {
                urlToTake = settings.getString("CMS_URL", "off") + "/device/api/auth-check/email/?eventAPIKey=" + settings.getString("EventApiKey", "off") + "&email=" + encode(input.getText().toString().trim());
            } else if (welcomeText[15].equalsIgnoreCase("username")) {
                urlToTake = settings.getString("CMS_URL", "off") + "/device/api/auth-check/username?eventAPIKey=" + settings.getString("EventApiKey", "off") + "&username=" + encode(input.getText().toString().trim());
            } else if (welcomeText[15].equalsIgnoreCase("username&password")) {
                urlToTake = settings.getString("CMS_URL", "bsmoff") + "/device/api/auth-check/username?eventAPIKey=" + settings.getString("EventApiKey", "off") + "&username=" + encode(input.getText().toString().trim()) + "&password=" + encode(pw.getText().toString().trim());
            } else if (welcomeText[15].equalsIgnoreCase("code")) {
                urlToTake = settings.getString("CMS_URL", "off") + "/device/api/auth-check/code?eventAPIKey=" + settings.getString("EventApiKey", "off") + "&code=" + encode(input.getText().toString().trim());
            } else if (welcomeText[15].equalsIgnoreCase("eventPassword")) {
                urlToTake = settings.getString("CMS_URL", "off") + "/device/api/auth-check/eventPassword?eventAPIKey=" + settings.getString("EventApiKey", "off") + "&eventPassword=" + encode(input.getText().toString().trim());
            } else if (welcomeText[15].equalsIgnoreCase("userPassword")) {
                urlToTake = settings.getString("CMS_URL", "off") + "/device/api/auth-check/userPassword?eventAPIKey=" + settings.getString("EventApiKey", "off") + "&userPassword=" + encode(input.getText().toString().trim());
            }

            HttpGet httpget = new HttpGet(urlToTake);
            try {
                HttpResponse response = httpclient.execute(httpget);

                // The body is read line by line and rejoined with the platform line separator. Any
                // protocol or I/O error returns null, and the finally block shuts down the
                // client's connection manager on both paths.
                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                StringBuffer sb = new StringBuffer("");
                String line = "";
                String NL = System.getProperty("line.separator");
                while ((line = in.readLine()) != null) {
                    sb.append(line + NL);
                }
                in.close();
                return sb.toString();

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                httpclient.getConnectionManager().shutdown();
            }
            return null;
        }

        protected void onPostExecute(String resultString) {
            // A login counts as successful only when the body is non-null and contains
            // "userAPIKey"; anything else shows the error toast and reopens the dialog.
            if (resultString != null && resultString.contains("userAPIKey")) {
                db = new DataBaseHelperNEW(MainActivity.this, settings.getString("dataPath", ""));
                db.openDataBase();
                String[] userInfo = null;
                try {
                    loginData = new JSONObject(resultString);
                    // The server's userID selects the local user row, whose columns fill the
                    // preferences: 0 first name, 1 last name, 2 email, 5 login, 4 chat ID, 10 user
                    // type and 7 delegate ID.
                    userInfo = db.getUserLoginInfo(Integer.parseInt(loginData.getString("userID")));
                    SharedPreferences.Editor prefEditor = settings.edit();
                    prefEditor.putString("userName", userInfo[0] + " " + userInfo[1]);
                    prefEditor.putString("firstname", userInfo[0]);
                    prefEditor.putString("lastname", userInfo[1]);
                    prefEditor.putString("userEmail", userInfo[2]);
                    prefEditor.putString("userLogin", userInfo[5]);
                    prefEditor.putString("bcToken", loginData.getString("userAPIKey"));
                    prefEditor.putString("chatIDComplete", userInfo[4]);
                    prefEditor.putString("userType", userInfo[10]);
                    prefEditor.putInt("bcID", Integer.parseInt(loginData.getString("userID")));
                    // Keeps only the part before "@" of the chat ID, so "abc@host" becomes "abc".
                    prefEditor.putString("chatIDLogin", userInfo[4].split("@")[0]);
                    prefEditor.putString("memberID", "yes");
                    prefEditor.putString("chatAdd", "no");
                    prefEditor.putString("bookAdd", "no");
                    prefEditor.putString("chatAdd", "yes");
                    // "bookAdd" becomes "yes" only when column 15 of the user row parses to 1.
                    if (Integer.parseInt(userInfo[15]) == 1) {
                        prefEditor.putString("bookAdd", "yes");
                    }
                    prefEditor.putString("registered", "yes");
                    prefEditor.putInt("delegateID", Integer.parseInt(userInfo[7]));
                    // The commit has to happen before the reads of "bcID" and "eventID" below,
                    // because those reads must see the newly logged-in user.
                    prefEditor.commit();


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String[] result = db.getPersonalAgenda(settings.getInt("bcID", 0));
                DataBaseHelperChecklist dbC = new DataBaseHelperChecklist(MainActivity.this, settings.getString("dataPath", ""));
                dbC.openDataBase();
                // Records the event and user IDs in the checklist database, along with the
                // personal details whose last argument is the QR string from user column 16.
                dbC.insertConference(settings.getInt("eventID", 0), settings.getInt("bcID", 0));
                String qrString = userInfo[16];
                dbC.insertPersonalDetails(userInfo[0], userInfo[1], userInfo[9], userInfo[11], "", userInfo[2], userInfo[12], userInfo[13], "", "", "", "", "", qrString);
                // Each agenda page is read through its own short-lived helper, which shadows the
                // db field inside the loop. Entries are inserted marked "prepopulated", in the
                // same HH:mm form as showAgenda.
                for (int r = 0; r < result.length; r++) {
                    DataBaseHelperNEW db = new DataBaseHelperNEW(MainActivity.this, settings.getString("dataPath", ""));
                    db.openDataBase();
                    info = db.getPageText(Integer.parseInt(result[r]));
                    db.close();
                    String dateString = "";
                    String inputPattern = "yyyy-MM-dd HH:mm:ss";
                    String outputPattern = "EEEE dd MMM yyyy";
                    SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.UK);
                    SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.UK);
                    Date date = null;
                    try {
                        date = inputFormat.parse(info[0][13]);
                        dateString = outputFormat.format(date);
                    } catch (Exception e) {
                    }

                    if (info[0] != null) {
                        dbC.insertAgenda(Integer.parseInt(result[r]), info[0][14].replace("'", "''").substring(11, 16).trim(), info[0][13].replace("'", "''").substring(11, 16).trim(), dateString, "session", info[0][3].replace("'", "''"),
                                info[0][13], "prepopulated", "", Integer.parseInt(info[0][26]));
                    }
                }
                dbC.close();
                db.close();
                SharedPreferences.Editor prefEditor = settings.edit();
                // Stores "opening" as "yes" for other screens to read, then reports the
                // registration and replays the originally tapped item from "position", falling
                // back to 2.
                prefEditor.putString("opening", "yes");
                prefEditor.commit();

                registerChat();
                buttonAction(settings.getInt("position", 2));
            } else {
                Toast.makeText(MainActivity.this, settings.getString("loginErrorText", "Your login details were not recognised."), Toast.LENGTH_SHORT).show();
                dialogBox(welcomeText[12]);
            }
        }
    }

    /**
     * Reports the user's registration status as 1 by putting the user ID and token in the request
     * path. The response is only logged, and doInBackground always returns null, so onPostExecute
     * has nothing to act on.
     */
    class registerChatAsync extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                DefaultHttpClient httpclient = new DefaultHttpClient();
                String urlString = (settings.getString("CMS_URL", "")) + "/device/user/update/" + settings.getInt("bcID", 0) + "/" + settings.getString("bcToken", "none") + "/registrationStatus/1";
                HttpGet httpget = new HttpGet(urlString);
                HttpResponse response = httpclient.execute(httpget);
                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                StringBuffer sb = new StringBuffer("");
                String line = "";
                String NL = System.getProperty("line.separator");
                while ((line = in.readLine()) != null) {
                    sb.append(line + NL);
                }
                in.close();
                String result = sb.toString();
                Log.v("My Response :: ", result);
                return null;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String result) {

        }

    }

    /**
     * Reports whether the device declares a camera; nothing on this screen calls it before
     * launching the scanner.
     */
    public boolean isCameraAvailable() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 1 matches the camera request made in buttonAction, and the result only produces a
        // toast; the scan is not started automatically afterwards.
        if (requestCode == 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "camera permission granted", Toast.LENGTH_LONG).show();

            } else {
                Toast.makeText(this, "camera permission denied", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Runs for any request that returns RESULT_OK. The scanned text is looked up as a
        // username, and columns of the first matching row are saved as a contact with their single
        // quotes doubled.
        if (resultCode == RESULT_OK) {
            String result = data.getStringExtra("SCAN_RESULT");
            DataBaseHelperNEW db = new DataBaseHelperNEW(this, settings.getString("dataPath", ""));
            db.openDataBase();
            scanUserInfo = db.getUserByUsername(result);
            db.close();
            DataBaseHelperChecklist dbC = new DataBaseHelperChecklist(MainActivity.this, settings.getString("dataPath", ""));
            dbC.openDataBase();
            dbC.insertContact(scanUserInfo[0][22].replace("'", "''"), scanUserInfo[0][23].replace("'", "''"), scanUserInfo[0][16].replace("'", "''"), scanUserInfo[0][12].replace("'", "''"), "", scanUserInfo[0][20].replace("'", "''"), scanUserInfo[0][4].replace("'", "''"), scanUserInfo[0][11].replace("'", "''"), scanUserInfo[0][5].replace("'", "''"), scanUserInfo[0][6].replace("'", "''"), scanUserInfo[0][7].replace("'", "''"), scanUserInfo[0][8].replace("'", "''"), "", settings.getInt("eventID", 1));
            // The first value from getContactID is parsed as the new contact's ID and passed to
            // BusinessCardDetails, which is opened straight away.
            lastID = dbC.getContactID();
            dbC.close();
            Intent intent3 = new Intent(MainActivity.this, BusinessCardDetails.class);
            intent3.putExtra("contactID", (Integer.parseInt(lastID[0])));
            startActivity(intent3);
            Toast.makeText(MainActivity.this, "The contact has been saved. You can view it by pressing the 'Contacts' button", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Sizes the three notification buttons to 15% of the screen width. The badge count is
     * notificationcount minus the count saved under "notCount" plus the AppApiKey: 12 rows with 9
     * saved shows a highlighted "3". Tapping saves 12, hides the badge and shows the plain button.
     */
    private void addNotification() {

        final ImageButton webButton = (ImageButton) findViewById(R.id.webButton);
        final Button webHLButton = (Button) findViewById(R.id.webButtonHL);
        final ImageButton webBGButton = (ImageButton) findViewById(R.id.webButtonBG);

        webButton.getLayoutParams().width = (int) (dm.widthPixels * 0.15);
        webButton.getLayoutParams().height = (int) (dm.widthPixels * 0.15);
        webHLButton.getLayoutParams().width = (int) (dm.widthPixels * 0.15);
        webHLButton.getLayoutParams().height = (int) (dm.widthPixels * 0.15);
        webBGButton.getLayoutParams().width = (int) (dm.widthPixels * 0.15);
        webBGButton.getLayoutParams().height = (int) (dm.widthPixels * 0.15);
        // When there is nothing unread, both highlight views are hidden and only the plain button,
        // wired in the second check below, is left.
        if ((notificationcount - settings.getInt("notCount" + settings.getString("AppApiKey", ""), 0)) > 0) {
            webHLButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SharedPreferences.Editor prefEditor = settings.edit();
                    prefEditor.putInt("keypad", 0);
                    // The seen count is stored per AppApiKey, so each app key keeps its own unread
                    // count.
                    prefEditor.putInt("notCount" + settings.getString("AppApiKey", ""), notificationcount);
                    prefEditor.commit();
                    db = new DataBaseHelperNEW(MainActivity.this, settings.getString("dataPath", ""));
                    db.openDataBase();
                    showParentListing(db.getMenuItemID(settings.getInt("eventID", 1), 0, "Notifications"), 0);
                    db.close();
                    webHLButton.setVisibility(View.GONE);
                    webBGButton.setVisibility(View.GONE);
                    webButton.setVisibility(View.VISIBLE);
                }
            });
            webHLButton.setText(String.valueOf(notificationcount - settings.getInt("notCount" + settings.getString("AppApiKey", ""), 0)));
        } else {
            webHLButton.setVisibility(View.GONE);
            webBGButton.setVisibility(View.GONE);
        }
        if ((notificationcount - settings.getInt("notCount" + settings.getString("AppApiKey", ""), 0)) > 0) {
            webButton.setVisibility(View.GONE);
        } else {

            webButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SharedPreferences settings = getSharedPreferences("releaseInfo", MODE_PRIVATE);
                    SharedPreferences.Editor prefEditor = settings.edit();
                    prefEditor.putInt("keypad", 0);
                    prefEditor.commit();
                    db = new DataBaseHelperNEW(MainActivity.this, settings.getString("dataPath", ""));
                    db.openDataBase();
                    showParentListing(db.getMenuItemID(settings.getInt("eventID", 1), 0, "Notifications"), 0);
                    db.close();
                }
            });
        }
    }

    /**
     * Copies the PDF at url into the "pdfInsight2" folder on external storage under filename, and
     * skips the copy when that file already exists. Any failure is caught, the partial file is
     * deleted, and the task still returns "success".
     */
    class downloadPDF4Email extends AsyncTask<Context, Void, String> {
        @Override
        protected String doInBackground(final Context... params) {
            File filePDF = null;
            try {
                String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
                File folder = new File(extStorageDirectory, "pdfInsight2");

                // mkdir just returns false when the folder already exists, so repeat runs reach
                // the file check normally.
                folder.mkdir();
                filePDF = new File(folder, filename);

                if (!filePDF.exists()) {
                    filePDF.createNewFile();
                    URL u = new URL(url);
                    HttpURLConnection c = (HttpURLConnection) u.openConnection();
                    // try-with-resources closes the output stream, and the finally block
                    // disconnects the connection whether the copy finishes or throws.
                    try (FileOutputStream f = new FileOutputStream(filePDF)) {
                        c.setRequestMethod("GET");
                        c.connect();
                        c.getResponseCode();
                        InputStream in = c.getInputStream();
                        byte[] buffer = new byte[1024];
                        int len1;
                        // Copies in 1024-byte chunks until read returns -1 at end of stream.
                        while ((len1 = in.read(buffer)) > 0) {
                            f.write(buffer, 0, len1);
                        }
                    } finally {
                        c.disconnect();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // a failed download leaves no file behind, so the next one tries again
                if (filePDF != null) {
                    filePDF.delete();
                }
            }
            return "success";
        }
    }

    class downloadPDF4App extends AsyncTask<Context, Void, String> {
        /**
         * Holds the prepared PDFView intent, which is started only after the download loop has
         * ended.
         */
        private final Intent view;

        downloadPDF4App(Intent view) {
            this.view = view;
        }

        @Override
        protected String doInBackground(final Context... params) {
            try {
                Context context = params[0];
                DownloadManager dm = new DownloadManager();
                // Uses the shared url and filename fields as they are when the background work
                // starts; any exception ends the wait early, and the view still opens.
                dm.DownloadFromUrl(url, filename, context);
                // Poll until the download manager reports completion
                while (!(downloadCompleted = dm.downloadComplete())) {
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "success";
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread: it starts the separate copy to external storage in the
            // background and then opens the PDF view without waiting for that copy.
            new downloadPDF4Email().execute(MainActivity.this);
            startActivity(view);
        }
    }
}
