/*
 * Integer codes 1 to 11 for tab menu items; each value is distinct, so one int names one tab.
 */
package com.dalredex.library.constant;

public interface XTabMenus {
    /**
     * Tab 菜单项常量
     */
    int TAB_MENU_HOME = 1;
    int TAB_MENU_IBER = 2;
    int TAB_MENU_PROFILE = 3;
    int TAB_MENU_MESSAGE = 4;
    int TAB_MENU_SWIPE = 5;
    int TAB_MENU_MOMENTS = 6;
    int TAB_MENU_BOTTLE = 7;
    int TAB_MENU_EGG = 8;
    int TAB_MENU_CONNECTION = 9;
    int TAB_MENU_HUGS = 10;
    int TAB_MENU_FETISH = 11;
}
