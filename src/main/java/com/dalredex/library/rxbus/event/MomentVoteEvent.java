/*
 * Event carrying a moment ID, a source code and a vote flag. The class defines FROM_LIST (1) and
 * FROM_DETAILS (2) as source codes, but the constructor accepts any int, and all three fields can
 * be changed through setters.
 */
package com.dalredex.library.rxbus.event;

public class MomentVoteEvent {
    public static final int FROM_LIST = 1;
    public static final int FROM_DETAILS = 2;

    private int from;
    private String momentId;
    private boolean isVote;

    public MomentVoteEvent(int from, String momentId, boolean isVote) {
        this.from = from;
        this.momentId = momentId;
        this.isVote = isVote;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public String getMomentId() {
        return momentId;
    }

    public void setMomentId(String momentId) {
        this.momentId = momentId;
    }

    public boolean isVote() {
        return isVote;
    }

    public void setVote(boolean vote) {
        isVote = vote;
    }
}
