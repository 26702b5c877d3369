/*
 * Carries two counts, new likes then new visitors in constructor order, as public writable fields.
 */
package com.dalredex.library.rxbus.event;

/**
 * 红点数量
 *
 */
public class OnMineNoticeEvent {

    //"likes" : 2,
    //"visitors" : 0,

    public int newLikeCnt;
    public int newVisitorCnt;

    public OnMineNoticeEvent(int newLikeCnt, int newVisitorCnt) {
        this.newLikeCnt = newLikeCnt;
        this.newVisitorCnt = newVisitorCnt;
    }
}
