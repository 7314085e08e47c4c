/*
 * Holds the values of one menu entry, plus a notification flag that can change after construction.
 * Every other field is final and set once by the constructor in its parameter order. Because
 * several neighbouring parameters share a type, swapping two of them still compiles.
 * HomeMenuItemAdapter reads the icon, the name and the flag to draw a tile.
 */
package com.welrotor.conference2018;

/** One item of the home's side menu, as getSideMenu gives it. */
public class HomeMenuItem {
    private final String itemName;
    private final String itemSubTitle;
    private final String icon;
    private final String appButtonID;
    private final String menuItemType;
    private final int menuItemID;
    private final int pageID;
    private final int userID;
    private final String reuseIdentifier;
    private final String abstractType;
    private final int userType;
    private final int mapID;
    /**
     * This is the only mutable state. It starts false, so a new item shows no notification mark
     * until setNotification or toggleFavorite changes it.
     */
    private boolean notification;

    /**
     * Assigns the twelve values as given, without checks, so null strings are kept as null.
     */
    public HomeMenuItem(String itemName, String itemSubTitle, String icon, String appButtonID, String menuItemType, int menuItemID,
                        int pageID, int userID, String reuseIdentifier, String abstractType, int userType, int mapID) {
        this.itemName = itemName;
        this.itemSubTitle = itemSubTitle;
        this.icon = icon;
        this.appButtonID = appButtonID;
        this.menuItemType = menuItemType;
        this.menuItemID = menuItemID;
        this.pageID = pageID;
        this.userID = userID;
        this.reuseIdentifier = reuseIdentifier;
        this.abstractType = abstractType;
        this.userType = userType;
        this.mapID = mapID;
    }

    public String getItemName() { return itemName; }
    public String getItemSubTitle() { return itemSubTitle; }
    public String getIcon() { return icon; }
    public String getAppButtonID() { return appButtonID; }
    public String getMenuItemType() { return menuItemType; }
    public int getMenuItemID() { return menuItemID; }
    public int getPageID() { return pageID; }
    public int getUserID() { return userID; }
    public String getReuseIdentifier() { return reuseIdentifier; }
    public String getAbstractType() { return abstractType; }
    public int getUserType() { return userType; }
    /**
     * Returns the int field boxed, so callers get an Integer that is never null.
     */
    public Integer getMapID() { return mapID; }
    public boolean getNotification() { return notification; }
    public void setNotification(boolean notification) { this.notification = notification; }

    /** Marks the item's news as seen, or unseen again. */
    public void toggleFavorite() { notification = !notification; }
}
