/*
 * Adapts a fixed array of HomeMenuItem to a grid, one tile per element in array order. getView
 * inflates a tile only when it is given no recycled view, then fills in the icon, name and
 * notification mark from the item at that position.
 */
package com.welrotor.conference2018;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/** The home's side menu as a grid of tiles: icon, name and the notification mark. */
public class HomeMenuItemAdapter extends BaseAdapter {
    private final Context context;
    private final HomeMenuItem[] items;

    public HomeMenuItemAdapter(Context context, HomeMenuItem[] items) {
        this.context = context;
        this.items = items;
    }

    public int getCount() { return items.length; }
    public Object getItem(int position) { return items[position]; }
    /**
     * The id is the array index, not the item's menuItemID.
     */
    public long getItemId(int position) { return position; }

    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.home_tile, parent, false);
        }
        HomeMenuItem item = items[position];
        // The icon file is dataPath plus the item's icon name. A missing file leaves the image
        // empty, because createFromPath then returns null.
        String dataPath = context.getSharedPreferences("releaseInfo", Context.MODE_PRIVATE).getString("dataPath", "");
        ((ImageView) view.findViewById(R.id.tileIcon)).setImageDrawable(BitmapDrawable.createFromPath(dataPath + item.getIcon()));
        ((TextView) view.findViewById(R.id.tileName)).setText(item.getItemName());
        // This is set both ways on every call, because a recycled tile still carries the previous
        // item's visibility.
        view.findViewById(R.id.tileNotification).setVisibility(item.getNotification() ? View.VISIBLE : View.GONE);
        return view;
    }
}
