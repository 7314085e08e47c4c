/*
 * Draws NavigationFullSearch rows in one layout. A row whose contact id is -1 is styled as a
 * header, and any other row as an item. isEnabled uses the same test, so headers cannot be tapped.
 * Every attribute is set on each bind, both ways, because ListView hands back recycled views that
 * still show their last row.
 */
package com.welrotor.conference2018;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/** The rows of a NavigationFull list: section headers (contact id -1) and items with name, position and image. */
public class NavigationFullAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<NavigationFullSearch> rows;

    public NavigationFullAdapter(Context context, ArrayList<NavigationFullSearch> rows) {
        this.context = context;
        this.rows = rows;
    }

    public int getCount() { return rows.size(); }
    public Object getItem(int position) { return rows.get(position); }
    public long getItemId(int position) { return position; }

    @Override
    public boolean isEnabled(int position) {
        // Unboxes the Integer, so a row whose contact id was never set throws NullPointerException
        // here and in getView.
        return rows.get(position).getContactID() != -1;
    }

    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.navigationfull_item, parent, false);
        }
        NavigationFullSearch row = rows.get(position);
        boolean header = row.getContactID() == -1;
        String dataPath = context.getSharedPreferences("releaseInfo", Context.MODE_PRIVATE).getString("dataPath", "");
        // Header rows get a solid band of RGB 0, 105, 92 with white text. Item rows get a clear
        // background and black text.
        view.setBackgroundColor(header ? Color.rgb(0, 105, 92) : Color.TRANSPARENT);
        TextView name = (TextView) view.findViewById(R.id.itemName);
        name.setText(row.getName());
        name.setTextColor(header ? Color.WHITE : Color.BLACK);
        TextView position2 = (TextView) view.findViewById(R.id.itemPosition);
        position2.setText(row.getPosition());
        // Hidden for headers and for items with an empty position, so no blank line is left.
        position2.setVisibility(header || row.getPosition().length() == 0 ? View.GONE : View.VISIBLE);
        ImageView image = (ImageView) view.findViewById(R.id.itemImage);
        // Headers get no image. An item's picture is dataPath plus its image name.
        image.setImageDrawable(header ? null : BitmapDrawable.createFromPath(dataPath + row.getImage()));
        // Visibility follows the drawable, so headers and items whose image file is missing or
        // cannot be decoded show no image.
        image.setVisibility(image.getDrawable() == null ? View.GONE : View.VISIBLE);
        return view;
    }
}
