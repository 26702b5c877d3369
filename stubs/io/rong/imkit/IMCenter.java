// Stand-in for RongCloud IMKit's IMCenter: the kit's hub over RongIMClient. It fans received messages
// out to the app's listeners and tells the kit's screens and unread observers when data changed.
package io.rong.imkit;

import io.rong.imkit.manager.UnReadMessageManager;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IMCenter {
    private static final IMCenter INSTANCE = new IMCenter();

    private final List<RongIMClient.OnReceiveMessageWrapperListener> mReceiveListeners = new CopyOnWriteArrayList<>();
    private final List<Runnable> mWatchers = new CopyOnWriteArrayList<>();

    private IMCenter() {
        RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageWrapperListener() {
            @Override
            public boolean onReceived(Message message, int left, boolean hasPackage, boolean offline) {
                for (RongIMClient.OnReceiveMessageWrapperListener l : mReceiveListeners) {
                    l.onReceived(message, left, hasPackage, offline);
                }
                notifyChanged();
                return true;
            }
        });
    }

    public static IMCenter getInstance() {
        return INSTANCE;
    }

    public void addOnReceiveMessageListener(RongIMClient.OnReceiveMessageWrapperListener listener) {
        mReceiveListeners.add(listener);
    }

    /** Kit screens register here to reload when messages or conversations change. */
    public void addDataWatcher(Runnable watcher) {
        mWatchers.add(watcher);
    }

    public void removeDataWatcher(Runnable watcher) {
        mWatchers.remove(watcher);
    }

    void notifyChanged() {
        for (Runnable w : mWatchers) {
            w.run();
        }
        UnReadMessageManager.getInstance().refresh();
    }

    void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                callback.onSuccess(userId);
                notifyChanged();
            }

            @Override
            public void onError(RongIMClient.ConnectionErrorCode errorCode) {
                callback.onError(errorCode);
            }

            @Override
            public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus status) {
                callback.onDatabaseOpened(status);
            }
        });
    }

    void disconnect() {
        RongIMClient.getInstance().disconnect();
        notifyChanged();
    }

    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        RongIMClient.getInstance().sendMessage(message, pushContent, pushData, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message m) {
                if (callback != null) callback.onAttached(m);
            }

            @Override
            public void onSuccess(Message m) {
                notifyChanged();
                if (callback != null) callback.onSuccess(m);
            }

            @Override
            public void onError(Message m, RongIMClient.ErrorCode errorCode) {
                if (callback != null) callback.onError(m, errorCode);
            }
        });
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().removeConversation(type, targetId, changed(callback));
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId, changed(callback));
    }

    private RongIMClient.ResultCallback<Boolean> changed(RongIMClient.ResultCallback<Boolean> callback) {
        return new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean ok) {
                notifyChanged();
                if (callback != null) callback.onSuccess(ok);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) callback.onError(errorCode);
            }
        };
    }
}
