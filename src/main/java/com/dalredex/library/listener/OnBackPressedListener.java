package com.dalredex.library.listener;

/**
 * Implementers return true to claim the back key event themselves.
 */
public interface OnBackPressedListener {

    /**
     * Called when the back key is pressed
     *
     * @return true if the event is handled, false otherwise
     */

    boolean onBackPressed();
}
