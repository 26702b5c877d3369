package com.dalredex.library.rxbus.event;

/**
 * Signals that the message list changed; it carries no data.
 */
public class MsgUpdateEvent {
    public MsgUpdateEvent() {
    }
}
