package com.dalredex.library.rxbus.event;

/**
 * Posted after a comment was added to the moment with this id.
 */
public class MomentCommentEvent {
    private String momentId;

    public MomentCommentEvent(String momentId) {
        this.momentId = momentId;
    }

    public String getMomentId() {
        return momentId;
    }
}
