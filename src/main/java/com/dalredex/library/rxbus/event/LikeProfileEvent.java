package com.dalredex.library.rxbus.event;

/**
 * Posted after a like or unlike of a profile succeeded.
 */
public class LikeProfileEvent {
    private String userID;
    private boolean isLiked;

    public LikeProfileEvent(String userID, boolean isLiked) {
        this.userID = userID;
        this.isLiked = isLiked;
    }

    public String getUserID() {
        return userID;
    }

    public boolean isLiked() {
        return isLiked;
    }
}
