// Stand-in for RongCloud IMKit's UnReadMessageManager: tells each observer the current user's unread
// count over its conversation types, at once and whenever that count changes (0 while disconnected).
package io.rong.imkit.manager;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class UnReadMessageManager {
    private static final UnReadMessageManager INSTANCE = new UnReadMessageManager();

    public interface IUnReadMessageObserver {
        void onCountChanged(int count);
    }

    private final Map<IUnReadMessageObserver, Conversation.ConversationType[]> mObservers = new LinkedHashMap<>();
    private final Map<IUnReadMessageObserver, Integer> mLastCounts = new HashMap<>();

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
                report(observer, count);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                report(observer, 0);
            }
        }, types);
    }

    private void report(IUnReadMessageObserver observer, int count) {
        Integer last = mLastCounts.put(observer, count);
        if (last == null || last != count) {
            observer.onCountChanged(count);
        }
    }
}
