/*
 * Callback receiving a picked pair of values, tagged with one of the type constants declared here.
 */
package com.dalredex.library.listener;

public interface OnPickedListener {
    public static final int TYPE_AGE = 1;
    public static final int TYPE_WEIGHT = 2;
    public static final int TYPE_HEIGHT = 2;

    public void onPicked(int type, int value1, int value2);
}
