/*
 * Event with a connected flag and an int connection type, both public and set by the constructor.
 */
package com.dalredex.library.rxbus.event;

public class NetworkChangeEvent {
    public boolean isConnected;
    public int connectedType;

    public NetworkChangeEvent(boolean isConnected, int connectedType) {
        this.isConnected = isConnected;
        this.connectedType = connectedType;
    }
}
