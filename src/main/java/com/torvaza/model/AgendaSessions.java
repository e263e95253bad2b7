/*
 * Plain mutable holder for one session of a hall's agenda: its id, time, title and wishlist state,
 * filled through setters.
 */
package com.torvaza.model;

/**
 * One session of a hall. wishlistId is empty while the session is not on the wishlist.
 */
public class AgendaSessions {

    private String sessionId;
    private String sessionTime;
    private String sessionTitle;
    /**
     * Nothing in this class ties addedWishList to wishlistId. Whoever fills the object must set
     * both so they agree.
     */
    private boolean addedWishList;
    private String wishlistId;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionTime() {
        return sessionTime;
    }

    public void setSessionTime(String sessionTime) {
        this.sessionTime = sessionTime;
    }

    public String getSessionTitle() {
        return sessionTitle;
    }

    public void setSessionTitle(String sessionTitle) {
        this.sessionTitle = sessionTitle;
    }

    public boolean isAddedWishList() {
        return addedWishList;
    }

    public void setAddedWishList(boolean addedWishList) {
        this.addedWishList = addedWishList;
    }

    public String getWishlistId() {
        return wishlistId;
    }

    public void setWishlistId(String wishlistId) {
        this.wishlistId = wishlistId;
    }
}
