/*
 * Event naming a moment by ID together with a source code, one of FROM_PUB_LIST (1), FROM_DETAILS
 * (2) or FROM_PRO_LIST (3). The constructor accepts any int, and setters can change both fields.
 */
package com.dalredex.library.rxbus.event;

public class MomentDelEvent {
    public static final int FROM_PUB_LIST = 1;
    public static final int FROM_DETAILS = 2;
    public static final int FROM_PRO_LIST = 3;

    private int from;
    private String momentId;

    public MomentDelEvent(int from, String momentId) {
        this.from = from;
        this.momentId = momentId;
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
}
