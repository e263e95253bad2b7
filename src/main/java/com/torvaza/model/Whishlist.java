/*
 * Plain mutable holder for one wishlist entry and the session details it carries. Every value is
 * kept as the string it was given, with no parsing of times or dates.
 */
package com.torvaza.model;

/**
 * One entry of the user's wishlist: the wishlist id and the session it holds.
 */
public class Whishlist {

    /**
     * Identifies the wishlist entry itself, which is separate from sessionId, the session it
     * points to.
     */
    private String whishlistId;
    private String sessionId;
    private String sessionTime;
    private String sessionTitle;
    private String sessionSubTitle;
    private String sessionStartDateTime;
    /**
     * Kept apart from sessionTime and sessionStartDateTime, and each is set on its own.
     */
    private String sessionDate;

    public String getWhishlistId() {
        return whishlistId;
    }

    public void setWhishlistId(String whishlistId) {
        this.whishlistId = whishlistId;
    }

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

    public void setSessionSubTitle(String sessionSubTitle) {
        this.sessionSubTitle = sessionSubTitle;
    }

    public void setSessionStartDateTime(String sessionStartDateTime) {
        this.sessionStartDateTime = sessionStartDateTime;
    }

    public String getSessionDate() {
        return sessionDate;
    }

    public void setSessionDate(String sessionDate) {
        this.sessionDate = sessionDate;
    }
}
