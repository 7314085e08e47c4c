/*
 * A plain holder filled through setters and read by NavigationFullAdapter for the contact id,
 * name, position and image. Strings start as "", and menuID and sessioncode start at 0, so those
 * getters return non-null values unless a caller sets null. contactID has no starting value and
 * stays null until setContactID is called. Setters take an int, which the Integer fields box.
 */
package com.welrotor.conference2018;

/** One row of a NavigationFull list; a contact id of -1 marks a section header. */
public class NavigationFullSearch {
    /**
     * Null until set. A value of -1 marks the row as a section header for the adapter.
     */
    private Integer contactID;
    private int type;
    private String name = "";
    private String company = "";
    /**
     * A file name that NavigationFullAdapter appends to dataPath to load the picture.
     */
    private String image = "";
    private String position = "";
    private int agendaID;
    private Integer menuID = 0;
    private String pdf = "";
    private int eventID;
    private String menuType = "";
    private Integer sessioncode = 0;
    private String sessioncodetag = "";
    private int closedSession;
    private String highlightImage = "";

    /**
     * Must be called for every row before the adapter shows it, since the adapter unboxes this
     * value.
     */
    public void setContactID(int contactID) { this.contactID = contactID; }
    public Integer getContactID() { return contactID; }
    public void setType(int type) { this.type = type; }
    public void setName(String name) { this.name = name; }
    public String getName() { return name; }
    public void setCompany(String company) { this.company = company; }
    public void setImage(String image) { this.image = image; }
    public String getImage() { return image; }
    public void setPosition(String position) { this.position = position; }
    public String getPosition() { return position; }
    public void setAgendaID(int agendaID) { this.agendaID = agendaID; }
    public void setMenuID(int menuID) { this.menuID = menuID; }
    public Integer getMenuID() { return menuID; }
    public void setPDF(String pdf) { this.pdf = pdf; }
    public void setEventID(int eventID) { this.eventID = eventID; }
    public void setMenuType(String menuType) { this.menuType = menuType; }
    public String getMenuType() { return menuType; }
    public void setSessioncode(int sessioncode) { this.sessioncode = sessioncode; }
    public Integer getSessioncode() { return sessioncode; }
    public void setSessioncodetag(String sessioncodetag) { this.sessioncodetag = sessioncodetag; }
    public String getSessioncodetag() { return sessioncodetag; }
    public void setClosedSession(int closedSession) { this.closedSession = closedSession; }
    public void setHighlightImage(String highlightImage) { this.highlightImage = highlightImage; }
    public String getHighlightImage() { return highlightImage; }
}
