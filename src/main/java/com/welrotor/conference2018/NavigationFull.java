/*
 * An Android list screen that shows the children of one menu node (parentID), read from the
 * DataBaseHelperNEW store, either as a column of generated buttons or as a ListView of
 * NavigationFullSearch rows. onCreate reads the intent extras and styles the header from the
 * "releaseInfo" preferences, and loadDatas then builds the menus, banner and item views;
 * GetSearchResults fills the list adapter. A tap on a button or row goes to loadFunctionality,
 * which picks a target by the item's menu type: it opens another activity, relaunches this one
 * with new extras, reloads this screen in place by changing parentID, or shows a dialog.
 * onBackPressed walks up the parent chain the same way. The login dialog runs checkAuthAsync,
 * which stores the user's profile in preferences, rebuilds the agenda, registers for chat and
 * opens the contact list.
 */
package com.welrotor.conference2018;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts both layouts; its own onClick handles taps on side-index letters and scrolls the list to
 * the first row under that letter.
 */
@SuppressWarnings("deprecation")
public class NavigationFull extends ListActivity implements OnClickListener {

	/**
	 * Screen metrics read once in onCreate; every size below is scaled from widthPixels or
	 * heightPixels.
	 */
	DisplayMetrics dm;
	/**
	 * Set by the abstract branch of loadFunctionality and read by downloadPDF4App, so both must be
	 * assigned before that task is executed.
	 */
	String filename;
	String url;
	String title;
	TextView tv;
	TextView tvSub;
	SharedPreferences settings;
	/**
	 * The menu node whose children are on screen; several paths change it and call loadDatas again
	 * instead of starting a new activity.
	 */
	Integer parentID;
	/**
	 * Listing mode from the "search" extra: 0 plain listing, 1 name search, 2 what's-on, 4
	 * session-code filter; onBackPressed turns 2 into 0.
	 */
	Integer searchFlag;
	String searchString;
	String side;
	ImageView imgView;

	File file;
	/**
	 * Written from the download task's background thread, hence volatile.
	 */
	volatile Boolean downloadCompleted = false;
	/**
	 * Set while an abstract PDF is being opened or downloaded, so a second tap on an abstract does
	 * nothing until the PDF view has been started.
	 */
	Boolean boolBlocked = false;

	LinearLayout linear;
	LinearLayout ll_011;

	ImageView splashBT;
	Button buttonLeft;
	Button buttonRight;
	Button buttonTheme;
	Button buttonDay;
	ProgressBar Progress;
	/**
	 * Event welcome record; index 12 is the message shown in the login dialog and index 15 the
	 * login mode that decides which fields and which auth URL are used.
	 */
	String[] welcomeText;
	/**
	 * The login dialog creates these and checkAuthAsync reads them later, so they are kept as
	 * fields; input is also reused by the search dialog.
	 */
	EditText pw = null;
	JSONObject loginData = null;
	EditText input = null;

	NavigationFullAdapter adapter;

	/**
	 * The rows held by the current adapter, rebuilt on every setListAdapter call.
	 */
	ArrayList<NavigationFullSearch> search;
	ArrayList<NavigationFullSearch> results;
	/**
	 * Rows fetched by loadDatas; the button layout's click handlers index into it by button id, so
	 * it must still match the buttons when they are tapped.
	 */
	private String[][] info;
	/**
	 * Static, so one copy is shared by every NavigationFull instance; GetSearchResults overwrites
	 * it each time it runs.
	 */
	private static String[][] listing;
	/**
	 * Display names parallel to info, used only to build the alphabetical side index; rows whose
	 * column 0 is null stay null.
	 */
	private static String[] mListContent;

	LinearLayout indexLayout;
	ListView lv;
	/**
	 * First letter to the position of its first name in mListContent, read when an index letter is
	 * tapped.
	 */
	Map<String, Integer> mapIndex;

	@SuppressLint("UseSparseArrays")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Settings are loaded first because the theme comes from them, and setTheme has to run
		// before super.onCreate and setContentView for the inflated views to pick it up.
		settings = getSharedPreferences("releaseInfo", MODE_PRIVATE);
		// falls back to the default theme resource
		setTheme(settings.getInt("appTheme", R.style.AppTheme));

		super.onCreate(savedInstanceState);
		setContentView(R.layout.navigationfull);

		Progress = (ProgressBar) findViewById(R.id.ProgressBar);
		Progress.setVisibility(View.GONE);

		tv = (TextView) this.findViewById(R.id.titleInfo);
		tv.setTextColor(Color.parseColor(settings.getString("headerColor",
				"#333")));
		tv.setTextSize(20);
		String fontPath = "fonts/"
				+ settings.getString("mainFont", "FS Albert Pro.otf");
		String fontPathBold = "fonts/"
				+ settings.getString("mainBold", "FS Albert Pro-Bold.otf");
		Typeface custom_font = Typeface.createFromAsset(getAssets(), fontPath);
		Typeface custom_font_bold = Typeface.createFromAsset(getAssets(),
				fontPathBold);
		tv.setTypeface(custom_font_bold);
		dm = getResources().getDisplayMetrics();
		// Screens wider than 1100 pixels get larger text, 20 becoming 30 here and 14 becoming 18
		// for the subtitle.
		if (dm.widthPixels > 1100) {
			tv.setTextSize(30);
		}

		tvSub = (TextView) this.findViewById(R.id.subTitle);
		tvSub.setTextColor(Color.parseColor(settings.getString("mainColor",
				"#333")));
		tvSub.setTextSize(14);
		tvSub.setVisibility(View.GONE);
		tvSub.setTypeface(custom_font);
		if (dm.widthPixels > 1100) {
			tvSub.setTextSize(18);
		}

		linear = (LinearLayout) findViewById(R.id.linear);
		ll_011 = (LinearLayout) findViewById(R.id.ll_011);
		splashBT = (ImageView) findViewById(R.id.splash);

