/*
 * Marker interface with no members, implemented by events such as LogoutEvent and UserBlockEvent.
 */
package com.dalredex.library.rxbus.event;

public interface BaseEvent {
}
