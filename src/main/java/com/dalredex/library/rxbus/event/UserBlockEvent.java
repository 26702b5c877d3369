/*
 * BaseEvent carrying one profile ID in a public field set by the constructor.
 */
package com.dalredex.library.rxbus.event;

/**
 * 用户主动将某个Item块中的用户进行屏蔽,并且已经告知服务器;
 * -----------------------------------------
 * 现在需要修改客户端的数据了
 */
public class UserBlockEvent implements BaseEvent {
    public String profileId;

    public UserBlockEvent(String profileId) {
        this.profileId = profileId;
    }
}
