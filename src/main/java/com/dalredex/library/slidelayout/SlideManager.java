package com.dalredex.library.slidelayout;

/**
 * Keeps at most one SlideLayout of a list open.
 */
public class SlideManager {

    private SlideLayout mOpened;

    public void onChange(SlideLayout layout, boolean open) {
        if (open) {
            mOpened = layout;
        } else if (mOpened == layout) {
            mOpened = null;
        }
    }

    /**
     * Closes the row that is open, unless it is layout itself; returns true if one was closed.
     */
    public boolean closeAll(SlideLayout layout) {
        if (mOpened == null || mOpened == layout) return false;
        SlideLayout opened = mOpened;
        mOpened = null;
        if (!opened.isOpen()) return false;
        opened.close();
        return true;
    }
}
