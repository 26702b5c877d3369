/*
 * Forwards the screen width and height, read from the display metrics via XVUtils, and hands
 * keyboard hiding to InputMethodUtils.
 */
package com.dalredex.library.utils;

import android.app.Activity;

/**
 * Screen size and keyboard helpers.
 */
public class ScreenUtils {

    public static int getScreenWidth() {
        return XVUtils.getScreenWidth();
    }

    public static int getScreenHeight() {
        return XVUtils.getScreenHeight();
    }

    public static void hideSoftKeyboardIfShow(Activity activity) {
        InputMethodUtils.hideSoftKeyboardIfShow(activity);
    }
}