		// Add logo button
		ImageButton logoButton = (ImageButton) findViewById(R.id.logo);
		// The home image is loaded from the downloaded data folder; it must exist there, because
		// its intrinsic size is read on the next line.
		logoButton.setImageDrawable(BitmapDrawable.createFromPath(settings
				.getString("dataPath", "")
				+ "topBarHome.png"));
		// Stretches the logo to the screen width and keeps its aspect ratio: a 540x100 image on a
		// 1080-pixel screen gives factor 2 and a 1080x200 button.
		float factor = (float) dm.widthPixels
				/ logoButton.getDrawable().getIntrinsicWidth();
		logoButton.getLayoutParams().width = dm.widthPixels;
		logoButton.getLayoutParams().height = (int) (logoButton.getDrawable()
				.getIntrinsicHeight() * factor);
		logoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View list) {
				// Both menu-pressed flags are cleared so the two menu buttons show their normal
				// titles again on the next list screen.
				SharedPreferences.Editor prefEditor = settings.edit();
				prefEditor.putInt("leftPressed", 0);
				prefEditor.putInt("rightPressed", 0);
				prefEditor.commit();

				Intent myInt = new Intent(NavigationFull.this,
						MainActivity.class);
				// NEW_TASK with CLEAR_TASK empties the back stack, so Back from the main screen
				// cannot return to any list screen.
				myInt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				NavigationFull.this.startActivity(myInt);
			}
		});

		// Callers must supply side, because it is read without a null check a few lines down.
		Bundle extras = getIntent().getExtras();
		// retrieve parent id
		parentID = extras.getInt("parentID");
		// is the screen a listing or a search result
		searchFlag = extras.getInt("search");
		searchString = extras.getString("searchString");
		// presentable side menu option
		side = extras.getString("side");
		// Any side value containing "side" hides the banner graphics block.
		if (side.contains("side")) {
			LinearLayout ll05 = (LinearLayout) findViewById(R.id.bannerGraphics);
			ll05.setVisibility(View.GONE);
		}

		// Runs after tv, tvSub, dm, linear, ll_011 and splashBT are assigned, since loadDatas
		// reads all of them.
		loadDatas();

		Button back = (Button) findViewById(R.id.backButton);
		Drawable bdr = BitmapDrawable.createFromPath(settings.getString(
				"dataPath", "")
				+ "back.png");
		back.setBackground(bdr);

		// The back button takes a fifth of the screen width, 216 pixels on a 1080-pixel screen.
		back.getLayoutParams().width = (int) (dm.widthPixels * 0.2);
		// Clearing the transformation method stops a button theme's all-caps transformation, so
		// the label shows as stored in the settings.
		back.setTransformationMethod(null);
		back.setText(settings.getString("Back", "Back"));
		back.setTypeface(custom_font);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View list) {
				onBackPressed();
			}
		});

		Button search = (Button) findViewById(R.id.searchButton);
		search.setText(settings.getString("Search", "Search"));
		search.setTypeface(custom_font);
		// The button is hidden, but its listener is still wired; making it visible is enough to
		// enable search.
		search.setVisibility(View.GONE);

		search.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder alert = new AlertDialog.Builder(
						NavigationFull.this);
				alert.setTitle("Search");
				alert.setIcon(R.drawable.icon);
				// The prompt text depends on which menu node is being searched; any node not
				// listed gets the generic prompt.
				if (parentID == 4) {
					alert.setMessage("Search by speaker name or biography.");
				} else if (parentID == 5) {
					alert.setMessage("Search by exhibitor name or description.");
				} else if (parentID == 6) {
					alert.setMessage("Search by sponsor name or description.");
				} else if (parentID == 10) {
					alert.setMessage("Search by information desks");
				} else {
					alert.setMessage("Please enter your search term.");
				}

				input = new EditText(NavigationFull.this);
				alert.setView(input);

				alert.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								// The search result is a fresh NavigationFull in mode 1 with the
								// typed text as searchString; finishing this one makes the result
								// replace the current screen.
								Intent search = new Intent(NavigationFull.this,
										NavigationFull.class);
								search.putExtra("search", 1);
								search.putExtra("title",
										tv.getText().toString());
								search.putExtra("parentID",
										String.valueOf(parentID));
								search.putExtra("backParent", "-99");
								search.putExtra("homeParent", "-2");
								search.putExtra("side", side);
								search.putExtra("searchString", input.getText().toString());
								startActivity(search);
								finish();
							}
						});

				alert.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						});
				alert.show();
			}
		});
	}

	/**
	 * Records, for each first character, the position of the first name that starts with it;
	 * LinkedHashMap keeps letters in list order, so ["Adams", "Allen", "Brown"] gives {A=0, B=2}.
	 * Each name must be non-empty, or substring throws.
	 */
	private void getIndexList(String[] names) {
		mapIndex = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < names.length; i++) {
			String name = names[i];
			String index = name.substring(0, 1);

			// Only the first occurrence is kept, so later names with the same letter never move
			// the index.
			if (mapIndex.get(index) == null)
				mapIndex.put(index, i);
		}
	}

	private void displayIndex() {

		List<String> indexList = new ArrayList<String>(mapIndex.keySet());

		for (String index : indexList) {
		}
	}

	/**
	 * The tapped view must be a TextView whose text is a key in mapIndex; the list then jumps to
	 * that position.
	 */
	@Override
	public void onClick(View view) {
		TextView selectedIndex = (TextView) view;
		lv.setSelection(mapIndex.get(selectedIndex.getText()));
	}

	/**
	 * Builds the whole screen for the current parentID and is called again whenever parentID
	 * changes in place, so it re-reads the menus and re-registers every listener each time.
	 */
	@SuppressLint("NewApi")
	public void loadDatas() {

		buttonLeft = (Button) findViewById(R.id.leftMenuButton);
		buttonLeft.setText(settings.getString("leftMenuTitle",
				"The Programme"));
		buttonRight = (Button) findViewById(R.id.rightMenuButton);
		buttonRight.setText(settings.getString("rightMenuTitle",
				"Sponsors and Exhibition"));
		// A menu parent of 0 means that menu isn't configured, so its button is hidden.
		if (settings.getInt("rightMenuParent", 0) == 0) {
			buttonRight.setVisibility(View.GONE);
		} else {
			// When the right menu was the last one pressed, its button reads "Home", and the left
			// button is reset to its own title.
			if (settings.getInt("rightPressed", 0) == 1) {
				buttonRight.setText("Home");
				buttonLeft.setText(settings.getString("leftMenuTitle",
						"The Programme"));
			}
		}

		buttonLeft.setTransformationMethod(null);
		if (settings.getInt("leftMenuParent", 0) == 0) {
			buttonLeft.setVisibility(View.GONE);
		} else {
			if (settings.getInt("leftPressed", 0) == 1) {
				buttonLeft.setText("Home");
				buttonRight.setText(settings.getString("rightMenuTitle",
						"Sponsors and Exhibition"));
			}
		}

		// Menu buttons are a tenth of the screen height, 192 pixels on a 1920-pixel screen.
		buttonLeft.getLayoutParams().height = (int) (dm.heightPixels * 0.1);
		buttonLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View list) {
				// The pressed flags are committed before navigating, so the next screen labels
				// this button "Home".
				SharedPreferences.Editor prefEditor = settings.edit();
				prefEditor.putInt("leftPressed", 1);
				prefEditor.putInt("rightPressed", 0);
				prefEditor.commit();

				// Pressing the menu while already at its root acts like Back.
				if (settings.getInt("leftMenuParent", 0) == parentID) {
					onBackPressed();
				} else {
					DataBaseHelperNEW myDbHelper = new DataBaseHelperNEW(
							NavigationFull.this,
							settings.getString("dataPath", ""));
					myDbHelper.openDataBase();

					// Field 4 containing "1" marks a node shown with the button layout; such
					// targets get a new activity, while list targets are loaded in place by
					// changing parentID.
					if (myDbHelper.getMenuItemFields(
							settings.getInt("leftMenuParent", 2))[4]
							.contains("1")) {
						Intent list1 = new Intent(NavigationFull.this,
								NavigationFull.class);
						list1.putExtra("parentID",
								settings.getInt("leftMenuParent", 2));
						list1.putExtra("search", searchFlag);
						list1.putExtra("searchString","");
						list1.putExtra("side", side);
						startActivity(list1);
						NavigationFull.this.finish(); // prevent user from going
														// back
					} else {
						// Loading in place reuses this activity: loadDatas rebuilds views for the
						// new parentID and the adapter is told its data changed.
						parentID = settings.getInt("leftMenuParent", 2);
						loadDatas();
						adapter.notifyDataSetChanged();
					}
					myDbHelper.close();
				}
			}
		});

		buttonRight.setTransformationMethod(null);
		buttonRight.getLayoutParams().height = (int) (dm.heightPixels * 0.1);
		buttonRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View list) {
				SharedPreferences.Editor prefEditor = settings.edit();
				prefEditor.putInt("rightPressed", 1);
				prefEditor.putInt("leftPressed", 0);
				prefEditor.commit();

				// Mirrors the left-menu handler, with the right-menu parent and flags.
				if (settings.getInt("rightMenuParent", 0) == parentID) {
					onBackPressed();
				} else {
					DataBaseHelperNEW myDbHelper = new DataBaseHelperNEW(
							NavigationFull.this,
							settings.getString("dataPath", ""));
					myDbHelper.openDataBase();

					if (myDbHelper.getMenuItemFields(
							settings.getInt("rightMenuParent", 1))[4]
							.contains("1")) {
						Intent list1 = new Intent(NavigationFull.this,
								NavigationFull.class);
						list1.putExtra("parentID",
								settings.getInt("rightMenuParent", 1));
						list1.putExtra("search", searchFlag);
						list1.putExtra("searchString","");
						list1.putExtra("side", side);
						startActivity(list1);
						NavigationFull.this.finish(); // prevent user from going
														// back
					} else {
						parentID = settings.getInt("rightMenuParent", 1);
						loadDatas();
						adapter.notifyDataSetChanged();
					}
					myDbHelper.close();
				}
			}
		});

		imgView = (ImageView) findViewById(R.id.bannerImage);
		// The banner appears only on the two menu roots; every other node hides it.
		if (parentID == settings.getInt("leftMenuParent", 16)
				|| parentID == settings.getInt("rightMenuParent", 89)) {
			tv.setVisibility(View.GONE);
			tvSub.setVisibility(View.GONE);
			DataBaseHelperContent db = new DataBaseHelperContent(this,
					settings.getString("dataPath", ""));
			db.openDataBase();
			// This local name shadows the filename field, so the banner lookup never disturbs the
			// value the PDF download uses.
			String filename = "";
			// The right-menu root asks getBottomImage for key -96, any other match for -98, always
			// with the current eventID.
			if (parentID == settings.getInt("rightMenuParent", 0)) {
				filename = db.getBottomImage(-96, settings.getInt("eventID", 1));
			} else {
				filename = db.getBottomImage(-98, settings.getInt("eventID", 1));
			}
			db.close();

			Drawable d = BitmapDrawable.createFromPath(settings.getString("dataPath", "")
					+ filename);
			imgView.setImageDrawable(d);
			imgView.setVisibility(View.VISIBLE);

			// The banner keeps a 640:210 shape scaled to the screen width: on a 1080-pixel screen
			// the factor is 1.6875 and the height 354.
			float factor = (float) dm.widthPixels / 640;
			imgView.getLayoutParams().width = dm.widthPixels;
			imgView.getLayoutParams().height = (int) (210 * factor);

		} else {
			imgView.setVisibility(View.GONE);
		}

		// This helper stays open until the end of loadDatas and serves every lookup below.
		DataBaseHelperNEW db = new DataBaseHelperNEW(NavigationFull.this,
				settings.getString("dataPath", ""));
		db.openDataBase();
		welcomeText = db.getWelcomeInfo(settings.getInt("eventID", 1));

		// Field 0 of the menu item is its title and field 1 its subtitle; an empty subtitle hides
		// tvSub.
		String[] menuItem = db.getMenuItemFields(parentID);
		tv.setText(menuItem[0]);
		
		// Session-code filtering shows the tag in the title, e.g. "Filter by: " + tag + " - " +
		// menu title.
		if(searchFlag == 4){
			tv.setText("Filter by: " + searchString + " - " + menuItem[0]);
		}
		
		tvSub.setVisibility(View.VISIBLE);
		tvSub.setText(menuItem[1]);
		if (menuItem[1].length() == 0) {
			tvSub.setVisibility(View.GONE);
		}
		
		// Chooses rows by mode: 0 plain listing, 1 company search for nodes 5 and 6 and person
		// search for the rest; every other flag, 4 included, falls through to getWhatsOn.
		if (searchFlag == 0) {
		info = db.getInfoListing(parentID, settings.getInt("eventID", 1));
		} else if (searchFlag == 1) {
			if ((parentID == 5 || parentID == 6 ) && searchFlag == 1){
				info = db.getCompanyListing(parentID, searchString, settings.getInt("eventID", 1));
			} else {
			info = db.getSpeakerListing(parentID, searchString, settings.getInt("eventID", 1));
			}
		} else {
			info = db.getWhatsOn(settings.getInt("eventID", 1), parentID);
		}

		// Button layout: the list area and splash are hidden and each row becomes a full-width
		// button added to linear.
		if (db.getMenuItemFields(parentID)[4].contains("1")) {
			ll_011.setVisibility(View.GONE);
			splashBT.setVisibility(View.GONE);
			RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl);
			Drawable bdrbottom = BitmapDrawable.createFromPath(settings
					.getString("dataPath", "") + "bottomNavBarAlpha.png");
			rl.setBackground(bdrbottom);
			rl.getLayoutParams().height = (int) (dm.heightPixels * 0.060);

			// The button id is the row index, and id_ is the final copy the click handler captures
			// to find its row in info.
			for (int i = 0; i <= info.length - 1; i++) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				Button btn = new Button(this);
				btn.setId(i);
				final int id_ = btn.getId();
				btn.setText(info[i][4]);
				btn.setBackgroundResource(R.drawable.graphicbackground);

				@SuppressWarnings("static-access")
				Display display = getWindowManager().getDefaultDisplay();

				btn.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				Point size = new Point();
				display.getSize(size);

				DisplayMetrics dm = getResources().getDisplayMetrics();
				// Row height scales from a 640-pixel-wide design: 80 * 1080 / 640 gives 135 pixels
				// on a 1080-pixel screen.
				float factor = (float) dm.widthPixels / 640;

				// Icons are a square of one eleventh of the display width (98 pixels at 1080), and
				// the same value pads both sides of the text.
				int iconSize = (size.x / 11);
				btn.setPadding(iconSize, 0, iconSize, 0);
				btn.setWidth(dm.widthPixels);
				btn.setHeight((int) (80 * factor));
				btn.setTransformationMethod(null);

				btn.setTextSize(14);
				if (dm.widthPixels > 1100) {
					btn.setTextSize(20);
				}

				btn.setTextColor(Color.WHITE);
				Drawable bg2 = null;
				// A column 18 value longer than three characters is taken as an icon file under
				// dataPath with "/uploads/" stripped; shorter values get the built-in arrow. The
				// loaded drawable must not be null, as setBounds follows.
				if (info[id_][18].length() > 3) {
					bg2 = BitmapDrawable.createFromPath(settings.getString(
							"dataPath", "")
							+ info[id_][18].replace("/uploads/", ""));
				} else {
					bg2 = getResources().getDrawable(R.drawable.arrow, null);
				}

				bg2.setBounds(0, 0, iconSize, iconSize);
				btn.setCompoundDrawables(bg2, null, null, null);

				// Buttons are only ever appended here; onBackPressed empties linear before
				// reloading so old buttons don't accumulate.
				linear.addView(btn, params);

				Button btn1 = (Button) findViewById(id_);
				btn1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						// Passes the same columns that GetSearchResults copies into
						// NavigationFullSearch (9 type, 0 page, 7 menu, 13 highlight, 4 title, 22
						// and 23 session code and tag), so both layouts dispatch alike.
						loadFunctionality(info[id_][9], id_,
								Integer.parseInt(info[id_][0]),
								Integer.parseInt(info[id_][7]), info[id_][13],
								info[id_][4], Integer.parseInt(info[id_][22]), info[id_][23]);

					}
				});
			}

		} else {
			// List layout: the buttons column is hidden and the rows go to the ListView through
			// setListAdapter.
			RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl);
			Drawable bdrbottom = BitmapDrawable.createFromPath(settings
					.getString("dataPath", "") + "bottomNavBarAlpha.png");
			rl.setBackground(bdrbottom);
			rl.getLayoutParams().height = (int) (dm.heightPixels * 0.060);

			linear.setVisibility(View.GONE);
			splashBT.setVisibility(View.GONE);

			mListContent = new String[info.length];

			for (int r = 0; r < info.length; r++) {
				if (info[r][0] != null) {
					// People listings under search are shown as column 2, comma, column 1, so the
					// side index sorts by column 2.
					if ((parentID == 4 || parentID == 9 || parentID == 7 || parentID == 3) && searchFlag == 1) {
						mListContent[r] = info[r][2] + ", " + info[r][1];
					} else {
						mListContent[r] = info[r][4];
					}

				}
			}

			// lv must be assigned before setListAdapter, which uses it straight away.
			lv = (ListView) findViewById(android.R.id.list);
			setListAdapter();

			indexLayout = (LinearLayout) this.findViewById(R.id.side_index);
			// The alphabetical side index is built only for searched people and exhibitor nodes;
			// other screens hide it.
			if ((parentID == 4 || parentID == 9 || parentID == 5 || parentID == 7 || parentID == 3)
					&& searchFlag == 1) {
				getIndexList(mListContent);
				displayIndex();
			} else {
				indexLayout.setVisibility(View.GONE);
			}
		}

		buttonDay = (Button) findViewById(R.id.dayButton);
		buttonDay.getLayoutParams().height = (int) (dm.heightPixels * 0.1);
		// Field 6 containing "//" turns on the day button, which opens node 9 as a plain listing
		// and finishes this screen.
		if (db.getMenuItemFields(parentID)[6].contains("//")) {
			buttonDay.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent list1 = new Intent(NavigationFull.this,
							NavigationFull.class);
					list1.putExtra("parentID", 9);
					list1.putExtra("search", 0);
					list1.putExtra("searchString","");
					list1.putExtra("side", side);
					startActivity(list1);
					NavigationFull.this.finish(); // prevent user from going
													// back
				}
			});
		} else {
			buttonDay.setVisibility(View.GONE);
		}

		buttonTheme = (Button) findViewById(R.id.themeButton);
		buttonTheme.getLayoutParams().height = (int) (dm.heightPixels * 0.1);
		// The same field 6 test turns on the theme button, which opens node 10.
		if (db.getMenuItemFields(parentID)[6].contains("//")) {
			buttonTheme.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent list1 = new Intent(NavigationFull.this,
							NavigationFull.class);
					list1.putExtra("parentID", 10);
					list1.putExtra("search", 0);
					list1.putExtra("searchString","");
					list1.putExtra("side", side);
					startActivity(list1);
					NavigationFull.this.finish(); // prevent user from going
													// back
				}
			});
		} else {
			buttonTheme.setVisibility(View.GONE);
		}

		db.close();

	}

	public void onResume(Bundle savedInstanceState) {
		setListAdapter();
	}

	/**
	 * Rebuilds the rows and a new adapter each call, so it can be used after any change to
	 * parentID or searchFlag.
	 */
	public void setListAdapter() {
		search = GetSearchResults();
		// passes the results to listViewAdapter class
		adapter = new NavigationFullAdapter(this, search);
		// attaches the ListAdapter to listview
		lv.setAdapter(adapter);
		lv.setClickable(true);
		lv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The row object carries the same values the button layout reads from info, so
				// loadFunctionality gets identical arguments either way.
				NavigationFullSearch fullObject = (NavigationFullSearch) lv.getItemAtPosition(position);

				loadFunctionality(fullObject.getMenuType(), position,
						fullObject.getContactID(), fullObject.getMenuID(),
						fullObject.getHighlightImage(), fullObject.getName(),
						fullObject.getSessioncode(), fullObject.getSessioncodetag());

			}
		});
	}

	/**
	 * Picks the action for a tapped item. The tests run in order and use contains, so the first
	 * match wins: an AppButtonID containing "sessionQA" or a title containing "Search Program" is
	 * checked before the menu type, and only "user" is an exact, case-insensitive match.
	 */
	private void loadFunctionality(final String menuType, Integer position,
			final Integer pageID, Integer newParentID, String AppButtonID,
			String menuTitle, Integer sessioncode, String sessioncodetag) {
		// Session Q&A opens the question form for this page, addressed to no particular speaker.
		if (AppButtonID.contains("sessionQA")) {
			Intent question = new Intent(NavigationFull.this,
					SpeakerQuestion.class);
			question.putExtra("pageID", pageID.toString());
			question.putExtra("qTo", "na");
			question.putExtra("info",
					"If you have any particular "
							+ "question that you would like the "
							+ "speaker to answer during this "
							+ "session please let us know by "
							+ "filling in the form below:\n\n");
			startActivity(question);

		} else if (menuTitle.contains("Search Program")) {
			AlertDialog.Builder alert = new AlertDialog.Builder(
					NavigationFull.this);

			alert.setTitle("Search Programme");

			alert.setIcon(R.drawable.icon);

			alert.setMessage("Please enter your search term:");

			final EditText input = new EditText(NavigationFull.this);
			alert.setView(input);

			alert.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {

							// The search text is lower-cased before it is handed to the search
							// screen.
							Intent search = new Intent(NavigationFull.this,
									search.class);
							search.putExtra("id", "SearchProgramme");
							search.putExtra("orig", "main");
							search.putExtra("info",
									input.getText().toString().toLowerCase());
							startActivity(search);
						}
					});

			alert.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					});

			alert.show();
		} else if (menuType.contains("abstract")) {
			DataBaseHelperNEW db = new DataBaseHelperNEW(NavigationFull.this,
					settings.getString("dataPath", ""));
			db.openDataBase();
			// this inlcudes pdf abstracts
			if (boolBlocked == false) {
				boolBlocked = true;
				url = db.getAbstractURL(pageID);

				// Keeps the text after the last slash, so a URL ending "/docs/a.pdf" gives
				// "a.pdf"; with no slash the index is -1 + 1 = 0 and the whole string is kept.
				filename = url.substring(url.lastIndexOf('/') + 1);
				db.close();

				file = new File(settings.getString("dataPath", "") + filename);

				Intent view = new Intent(NavigationFull.this, PDFView.class);
				view.putExtra("url", url);
				view.putExtra("abstractID", pageID);
				// A file already under dataPath opens at once; otherwise the download task opens
				// the PDF view when it finishes, and the return skips the immediate start below.
				if (!file.exists()) {
					ConnectionDetector cd = new ConnectionDetector(
							getApplicationContext());
					// Check if Internet present
					if (cd.isConnectingToInternet()) {
						// download the file; the PDF view opens when it has completed
						new downloadPDF4App(view).execute(NavigationFull.this);
						return;
					} else {
						// Internet Connection is not present
						Toast.makeText(
								this,
								"There is no internet connection, please try again later.",
								Toast.LENGTH_LONG).show();
					}
				}

				startActivity(view);
				boolBlocked = false;
			}
		} else if (menuType.contains("map")) {
			Intent dest = new Intent(NavigationFull.this,
					GoogleMapDisplay.class);
			DataBaseHelperNEW db = new DataBaseHelperNEW(NavigationFull.this,
					settings.getString("dataPath", ""));
			db.openDataBase();
			// Field 10 of the item's menu entry must parse as an integer map id.
			dest.putExtra("mapID", Integer.parseInt(db
					.getMenuItemFields(newParentID)[10]));
			db.close();
			startActivity(dest);

		} else if (menuType.contains("sessioncode")) { 
			// Relaunches this screen in mode 4 with the session code as parentID and the tag as
			// the filter text.
			Intent list1 = new Intent(NavigationFull.this,
					NavigationFull.class);
			list1.putExtra("parentID", sessioncode);
			list1.putExtra("search", 4);
			list1.putExtra("side", side);
			list1.putExtra("searchString", sessioncodetag);
			startActivity(list1);
			NavigationFull.this.finish(); // prevent user from going back
		} else if (menuType.contains("list-documents")) {
			DataBaseHelperNEW db = new DataBaseHelperNEW(NavigationFull.this,
					settings.getString("dataPath", ""));
			db.openDataBase();

			Intent i;
			// Nodes with listing rows open the document search; empty ones open the briefcase.
			if (db.getInfoListing(newParentID, settings.getInt("eventID", 1)).length > 0) {
				i = new Intent(NavigationFull.this, DocumentSearch.class);
			} else {
				i = new Intent(NavigationFull.this, Briefcase.class);
			}
			i.putExtra("id", "all");
			i.putExtra("info", "");
			i.putExtra("title", db.getMenuItemFields(newParentID)[0]);
			i.putExtra("subTitle", db.getMenuItemFields(newParentID)[1]);
			i.putExtra("orig", db.getMenuItemFields(newParentID)[11]);
			i.putExtra("parentID", newParentID);
			startActivity(i);
			db.close();
		} else if (menuType.contains("agenda")) {
			DataBaseHelperNEW db = new DataBaseHelperNEW(NavigationFull.this,
					settings.getString("dataPath", ""));
			ConnectionDetector cd = new ConnectionDetector(
					getApplicationContext());
			// Check if Internet present
			if (cd.isConnectingToInternet()) {
				db.openDataBase();
				String result[] = db
						.getPersonalAgenda(settings.getInt("bcID", 0));

				DataBaseHelperChecklist dcl = new DataBaseHelperChecklist(
						NavigationFull.this,
						settings.getString("dataPath", ""));
				dcl.openDataBase();
				dcl.deleteAllPrepopulatedAgenda();

				for (int r = 0; r < result.length; r++) {

					String[][] info = db.getPageText(Integer.parseInt(result[r]));

					String dateString = "";
					String inputPattern = "yyyy-MM-dd HH:mm:ss";
					String outputPattern = "EEEE dd MMM yyyy";
					SimpleDateFormat inputFormat = new SimpleDateFormat(
							inputPattern, Locale.UK);
					SimpleDateFormat outputFormat = new SimpleDateFormat(
							outputPattern, Locale.UK);

					Date date;

					try {
						// Reformats "yyyy-MM-dd HH:mm:ss" into a weekday-first date in UK locale;
						// if parsing fails dateString stays empty and the row is still inserted.
						date = inputFormat.parse(info[0][14]);
						dateString = outputFormat.format(date);
					} catch (Exception e) {
					}

					if (info[0] != null) {
						// Quotes are doubled, the SQL string-literal escape, and substring(11, 16)
						// keeps the HH:mm part, so "... 09:30:00" becomes "09:30".
						dcl.insertAgenda(Integer.parseInt(result[r]),
								info[0][14].replace("'", "''")
										.substring(11, 16).trim(),
								info[0][13].replace("'", "''")
										.substring(11, 16).trim(), dateString,
								"session", info[0][3].replace("'", "''"),
								info[0][13], "prepopulated", "",
								Integer.parseInt(info[0][26]));
					}
				}

				// Meeting entries are deleted first so re-inserting origin and approver meetings
				// doesn't duplicate them.
				dcl.deleteMeetingBookingAgendas();
				// meeting bookings
				String meetingResult[][] = db.getOriginMeeting(settings.getInt(
						"bcID", 0));

				for (int r = 0; r < meetingResult.length; r++) {
					String dateString = "";
					String inputPattern = "yyyy-MM-dd HH:mm:ss";
					String outputPattern = "EEEE dd MMM yyyy";
					SimpleDateFormat inputFormat = new SimpleDateFormat(
							inputPattern, Locale.UK);
					SimpleDateFormat outputFormat = new SimpleDateFormat(
							outputPattern, Locale.UK);

					Date date;

					try {
						date = inputFormat.parse(meetingResult[r][1]);
						dateString = outputFormat.format(date);
					} catch (Exception e) {
					}
					if (meetingResult[r][0] != null) {
						dcl.insertAgenda(Integer.parseInt(meetingResult[r][0]),
								meetingResult[r][1].replace("'", "''")
										.substring(11, 16).trim(),
								meetingResult[r][2].replace("'", "''")
										.substring(11, 16).trim(), dateString,
								"session", meetingResult[r][4], meetingResult[r][1].trim().replace("'", "''"),
								meetingResult[r][5].replace("'", "''"), meetingResult[r][6].replace("'", "''"),
								settings.getInt("eventID", 1));
					}
				}

				// Approver meetings are inserted with the same column layout as origin meetings.
				meetingResult = db.getApproverMeeting(settings.getInt("bcID", 0));
				for (int r = 0; r < meetingResult.length; r++) {
					String dateString = "";
					String inputPattern = "yyyy-MM-dd HH:mm:ss";
					String outputPattern = "EEEE dd MMM yyyy";
					SimpleDateFormat inputFormat = new SimpleDateFormat(
							inputPattern, Locale.UK);
					SimpleDateFormat outputFormat = new SimpleDateFormat(
							outputPattern, Locale.UK);

					Date date;

					try {
						date = inputFormat.parse(meetingResult[r][1]);
						dateString = outputFormat.format(date);
					} catch (Exception e) {
					}
					if (meetingResult[r][0] != null) {
						dcl.insertAgenda(Integer.parseInt(meetingResult[r][0]),
								meetingResult[r][1].replace("'", "''")
										.substring(11, 16).trim(),
								meetingResult[r][2].replace("'", "''")
										.substring(11, 16).trim(), dateString,
								"session", meetingResult[r][4], meetingResult[r][1].trim().replace("'", "''"),
								meetingResult[r][5].replace("'", "''"), meetingResult[r][6].replace("'", "''"),
								settings.getInt("eventID", 1));
					}
				}

				dcl.close();
			}

			Intent list1 = new Intent(NavigationFull.this,
					MyAgendaListing.class);
			
			list1.putExtra("level", 1);
			// The agenda listing type comes from keywords in field 6: Feedback is 2, Vote 1,
			// SpeakerQ 3, anything else 4.
			if (db.getMenuItemFields(newParentID)[6].contains("Feedback")) {
				list1.putExtra("type", 2);
			} else if (db.getMenuItemFields(newParentID)[6].contains("Vote")) {
				list1.putExtra("type", 1); 
			} else if (db.getMenuItemFields(newParentID)[6].contains("SpeakerQ")) {
				list1.putExtra("type", 3); 
			} else {
				list1.putExtra("type", 4);
			}
			db.close();
			startActivity(list1);
		} else if (menuType.contains("list-users")) {
			Intent frontList = new Intent(NavigationFull.this,
					NavigationFullSpeaker.class);
			// Person listings open in search mode with an empty filter, keyed by this item's page
			// id.
			frontList.putExtra("parentID", String.valueOf(pageID));
			frontList.putExtra("search", 1);
			frontList.putExtra("searchString", "");
			frontList.putExtra("side", side);

			DataBaseHelperNEW db = new DataBaseHelperNEW(NavigationFull.this,
					settings.getString("dataPath", ""));
			db.openDataBase();

			frontList.putExtra("title", db.getMenuItemFields(newParentID)[0]);
			frontList.putExtra("subTitle", db.getMenuItemFields(newParentID)[1]);
			frontList.putExtra("userSort", db.getMenuItemFields(newParentID)[12]);
			db.close();
			startActivity(frontList);
		} else if (menuType.contains("list-chat-users")){
			DataBaseHelperChecklist db = new DataBaseHelperChecklist(NavigationFull.this,
					settings.getString("dataPath", ""));
			db.openDataBase();	
			// A positive conference value counts as logged in for this event; checkAuthAsync
			// stores it with insertConference after a successful login.
			Integer access = db.getConference(settings.getInt("eventID", 1));
			db.close();

			if (access > 0){
				// The chat service is started only if not already running; the contact list opens
				// in both cases.
				if (isServiceRunning(RoosterConnectionService.class)) {
					Log.d("DataMap", "Rooster service already running. Starting contact list activity");
					if (RoosterConnectionService.getState() == RoosterConnection.ConnectionState.DISCONNECTED) {
					}
					Intent intent = new Intent(NavigationFull.this, ContactListActivity.class);
					intent.putExtra("searchString","");
					startActivity(intent);
				} else {
					Log.d("DataMap", "Rooster service NOT running. Starting Service");
					Intent intent = new Intent(NavigationFull.this, RoosterConnectionService.class);
					startService(intent);
					Intent i = new Intent(NavigationFull.this, ContactListActivity.class);
					i.putExtra("searchString","");
					startActivity(i);
				}
			} else {
				// Without access the login dialog opens with the event's welcome message.
				dialogBox(welcomeText[12]);
			}

		} else if (menuType.contains("business")) {
			Intent businessList = new Intent(NavigationFull.this,
					BusinessCardDetails.class);
			startActivity(businessList);
		} else if (menuType.equalsIgnoreCase("user")){	
			// Single users open their profile page sorted by company.
			Intent myIntent = new Intent(NavigationFull.this, PageLayoutFullSpeaker.class);
			myIntent.putExtra("parentID", parentID.toString());
			myIntent.putExtra("pageID", pageID.toString());
			myIntent.putExtra("userSort","company");
			myIntent.putExtra("source", 1);
			startActivity(myIntent);
		} else if (menuType.contains("parent")) {
			DataBaseHelperNEW db = new DataBaseHelperNEW(NavigationFull.this,
					settings.getString("dataPath", ""));
			db.openDataBase();
			// Field 4 is read for the current parentID, not the target: a button-layout screen is
			// replaced by a new activity, a list screen reloads in place.
			if (db.getMenuItemFields(parentID)[4].contains("1")) {
				Intent myIntent = new Intent(NavigationFull.this,
						NavigationFull.class);
				myIntent.putExtra("parentID", newParentID);
				myIntent.putExtra("search", searchFlag);
				myIntent.putExtra("side", side);
				myIntent.putExtra("searchString","");
				startActivity(myIntent);
				finish();
			} else {
				parentID = newParentID;
				// Reloading in place shows the title again and hides the subtitle until loadDatas
				// sets it.
				tv.setVisibility(View.VISIBLE);
				tvSub.setVisibility(View.GONE);

				loadDatas();
				adapter.notifyDataSetChanged();
			}
			db.close();
		} else if (menuType.contains("whats-on")) {
			Intent myIntent = new Intent(NavigationFull.this,
					NavigationFull.class);
			myIntent.putExtra("parentID", newParentID);
			// What's-on pages run in mode 2, which onBackPressed resets to 0 before walking up.
			myIntent.putExtra("search", 2);
			myIntent.putExtra("side", side);
			myIntent.putExtra("searchString","");
			startActivity(myIntent);
			finish(); // prevent user from going back
		} else if (menuType.contains("internal-feedback")) {
			DataBaseHelperNEW db = new DataBaseHelperNEW(NavigationFull.this,
					settings.getString("dataPath", ""));
			Intent twitter = new Intent(NavigationFull.this,
					WebDisplay.class);
			db.openDataBase();
			// The feedback page URL is the CMS base, path, field 5 of the menu entry and the
			// user's API key.
			String url = settings.getString("CMS_URL", "") + "/feedback/view/"
					+db.getMenuItemFields(newParentID)[5]+ "?userAPIKey=" + settings.getString("bcToken", "");
			twitter.putExtra("link", url);
			twitter.putExtra("id", "twitter");
			twitter.putExtra("abstractID", 0);
			db.close();
			startActivity(twitter);
		} else if (menuType.contains("tweetWall")) {
			DataBaseHelperNEW db = new DataBaseHelperNEW(NavigationFull.this,
					settings.getString("dataPath", ""));
			Intent twitter = new Intent(NavigationFull.this,
					WebDisplay.class);
			db.openDataBase();
			// The tweet wall uses field 7 of the menu entry in the same URL pattern.
			String url = settings.getString("CMS_URL", "") + "/twitter/feed/"
					+db.getMenuItemFields(newParentID)[7]+ "?userAPIKey=" + settings.getString("bcToken", "");
			twitter.putExtra("link", url);
			twitter.putExtra("id", "twitter");
			twitter.putExtra("abstractID", 0);
			db.close();
			startActivity(twitter);
		} else if (menuType.contains("table")) {
			Intent frontList = new Intent(NavigationFull.this,
					PageLayoutFull.class);
			frontList.putExtra("parentID", parentID.toString());
			DataBaseHelperNEW db = new DataBaseHelperNEW(NavigationFull.this,
					settings.getString("dataPath", ""));
			db.openDataBase();
			// The table plan lookup gives the page id to show for the current node and user.
			frontList.putExtra("pageID", db.getTablePlan(388, parentID, settings.getInt("bcID", 0)).toString());
			db.close();
			frontList.putExtra("source", 1);
			startActivity(frontList);
		} else if (menuType.contains("notes")) {
			// my notes page
			Intent mynotes = new Intent(NavigationFull.this,
					Notes.class);
			startActivity(mynotes);
		} else if (menuType.contains("external")) {
			DataBaseHelperNEW db = new DataBaseHelperNEW(NavigationFull.this,
					settings.getString("dataPath", ""));

			Intent nextPage = new Intent(NavigationFull.this,
					WebDisplay.class);
			db.openDataBase();
			// Field 2 of the menu entry is the external link shown in the web view.
			String url = db.getMenuItemFields(newParentID)[2];
			nextPage.putExtra("link", url);
			nextPage.putExtra("abstractID", 0);
			nextPage.putExtra("id", "twitter");
			db.close();

			startActivity(nextPage);
		} else {
			DataBaseHelperNEW db = new DataBaseHelperNEW(NavigationFull.this,
					settings.getString("dataPath", ""));
			db.openDataBase();
			// Column 24 equal to 1 marks a bookable session, opened as a web booking page with
			// user and event keys; other pages open the native page layout.
			if (Integer.parseInt(db.getPageText(pageID)[0][24]) == 1) {
				Intent nextPage = new Intent(NavigationFull.this,
						WebDisplay.class);
				String url = settings.getString("CMS_URL", "") + "/web/session/book/"
						+ pageID.toString() + "?userAPIKey="
						+ settings.getString("bcToken", "") + "&eventID=" + settings.getInt("eventID", 1) + "&eventAPIKey=" + settings.getString("EventApiKey", "");
				nextPage.putExtra("link", url);
				nextPage.putExtra("id", "twitter");
				nextPage.putExtra("abstractID", "0");
				startActivity(nextPage);
			} else {
				Intent frontList = new Intent(NavigationFull.this,
						PageLayoutFull.class);
				frontList.putExtra("parentID", parentID.toString());
				frontList.putExtra("pageID", pageID.toString());
				frontList.putExtra("source", 1);
				startActivity(frontList);
			}
			db.close();
		}
	}

	/**
	 * Compares fully qualified class names against the running services, with no limit on how many
	 * are returned; the first match gives true.
	 */
	private boolean isServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Fetches rows for the current mode and turns each into a NavigationFullSearch, adding section
	 * headers for grouped listings; the caller owns the returned list.
	 */
	@SuppressLint("NewApi")
	private ArrayList<NavigationFullSearch> GetSearchResults() {

		results = new ArrayList<NavigationFullSearch>();

		NavigationFullSearch sr1 = new NavigationFullSearch();

		DataBaseHelperNEW db = new DataBaseHelperNEW(NavigationFull.this,
				settings.getString("dataPath", ""));
		db.openDataBase();
		
		if (searchFlag == 4) {
			// parsing session code id or string (in listing)
			if (db.getPageIDSum(parentID)>0){
				listing = db.getInfoSessionCodeListing(parentID, settings.getInt("eventID", 1), searchString);
			} else {
				listing = db.getInfoListing(parentID, settings.getInt("eventID", 1));	
			}

		} else if (searchFlag == 0) {
			// local listing with no search
			listing = db.getInfoListing(parentID, settings.getInt("eventID", 1));
		} else if (searchFlag == 1) {

			if ((parentID == 5 || parentID == 6 ) && searchFlag == 1) {
				listing = db.getCompanyListing(parentID, searchString, settings.getInt("eventID", 1));
			} else {
				listing = db.getSpeakerListing(parentID,searchString,settings.getInt("eventID", 1));
			}
		} else {
			// whats on page
			listing = db.getWhatsOn(settings.getInt("eventID", 1), parentID);
		}

		String tmp = "";
		// tmp holds the last header text, so a header is added only when the grouping key changes;
		// this relies on rows arriving sorted by that key.
		for (int r = 0; r < listing.length; r++) {
			// Exhibitor search groups by column 15; header rows have contact id -1 and menu type
			// "none".
			if (parentID == 6 && searchFlag == 1) {
				if (!tmp.equalsIgnoreCase(listing[r][15])) {
					tmp = listing[r][15];
					// insert new section header item into results
					sr1.setContactID(-1);
					sr1.setType(0);
					sr1.setName(listing[r][15]);
					sr1.setCompany("");
					sr1.setImage("off");
					sr1.setPosition("off");
					sr1.setAgendaID(0);
					sr1.setMenuID(0);
					sr1.setPDF("off");
					sr1.setEventID(0);
					sr1.setMenuType("none");
					sr1.setSessioncode(0);
					sr1.setSessioncodetag("");
					results.add(sr1);

					// A fresh object after each add keeps the list from holding the same instance
					// twice.
					sr1 = new NavigationFullSearch();
				}
			}

			// People searches group by the upper-cased first letter of column 2, so "adams",
			// "Allen", "Brown" give headers A and B.
			if ((parentID == 4 || parentID == 3 || parentID == 9 || parentID == 7)
					&& searchFlag == 1) {
				if (!tmp.equalsIgnoreCase(listing[r][2].substring(0, 1)
						.toUpperCase())) {
					tmp = listing[r][2].substring(0, 1).toUpperCase(); // alphabetical
					// insert new section header item into results
					sr1.setContactID(-1);
					sr1.setType(0);
					sr1.setName(listing[r][2].substring(0, 1).toUpperCase());
					sr1.setCompany("");
					sr1.setImage("off");
					sr1.setPosition("off");
					sr1.setAgendaID(0);
					sr1.setMenuID(0);
					sr1.setPDF("off");
					sr1.setEventID(0);
					sr1.setMenuType("none");
					sr1.setSessioncode(0);
					sr1.setSessioncodetag("");
					results.add(sr1);

					sr1 = new NavigationFullSearch();
				}
			}

			sr1.setContactID(Integer.parseInt(listing[r][0]));
			sr1.setType(0);
			sr1.setClosedSession(Integer.parseInt(listing[r][20]));
			sr1.setHighlightImage(listing[r][13]);
			sr1.setMenuType(listing[r][9]);
			sr1.setImage(listing[r][6].replace("/uploads/", ""));
			sr1.setEventID(settings.getInt("eventID", 1));

			if (listing[r][13].length() > 0) {
				sr1.setType(0);
			}

			// People rows show first and last name, with column 8 and the company joined on two
			// lines as the position.
			if ((parentID == 4 || parentID == 7 || parentID == 3 || parentID == 9)
					&& searchFlag == 1) {
				sr1.setName(listing[r][1] + " " + listing[r][2]);
			
				sr1.setCompany(listing[r][4]);
				sr1.setPosition(listing[r][8] + "\n" + listing[r][4]);
				sr1.setSessioncode(0);
				sr1.setSessioncodetag("");
			} else {
				// Abstract rows take their title from the abstract record found through column 11.
				if (listing[r][9].contains("abstract")) {
					sr1.setName(db.getAbstractID(
							Integer.parseInt(listing[r][11]), "")[0][0]);
					sr1.setCompany("");
					sr1.setPosition(listing[r][8]);
					sr1.setSessioncode(0);
					sr1.setSessioncodetag("");
				} else if (listing[r][9].equalsIgnoreCase("user")) {
					// User rows take name, description and image from columns 3, 16 and 10 of the
					// company record.
					sr1.setName(db.getUserInfo(Integer.parseInt(listing[r][0]), "company")[0][3]);
					sr1.setCompany("");
					sr1.setPosition(db.getUserInfo(Integer.parseInt(listing[r][0]), "company")[0][16]);
					sr1.setImage(db.getUserInfo(Integer.parseInt(listing[r][0]), "company")[0][10]);
					sr1.setSessioncode(0);
					sr1.setSessioncodetag("");
				} else {
					sr1.setName(listing[r][4]);
					sr1.setCompany(listing[r][8]);
					// set position as description in search
					sr1.setPosition(listing[r][8]);
					sr1.setImage(listing[r][21].replace("/uploads/", ""));	
					sr1.setSessioncode(Integer.parseInt(listing[r][22]));	
					sr1.setSessioncodetag(listing[r][23]);	
				}
			}

			sr1.setPDF(listing[r][11]);
			sr1.setMenuID(Integer.parseInt(listing[r][7]));
			// In search mode the menu id is the searched node, so the tapped row keeps the current
			// context.
			if ((parentID == 4 || parentID == 5 || parentID == 6 || parentID == 9 || parentID == 7 || parentID == 3) && searchFlag == 1) {
				sr1.setMenuID(parentID);
			}
			// does this belong to an agenda object
			if (listing[r][14].contains("session")) {
				// Rows whose column 14 mentions "session" carry an agenda id from column 19; all
				// others get 0.
				sr1.setAgendaID(Integer.parseInt(listing[r][19]));
			} else {
				sr1.setAgendaID(0);
			}
			results.add(sr1);

			sr1 = new NavigationFullSearch();

		}

		db.close();

		return results;
	}

	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {

		DataBaseHelperNEW db = new DataBaseHelperNEW(NavigationFull.this,
				settings.getString("dataPath", ""));
		db.openDataBase();

		// What's-on screens go back like plain listings, so mode 2 is turned into 0 first.
		if (searchFlag == 2) {
			searchFlag = 0;
		}

		// Search results have no parent to return to and simply close.
		if (searchFlag == 1) {
			finish();
		} else {

			// Column 17 of the parent listing row is the next node up; a value of 0 or less means
			// the top, and the activity finishes.
			Integer level = Integer.parseInt((db.getParentListing(parentID,
					settings.getInt("eventID", 1)))[0][17]);

			if (level > 0) {
				parentID = Integer.parseInt((db.getParentListing(parentID,
						settings.getInt("eventID", 1)))[0][17]);

				// Returning to a button-layout node empties linear before loadDatas so the old
				// buttons are not kept alongside the new ones.
				if (db.getMenuItemFields(parentID)[4].contains("1")) {
					linear.removeAllViews();
					title = (db.getParentListing(parentID,
							settings.getInt("eventID", 1)))[0][1];

					loadDatas();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					ll_011.setVisibility(View.GONE);
					linear.setVisibility(View.VISIBLE);
				} else {
					// keeps going back until reaches correct view
					ll_011.setVisibility(View.VISIBLE);
					linear.setVisibility(View.GONE);
					title = (db.getParentListing(parentID,
							settings.getInt("eventID", 1)))[0][1];

					loadDatas();
					adapter.notifyDataSetChanged();
				}
			} else {
				finish();
			}
		}

		db.close();
	}

	/**
	 * Builds the login dialog; the password field appears only when the login mode contains "&",
	 * as in "email&password" and "username&password".
	 */
	public void dialogBox(String message) {
		AlertDialog.Builder alert = new AlertDialog.Builder(NavigationFull.this);
		alert.setTitle(settings.getString("Login", "Login"));

		alert.setIcon(R.drawable.icon);
		alert.setMessage(message);

		input = new EditText(NavigationFull.this);
		input.setHint(settings.getString("Login", "Login"));
		input.setLines(1);
		input.setGravity(Gravity.CENTER);

		pw = new EditText(NavigationFull.this);
		pw.setHint(settings.getString("Password", "Password"));
		pw.setLines(1);
		pw.setGravity(Gravity.CENTER);

		LinearLayout ll = new LinearLayout(NavigationFull.this);
		ll.setOrientation(LinearLayout.VERTICAL);

		ll.addView(input);
		if (welcomeText[15].contains("&")) {
			ll.addView(pw);
		}

		alert.setView(ll);

		alert.setPositiveButton(settings.getString("Login", "Login"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Authentication runs off the main thread; the result arrives in
						// checkAuthAsync.onPostExecute.
						checkAuth();
					}
				});

		alert.setNeutralButton(settings.getString("Help", "Help"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						// Help opens an email chooser prefilled with a subject naming the app; the
						// message/rfc822 type restricts the choice to mail apps.
						Intent email = new Intent(Intent.ACTION_SEND);
						email.putExtra(Intent.EXTRA_EMAIL,
								new String[] { "support@helpdesk.example" });
						email.putExtra(
								Intent.EXTRA_SUBJECT,
								settings.getString("loginHelpTitle",
										"Login help for")
										+ getString(R.string.app_name));
						email.putExtra(Intent.EXTRA_TEXT, "");
						email.setType("message/rfc822");
						startActivity(Intent.createChooser(email,
								"Choose an Email client :"));
					}
				});

		alert.setNegativeButton(settings.getString("Cancel", "Cancel"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Canceled.
					}
				});

		alert.show();
	}

	private void checkAuth() {
		new checkAuthAsync().execute(settings.getString("CMS_URL", ""));
	}

	/**
	 * Sends the chat registration status in the background; its response is only logged.
	 */
	private void registerChat() {
		new registerChatAsync().execute("");

	}

	/**
	 * Downloads the abstract PDF named by the url and filename fields, then opens the PDF view
	 * intent given at construction.
	 */
	class downloadPDF4App extends AsyncTask<Context, Void, String> {
		private final Intent view;

		downloadPDF4App(Intent view) {
			this.view = view;
		}

		@Override
		protected String doInBackground(Context... params) {
			try {
				Context context = params[0];
				DownloadManager dm = new DownloadManager();
				dm.DownloadFromUrl(url, filename, context);

				// Polls the download manager until it reports completion.
				do {
					downloadCompleted = dm.downloadComplete();
				} while (!downloadCompleted);

			} catch (Exception e) {
				e.printStackTrace();
			}

			// The result string is not inspected; onPostExecute opens the view either way.
			return "success";
		}

		@Override
		protected void onPostExecute(String result) {
			startActivity(view);
			boolBlocked = false;
		}
	}

	class registerChatAsync extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				DefaultHttpClient httpclient = new DefaultHttpClient();
				// The URL carries the user id and token from settings and sets registration status
				// to 1.
				String urlString = settings.getString("CMS_URL", "")
						+ "/device/user/update/"
						+ settings.getInt("bcID", 0) + "/"
						+ settings.getString("bcToken", "none")
						+ "/registrationStatus/"
						+ "1";
				HttpGet httpget = new HttpGet(urlString);
				HttpResponse response = httpclient.execute(httpget);

				BufferedReader in = new BufferedReader(new InputStreamReader(
						response.getEntity().getContent()));
				StringBuffer sb = new StringBuffer("");
				String line = "";
				String NL = System.getProperty("line.separator");
				while ((line = in.readLine()) != null) {
					sb.append(line + NL);
				}
				in.close();

				String result = sb.toString();
				Log.v("My Response :: ", result);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
		}
	}

	class checkAuthAsync extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Builds the auth-check URL from the login mode in welcomeText[15], compared
		 * case-insensitively; entered values are trimmed and URL-encoded as UTF-8. Returns the
		 * response body, or null after a network error.
		 */
		@Override
		protected String doInBackground(String... params) {
			SharedPreferences settings = getSharedPreferences(
					"releaseInfo", MODE_PRIVATE);

			DefaultHttpClient httpclient = new DefaultHttpClient();
			try {
				String urlToTake = "";

				if (welcomeText[15].equalsIgnoreCase("email&password")) {
					urlToTake = settings.getString("CMS_URL", "off")
							+ "/device/api/auth-check/?eventAPIKey="
							+ settings.getString("EventApiKey", "off")
							+ "&email="
							+ URLEncoder.encode(input.getText().toString().trim(), "UTF-8")
							+ "&password="
							+ URLEncoder.encode(pw.getText().toString().trim(), "UTF-8");
				} else if (welcomeText[15].equalsIgnoreCase("email")) {
					urlToTake = settings.getString("CMS_URL", "off")
							+ "/device/api/auth-check/email/?eventAPIKey="
							+ settings.getString("EventApiKey", "off")
							+ "&email=" + URLEncoder.encode(input.getText().toString().trim(), "UTF-8");
				} else if (welcomeText[15].equalsIgnoreCase("username")) {
					urlToTake = settings.getString("CMS_URL", "off")
							+ "/device/api/auth-check/username?eventAPIKey="
							+ settings.getString("EventApiKey", "off")
							+ "&username=" + URLEncoder.encode(input.getText().toString().trim(), "UTF-8");
				} else if (welcomeText[15].equalsIgnoreCase("username&password")) {
					urlToTake = settings.getString("CMS_URL", "bsmoff")
							+ "/device/api/auth-check/username?eventAPIKey="
							+ settings.getString("EventApiKey", "off")
							+ "&username=" + URLEncoder.encode(input.getText().toString().trim(), "UTF-8")
							+ "&password=" + URLEncoder.encode(pw.getText().toString().trim(), "UTF-8");
				} else if (welcomeText[15].equalsIgnoreCase("code")) {
					urlToTake = settings.getString("CMS_URL", "off")
							+ "/device/api/auth-check/code?eventAPIKey="
							+ settings.getString("EventApiKey", "off")
							+ "&code=" + URLEncoder.encode(input.getText().toString().trim(), "UTF-8");
				} else if (welcomeText[15].equalsIgnoreCase("eventPassword")) {
					urlToTake = settings.getString("CMS_URL", "off")
							+ "/device/api/auth-check/eventPassword?eventAPIKey="
							+ settings.getString("EventApiKey", "off")
							+ "&eventPassword="
							+ URLEncoder.encode(input.getText().toString().trim(), "UTF-8");
				} else if (welcomeText[15].equalsIgnoreCase("userPassword")) {
					urlToTake = settings.getString("CMS_URL", "off")
							+ "/device/api/auth-check/userPassword?eventAPIKey="
							+ settings.getString("EventApiKey", "off")
							+ "&userPassword="
							+ URLEncoder.encode(input.getText().toString().trim(), "UTF-8");
				}
				
				HttpGet httpget = new HttpGet(urlToTake);
				HttpResponse response = httpclient.execute(httpget);

				BufferedReader in = new BufferedReader(new InputStreamReader(
						response.getEntity().getContent()));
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
				// The connection manager is shut down on every path, including after the body is
				// returned.
				httpclient.getConnectionManager().shutdown();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String resultString) {
			// A body containing "userAPIKey" counts as success; anything else, including null,
			// shows the error toast and reopens the dialog.
			if (resultString != null && resultString.contains("userAPIKey")) {
				DataBaseHelperNEW db = new DataBaseHelperNEW(NavigationFull.this,
						settings.getString("dataPath", ""));
				db.openDataBase();
				String[] userInfo = null;
				try {
					loginData = new JSONObject(resultString);
					// The userID from the response picks the local user record whose fields fill
					// the profile preferences below.
					userInfo = db.getUserLoginInfo(Integer.parseInt(loginData
							.getString("userID")));

					SharedPreferences.Editor prefEditor = settings.edit();
					prefEditor.putString("userName",
							userInfo[0] + " " + userInfo[1]);
					prefEditor.putString("firstname", userInfo[0]);
					prefEditor.putString("lastname", userInfo[1]);

					prefEditor.putString("userEmail", userInfo[2]);
					prefEditor.putString("userLogin", userInfo[5]);
					prefEditor.putString("bcToken", loginData.getString("userAPIKey"));
					prefEditor.putString("chatIDComplete", userInfo[4]);
					prefEditor.putString("userType", userInfo[10]);
					prefEditor.putInt("bcID", Integer.parseInt(loginData.getString("userID")));
					// Only the part before "@" of the chat id is kept for login, so "name@host"
					// becomes "name".
					prefEditor.putString("chatIDLogin", userInfo[4]
							.split("@")[0]);

					prefEditor.putString("memberID", "yes");
					prefEditor.putString("chatAdd", "no");
					prefEditor.putString("bookAdd", "no");
					prefEditor.putString("chatAdd", "yes");
					// Booking rights are granted when field 15 of the user record is 1.
					if (Integer.parseInt(userInfo[15]) == 1) {
						prefEditor.putString("bookAdd", "yes");
					}
					prefEditor.putString("registered", "yes");
					prefEditor.putInt("delegateID",
							Integer.parseInt(userInfo[7]));

					// Committed before the agenda lookup below, so getPersonalAgenda reads the
					// user id just stored.
					prefEditor.commit();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				String result[] = db
						.getPersonalAgenda(settings.getInt("bcID", 0));

				DataBaseHelperChecklist dcl = new DataBaseHelperChecklist(
						NavigationFull.this,
						settings.getString("dataPath", ""));
				dcl.openDataBase();
				// Records the event and user so later taps on chat items pass the access check in
				// loadFunctionality.
				dcl.insertConference(settings.getInt("eventID", 0),settings.getInt("bcID", 0));

				String qrString = userInfo[16];

				dcl.insertPersonalDetails(userInfo[0], userInfo[1],
						userInfo[9], userInfo[11], "",
						userInfo[2], userInfo[12], userInfo[13], "", "",
						"", "", "", qrString);

				for (int r = 0; r < result.length; r++) {

					String[][] info = db.getPageText(Integer.parseInt(result[r]));

					String dateString = "";
					String inputPattern = "yyyy-MM-dd HH:mm:ss";
					String outputPattern = "EEEE dd MMM yyyy";
					SimpleDateFormat inputFormat = new SimpleDateFormat(
							inputPattern, Locale.UK);
					SimpleDateFormat outputFormat = new SimpleDateFormat(
							outputPattern, Locale.UK);

					Date date;

					try {
						date = inputFormat.parse(info[0][13]);
						dateString = outputFormat.format(date);
					} catch (Exception e) {
					}

					if (info[0] != null) {
						dcl.insertAgenda(Integer.parseInt(result[r]),
								info[0][14].replace("'", "''")
										.substring(11, 16).trim(),
								info[0][13].replace("'", "''")
										.substring(11, 16).trim(), dateString,
								"session", info[0][3].replace("'", "''"),
								info[0][13], "prepopulated", "",
								Integer.parseInt(info[0][26]));
					}

				}
	

				dcl.close();
				db.close();

				SharedPreferences.Editor prefTwoEditor = settings.edit();

				prefTwoEditor.putString("opening", "yes");
				prefTwoEditor.commit();
				
				// After login, registration runs in the background while the chat service and
				// contact list are opened at once.
				registerChat();

				if (isServiceRunning(RoosterConnectionService.class)) {
					Log.d("DataMap", "Rooster service already running. Starting contact list activity");
					if (RoosterConnectionService.getState() == RoosterConnection.ConnectionState.DISCONNECTED) {
					}
					Intent intent = new Intent(NavigationFull.this, ContactListActivity.class);
					intent.putExtra("searchString","");
					startActivity(intent);
				} else {
					Log.d("DataMap", "Rooster service NOT running. Starting Service");
					Intent intent = new Intent(NavigationFull.this, RoosterConnectionService.class);
					startService(intent);
					Intent i = new Intent(NavigationFull.this, ContactListActivity.class);
					i.putExtra("searchString","");
					startActivity(i);
				}
			} else {
				// display error message
				Toast.makeText(
						NavigationFull.this,
						settings.getString("loginErrorText",
								"Your login details were not recognised."),
						Toast.LENGTH_SHORT).show();

				dialogBox(welcomeText[12]);

			}

		}

	}

}
