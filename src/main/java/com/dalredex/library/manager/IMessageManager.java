/*
 * Contract for the messaging layer: refreshing IM and FCM tokens, connecting to and disconnecting
 * from the server, opening a chat, sending a message with a result listener, and reporting unread
 * and contact counts.
 */
package com.dalredex.library.manager;

import android.content.Context;
import android.os.Bundle;

import com.dalredex.library.listener.OnSendMessage;

public interface IMessageManager {

    void refreshIMToken(Context context, String token);
    void refreshFCMToken(Context context, String fcmId);

    void connectServer();

    void disconnectServer();

    void deleteAllUser();

    long getAllUnreadMessage();

    void clearCurrentUser();

    void startChat(Context context, String id, String title, Bundle bundle);

    boolean isConnectedServer();

    void sendMsg(String targetUserId, String postId, String message, OnSendMessage onSendMessage);

    long getDistinctContactCnt();
}
