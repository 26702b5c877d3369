/*
 * Names a tab and a sub-tab; the one-argument constructor leaves subTab at 0.
 */
package com.dalredex.library.rxbus.event;

public class TabSwitchEvent {
    public int tab;
    public int subTab;

    public TabSwitchEvent(int tab) {
        this.tab = tab;
    }

    public TabSwitchEvent(int tab, int subTab) {
        this.tab = tab;
        this.subTab = subTab;
    }
}
