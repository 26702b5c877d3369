/*
 * Single callback reporting that a data load finished and whether its result is valid.
 */
package com.dalredex.library.listener;

public interface OnDataLoadedListener {
    void onDataLoaded(boolean isDataValid);
}
