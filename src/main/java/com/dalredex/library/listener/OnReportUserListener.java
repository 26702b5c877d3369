/*
 * Three callbacks marking the start, success and failure of a block-user action.
 */
package com.dalredex.library.listener;

public interface OnReportUserListener {
    public void beginBlockUser();
    public void blockUserSuccessful();
    public void blockUserFailed();
}
