/*
 * Outcome callback for sending a message: either success, or an error carrying a text.
 */
package com.dalredex.library.listener;

public interface OnSendMessage {
    void onSuccess();
    void onError(String message);
}
