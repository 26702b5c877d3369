/*
 * Wraps one SystemNoticeBean; getNoticeBean and setNoticeBean read and write the same public
 * field, so direct access and the accessors always agree.
 */
package com.dalredex.library.rxbus.event;

import com.dalredex.api.model.SystemNoticeBean;

public class SystemNoticeEvent {
    public SystemNoticeBean mSystemNoticeBean;

    public SystemNoticeEvent(SystemNoticeBean _bean) {
        this.mSystemNoticeBean = _bean;
    }

    public SystemNoticeBean getNoticeBean() {
        return mSystemNoticeBean;
    }

    public void setNoticeBean(SystemNoticeBean _bean) {
        this.mSystemNoticeBean = _bean;
    }
}
