/*
 * Carries one page name string, unchecked against any page list.
 */
package com.dalredex.library.rxbus.event;

public class OnDataGotEvent {
    //需要刷新的页面
    public String page;
    public OnDataGotEvent(String page) {
        this.page = page;
    }
}
