/*
 * Base for the list screens. onCreate loads the "releaseInfo" settings, applies the theme, fonts
 * and colours, and wires the logo and back button to close the screen. A subclass calls
 * super.onCreate first, then showTitle and one of showList, showPage or fill, which decides what
 * takes the list's place in the shared layout. settings and dataPath are set only in onCreate, so
 * subclasses can read them only after super.onCreate returns.
 */
package com.welrotor.conference2018;

import android.app.ListActivity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/** The frame the screens opened from the menus share, in the style of NavigationFull: logo bar, title, list, back button. */
public abstract class Screen extends ListActivity {
    /**
     * The shared "releaseInfo" preferences, where subclasses read labels, the event id and notes.
     */
    SharedPreferences settings;
    /**
     * File names are appended to this with no separator, so the stored value must end with its own
     * slash.
     */
    String dataPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        settings = getSharedPreferences("releaseInfo", MODE_PRIVATE);
        // Set before super.onCreate so the theme is in place before the window and its views are
        // made. "appTheme" holds a style resource id.
        setTheme(settings.getInt("appTheme", R.style.AppTheme));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen);
        dataPath = settings.getString("dataPath", "");
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/" + settings.getString("mainFont", "FS Albert Pro.otf"));
        TextView title = (TextView) findViewById(R.id.titleInfo);
        // Colours must be strings that Color.parseColor accepts, such as "#333333". Any other
        // value throws, and the screen fails to open.
        title.setTextColor(Color.parseColor(settings.getString("headerColor", "#333333")));
        title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + settings.getString("mainBold", "FS Albert Pro-Bold.otf")));
        ((TextView) findViewById(R.id.subTitle)).setTextColor(Color.parseColor(settings.getString("mainColor", "#333333")));
        ((TextView) findViewById(R.id.pageText)).setTypeface(font);

        ImageButton logo = (ImageButton) findViewById(R.id.logo);
        // createFromPath returns null for a missing file, which leaves the logo or back button
        // without an image.
        logo.setImageDrawable(BitmapDrawable.createFromPath(dataPath + "topBarHome.png"));
        Button back = (Button) findViewById(R.id.backButton);
        back.setBackground(BitmapDrawable.createFromPath(dataPath + "back.png"));
        // Clearing the transformation shows the label as stored, without any case change the theme
        // would apply.
        back.setTransformationMethod(null);
        back.setText(settings.getString("Back", "Back"));
        back.setTypeface(font);
        // One listener serves both, so the logo and the back button act alike.
        View.OnClickListener close = new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        };
        logo.setOnClickListener(close);
        back.setOnClickListener(close);
    }

    void showTitle(String title, String subTitle) {
        ((TextView) findViewById(R.id.titleInfo)).setText(title);
        TextView sub = (TextView) findViewById(R.id.subTitle);
        sub.setText(subTitle);
        // A null or empty subtitle hides the view, so no empty line is left under the title.
        sub.setVisibility(subTitle == null || subTitle.length() == 0 ? View.GONE : View.VISIBLE);
    }

    /** A page: its text and image instead of the list. */
    void showPage(String text, String image) {
        ((TextView) findViewById(R.id.pageText)).setText(text);
        // Image paths lose "/uploads/", so "/uploads/hall.png" becomes "hall.png" under dataPath.
        // A null image throws. An unreadable file skips setting the picture.
        Drawable picture = BitmapDrawable.createFromPath(dataPath + image.replace("/uploads/", ""));
        if (picture != null) {
            ((android.widget.ImageView) findViewById(R.id.pageImage)).setImageDrawable(picture);
            findViewById(R.id.pageImage).setVisibility(View.VISIBLE);
        }
        // The list is hidden so the page text and image take the screen.
        getListView().setVisibility(View.GONE);
    }

    /** A list of lines; empty says so with the given text. */
    void showList(List<String> lines, String empty) {
        findViewById(R.id.pageText).setVisibility(View.GONE);
        ((TextView) findViewById(android.R.id.empty)).setText(empty);
        // With no lines, the list shows this empty view carrying the given text.
        getListView().setEmptyView(findViewById(android.R.id.empty));
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines));
    }

    /** Puts a view in the list's place. */
    void fill(View view) {
        LinearLayout screen = (LinearLayout) findViewById(R.id.screen);
        // Inserted at the list's index with height 0 and weight 1, so the view takes the space
        // left in the vertical layout. The list and the page text are then hidden.
        screen.addView(view, screen.indexOfChild(getListView()), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        getListView().setVisibility(View.GONE);
        findViewById(R.id.pageText).setVisibility(View.GONE);
    }
}
