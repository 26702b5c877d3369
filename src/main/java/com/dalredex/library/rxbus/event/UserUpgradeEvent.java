/*
 * BaseEvent carrying one int gold amount from the constructor.
 */
package com.dalredex.library.rxbus.event;

/**
 * on user upgrade success
 */

public class UserUpgradeEvent implements BaseEvent {
    public int gold;

    public UserUpgradeEvent(int gold) {
        this.gold = gold;
    }
}
