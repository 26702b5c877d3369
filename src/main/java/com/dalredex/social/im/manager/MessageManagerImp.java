/*
 * Implements the app's message-manager interface on top of the Rong IM SDK. Connection calls go to
 * the IMService singleton. Chats open through the kit's routing as private conversations. Text
 * messages are sent through RongIM, and their outcome is reported to an optional OnSendMessage
 * listener. Push tokens are handed to the Rong PushManager as Google FCM tokens.
 */
package com.dalredex.social.im.manager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalredex.library.listener.OnSendMessage;
import com.dalredex.library.manager.IMessageManager;
import com.dalredex.social.im.IMService;

import io.rong.imkit.RongIM;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import io.rong.push.PushManager;
import io.rong.push.PushType;

import java.util.Locale;

public class MessageManagerImp implements IMessageManager {
    @Override
    public boolean isConnectedServer() {
        return IMService.getInstance().isConnectedServer();
    }

    @Override
    public void connectServer() {
        // Logs in only when not already connected, so repeated calls do not start a second login.
        if (!isConnectedServer()) {
            IMService.getInstance().loginInIM();
        }
    }

    @Override
    public void disconnectServer() {
        IMService.getInstance().closeConnection();
    }

    @Override
    public void startChat(Context context, String userId, String title, Bundle bundle) {
        // A null bundle is replaced with a new one. A bundle passed by the caller is changed in
        // place, gaining the title, user id and type keys.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("extra_page_title", title);
        bundle.putString("extra_user_id", userId);
        // 指定类型为单聊
        bundle.putInt("extra_type", 1);
        // The user id doubles as the conversation target id.
        RouteUtils.routeToConversationActivity(context, Conversation.ConversationType.PRIVATE, userId, bundle);
    }

    @Override
    public void sendMsg(String targetId, String objectName, String targetType,
                        OnSendMessage onSendMessage) {
        // A null or empty type falls back to the PRIVATE type's name.
        if (TextUtils.isEmpty(targetType)) {
            targetType = Conversation.ConversationType.PRIVATE.getName();
        }
        // The type is upper-cased with Locale.US before valueOf, so "private" maps to PRIVATE. A
        // name that matches no ConversationType makes valueOf throw IllegalArgumentException
        // before anything is sent. objectName becomes the text body of the message.
        Message message = Message.obtain(targetId, Conversation.ConversationType.valueOf(targetType.toUpperCase(Locale.US)), TextMessage.obtain(objectName));
        RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
                if (onSendMessage != null) {
                    onSendMessage.onSuccess();
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                if (onSendMessage != null) {
                    // The listener receives the SDK error code's numeric value as a string.
                    onSendMessage.onError(errorCode.getValue() + "");
                }
            }
        });
    }


    @Override
    public void clearCurrentUser() {

    }

    @Override
    public void deleteAllUser() {

    }

    @Override
    public void refreshIMToken(Context context, String token) {
        // An empty token or a null context is ignored here. refreshFCMToken below forwards both
        // without checks.
        if (!TextUtils.isEmpty(token)) {
            if (context != null) {
                PushManager.getInstance().onReceiveToken(context, PushType.GOOGLE_FCM, token);
            }
        }
    }

    @Override
    public void refreshFCMToken(Context context, String token) {
        PushManager.getInstance().onReceiveToken(context, PushType.GOOGLE_FCM, token);
    }

    @Override
    public long getAllUnreadMessage() {
        return 0;
    }

    @Override
    public long getDistinctContactCnt() {
        return 0;
    }
}
