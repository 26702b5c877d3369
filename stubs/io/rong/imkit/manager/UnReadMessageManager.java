// Stand-in for RongCloud IMKit's UnReadMessageManager: tells each observer the current user's unread
// count over its conversation types, at once and whenever the kit's data may have changed (0 while
// disconnected).
package io.rong.imkit.manager;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.LinkedHashMap;
import java.util.Map;

public class UnReadMessageManager {
    private static final UnReadMessageManager INSTANCE = new UnReadMessageManager();

    public interface IUnReadMessageObserver {
        void onCountChanged(int count);
    }

    private final Map<IUnReadMessageObserver, Conversation.ConversationType[]> mObservers = new LinkedHashMap<>();

    public static UnReadMessageManager getInstance() {
        return INSTANCE;
    }

    public void addObserver(Conversation.ConversationType[] types, IUnReadMessageObserver observer) {
        mObservers.put(observer, types);
        query(observer, types);
    }

    public void refresh() {
        for (Map.Entry<IUnReadMessageObserver, Conversation.ConversationType[]> e : mObservers.entrySet()) {
            query(e.getKey(), e.getValue());
        }
    }

    private void query(IUnReadMessageObserver observer, Conversation.ConversationType[] types) {
        RongIMClient.getInstance().getUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                observer.onCountChanged(count);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                observer.onCountChanged(0);
            }
        }, types);
    }
}
