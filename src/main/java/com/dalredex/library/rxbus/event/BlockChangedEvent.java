/*
 * Event pairing a user ID with that user's new blocked state; both fields stay writable through
 * setters after construction.
 */
package com.dalredex.library.rxbus.event;

public class BlockChangedEvent {
    private String userID;
    private boolean isBlocked;

    public BlockChangedEvent(String userID, boolean isBlocked) {
        this.userID = userID;
        this.isBlocked = isBlocked;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public boolean isBlocked() {
        return isBlocked;
    }

    public void setBlocked(boolean blocked) {
        isBlocked = blocked;
    }
}
