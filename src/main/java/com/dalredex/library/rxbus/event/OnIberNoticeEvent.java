/*
 * Carries one count, newFlirtWithMeCnt, in a public writable field.
 */
package com.dalredex.library.rxbus.event;

/**
 * 红点数量
 *
 */
public class OnIberNoticeEvent {

    public int newFlirtWithMeCnt;

    public OnIberNoticeEvent(int newFlirtWithMeCnt) {
        this.newFlirtWithMeCnt = newFlirtWithMeCnt;
    }
}
