/*
 * Carries one int status; the class defines no allowed values.
 */
package com.dalredex.library.rxbus.event;

public class VerifyStatusChangedEvent {
    public int status;
    public VerifyStatusChangedEvent(int status) {
        this.status = status;
    }
}
