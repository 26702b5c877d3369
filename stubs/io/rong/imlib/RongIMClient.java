// Stand-in for RongCloud's RongIMClient: connection, sending and local queries, backed by the
// in-process IMServer. Callbacks run on the main thread, posted after the call returns.
// Token: the token the app's API server issues (api/Open/getRyToken) carries the IM user id, which is
// the app's user id (ProfileBean.getUserId()): the id is the token text up to the first '@', or the
// whole token without '@'; a blank id is RC_CONN_TOKEN_INCORRECT.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.List;

public class RongIMClient {

    public enum ErrorCode {
        RC_NET_UNAVAILABLE(30002),
        PARAMETER_ERROR(33003);

        private final int value;

        ErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum ConnectionErrorCode {
        RC_CONN_TOKEN_INCORRECT(31004);

        private final int value;

        ConnectionErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum DatabaseOpenStatus {
        DATABASE_OPEN_SUCCESS
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode errorCode);

        public abstract void onDatabaseOpened(DatabaseOpenStatus status);
    }

    public abstract static class OnReceiveMessageWrapperListener {
        public abstract boolean onReceived(Message message, int left, boolean hasPackage, boolean offline);
    }

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile OnReceiveMessageWrapperListener sReceiveListener;

    private volatile String mUserId;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void registerMessageType(List<Class<? extends MessageContent>> types) {
        for (Class<? extends MessageContent> type : types) {
            IMServer.get().register(type);
        }
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageWrapperListener listener) {
        sReceiveListener = listener;
    }

    private static String userIdOf(String token) {
        int at = token.indexOf('@');
        return (at >= 0 ? token.substring(0, at) : token).trim();
    }

    public static void connect(String token, ConnectCallback callback) {
        String userId = TextUtils.isEmpty(token) ? null : userIdOf(token);
        if (TextUtils.isEmpty(userId)) {
            MAIN.post(() -> callback.onError(ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT));
            return;
        }
        INSTANCE.mUserId = userId;
        List<Message> queued = IMServer.get().login(userId);
        MAIN.post(() -> {
            callback.onDatabaseOpened(DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
            callback.onSuccess(userId);
        });
        for (int i = 0; i < queued.size(); i++) {
            INSTANCE.onDelivered(queued.get(i), queued.size() - 1 - i, true);
        }
    }

    public void disconnect() {
        mUserId = null;
        IMServer.get().logout();
    }

    public String getCurrentUserId() {
        return mUserId;
    }

    void onDelivered(Message message, int left, boolean offline) {
        MAIN.post(() -> {
            OnReceiveMessageWrapperListener listener = sReceiveListener;
            if (listener != null) {
                listener.onReceived(message, left, false, offline);
            }
        });
    }

    /** pushContent/pushData are for offline push notifications, which the stand-in does not send. */
    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        String me = mUserId;
        if (message == null || message.getContent() == null || TextUtils.isEmpty(message.getTargetId())) {
            MAIN.post(() -> {
                if (callback != null) callback.onError(message, ErrorCode.PARAMETER_ERROR);
            });
            return;
        }
        if (me == null) {
            MAIN.post(() -> {
                if (callback != null) callback.onError(message, ErrorCode.RC_NET_UNAVAILABLE);
            });
            return;
        }
        if (callback != null) {
            MAIN.post(() -> callback.onAttached(message));
        }
        IMServer.get().post(me, message);
        if (callback != null) {
            MAIN.post(() -> callback.onSuccess(message));
        }
    }

    public void getHistoryMessages(ConversationType type, String targetId, int oldestMessageId, int count,
                                   ResultCallback<List<Message>> callback) {
        String me = mUserId;
        if (me == null) {
            fail(callback);
            return;
        }
        List<Message> list = IMServer.get().history(me, type, targetId, oldestMessageId, count);
        MAIN.post(() -> callback.onSuccess(list));
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback, ConversationType... types) {
        String me = mUserId;
        if (me == null) {
            fail(callback);
            return;
        }
        List<Conversation> list = IMServer.get().conversations(me, types);
        MAIN.post(() -> callback.onSuccess(list));
    }

    public void getUnreadCount(ResultCallback<Integer> callback, ConversationType... types) {
        String me = mUserId;
        if (me == null) {
            fail(callback);
            return;
        }
        int count = IMServer.get().unreadCount(me, types);
        MAIN.post(() -> callback.onSuccess(count));
    }

    public void clearMessagesUnreadStatus(ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        String me = mUserId;
        if (me == null) {
            fail(callback);
            return;
        }
        IMServer.get().markRead(me, type, targetId);
        MAIN.post(() -> callback.onSuccess(true));
    }

    public void removeConversation(ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        String me = mUserId;
        if (me == null) {
            fail(callback);
            return;
        }
        IMServer.get().remove(me, type, targetId);
        MAIN.post(() -> callback.onSuccess(true));
    }

    private static void fail(ResultCallback<?> callback) {
        MAIN.post(() -> callback.onError(ErrorCode.RC_NET_UNAVAILABLE));
    }
}
