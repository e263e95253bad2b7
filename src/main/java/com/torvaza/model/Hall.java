package com.torvaza.model;

/**
 * A hall that can be chosen for a poll.
 */
public class Hall {

    private String hallId;
    private String hallName;

    public String getHallId() {
        return hallId;
    }

    public void setHallId(String hallId) {
        this.hallId = hallId;
    }

    public String getHallName() {
        return hallName;
    }

    public void setHallName(String hallName) {
        this.hallName = hallName;
    }
}
