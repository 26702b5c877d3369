/*
 * Event holding an unread count and its message type. Both constructors without a type argument
 * leave type at MSG_TYPE_PRIVATE (1), and the no-argument constructor leaves unreadCnt at 0.
 */
package com.dalredex.library.rxbus.event;

public class MessageUnreadChangeEvent {

    public static final int MSG_TYPE_PRIVATE = 0x1;
    public static final int MSG_TYPE_SYSTEM = 0x2;//系统消息的类型

    public int type = MSG_TYPE_PRIVATE;     //type :  1 -  私信消息MSG  ;  2-system 系统消息

    public int unreadCnt;

    public MessageUnreadChangeEvent(){

    }

    public MessageUnreadChangeEvent(int _unreadCnt){
        this.unreadCnt = _unreadCnt;
    }

    public MessageUnreadChangeEvent(int _type,int _unreadCnt){
        this.type = _type;
        this.unreadCnt = _unreadCnt;
    }
}
