// Stand-in for RongCloud's MessageContent: base of every message type. A type carries @MessageTag,
// encodes itself to JSON bytes with encode() and is rebuilt by the IM server through its (byte[])
// constructor.
package io.rong.imlib.model;

import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {

    protected MessageContent() {
    }

    public abstract byte[] encode();

    /** Burn-after-reading; the stand-in server sends no such messages. */
    public boolean isDestruct() {
        return false;
    }
}
