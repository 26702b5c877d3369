package com.dalredex.library.mcc.groupindexlib.listener;

public interface OnSideBarTouchListener {
    /**
     * @param token    the index entry touched ("↑" for the top)
     * @param position first list position whose tag equals token, or -1
     */
    void onTouch(String token, int position);

    void onTouchEnd();
}
