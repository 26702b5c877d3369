/*
 * Callback receiving the MCCBean a user taps in MCCPickerDialog.
 */
package com.dalredex.library.mcc;

public interface OnMccPickedListener {
    void onMccPicked(MCCBean bean);
}
