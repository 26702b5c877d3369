/*
 * Wraps one NoticeBean; the public field, the getter and the setter all reach the same reference,
 * which nothing checks for null.
 */
package com.dalredex.library.rxbus.event;

import com.dalredex.api.model.NoticeBean;

public class NoticeUpdateEvent {

    public NoticeBean mNoticeBean;

    public NoticeUpdateEvent(NoticeBean mNoticeBean) {
        this.mNoticeBean = mNoticeBean;
    }

    public NoticeBean getNoticeBean() {
        return mNoticeBean;
    }

    public void setNoticeBean(NoticeBean mNoticeBean) {
        this.mNoticeBean = mNoticeBean;
    }
}
