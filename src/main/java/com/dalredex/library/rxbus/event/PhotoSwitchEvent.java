/*
 * Holds a type code and a from and to position; no range is checked.
 */
package com.dalredex.library.rxbus.event;

public class PhotoSwitchEvent {
    public int type;
    public int fromPos;
    public int toPos;

    public PhotoSwitchEvent(int _type, int _fromPos, int _toPos) {
        this.type = _type;
        this.fromPos = _fromPos;
        this.toPos = _toPos;
    }
}
