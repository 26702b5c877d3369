/*
 * Paints the status bar of a window, or of an activity's window, a solid colour and, from API 23,
 * switches its icons to dark or light. A null activity or window is ignored.
 */
package com.dalredex.library.third.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar; lightStatusBar asks for dark icons (API 23+).
 */
public class StatusBarCompat {

    public static void setStatusBarColor(Activity activity, int color, boolean lightStatusBar) {
        if (activity != null) {
            setStatusBarColor(activity.getWindow(), color, lightStatusBar);
        }
    }

    public static void setStatusBarColor(Window window, int color, boolean lightStatusBar) {
        if (window == null) {
            return;
        }
        // The window draws the setStatusBarColor colour only with the system-bar-backgrounds flag
        // set and the translucent-status flag cleared.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = window.getDecorView();
            // Only the light-status-bar bit is changed, so system UI flags set elsewhere are kept.
            int flags = decorView.getSystemUiVisibility();
            if (lightStatusBar) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }
}
