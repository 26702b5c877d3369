/*
 * Wraps InputMethodManager calls. The keyboard is shown for an Activity's focused view, or by a
 * toggle otherwise. It is hidden from an Activity or Dialog with the window token of the focused
 * view or the decor view. Visibility is read from the root window insets.
 */
package com.dalredex.library.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Showing and hiding the soft keyboard.
 */
public class InputMethodUtils {

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Shows the keyboard for the focused view of an Activity, else for whatever window has focus.
     */
    public static void showSoftKeyboard(Context context) {
        if (context == null) {
            return;
        }
        InputMethodManager imm = imm(context);
        if (imm == null) {
            return;
        }
        // Only an Activity gives a focused view; other contexts, or a view without window focus,
        // use toggleSoftInput, which targets no view.
        View focus = context instanceof Activity ? ((Activity) context).getCurrentFocus() : null;
        if (focus != null && focus.hasWindowFocus()) {
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public static void hideSoftKeyboardIfShow(Activity activity) {
        if (activity != null) {
            hide(activity, activity.getCurrentFocus(), activity.getWindow());
        }
    }

    public static void hideSoftKeyboardIfShow(Dialog dialog) {
        if (dialog != null) {
            hide(dialog.getContext(), dialog.getCurrentFocus(), dialog.getWindow());
        }
    }

    private static void hide(Context context, View focus, Window window) {
        // Any view of the window carries its token, so the decor view serves when nothing has
        // focus; with neither view, nothing is done.
        View view = focus != null ? focus : (window != null ? window.getDecorView() : null);
        InputMethodManager imm = imm(context);
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * True when the soft keyboard is showing over the activity's window.
     */
    public static boolean isImeShow(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        // Root insets are null while the decor view is not attached, which gives false.
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(activity.getWindow().getDecorView());
        return insets != null && insets.isVisible(WindowInsetsCompat.Type.ime());
    }
}
