/*
 * Carries two counts, new comments then new replies in constructor order, as public fields.
 */
package com.dalredex.library.rxbus.event;

/**
 * 红点数量
 *
 */
public class OnMomentsNoticeEvent {

    public int newCommentCnt;
    public int newReplayCnt;

    public OnMomentsNoticeEvent(int newCommentCnt, int newReplayCnt) {
        this.newCommentCnt = newCommentCnt;
        this.newReplayCnt = newReplayCnt;
    }
}
