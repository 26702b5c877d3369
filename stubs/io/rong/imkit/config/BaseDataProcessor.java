// Stand-in for RongCloud IMKit's BaseDataProcessor: which conversation types the conversation list
// shows (all by default). Gathering is not done by the stand-in list.
package io.rong.imkit.config;

import io.rong.imlib.model.Conversation;

public class BaseDataProcessor<T> {

    public Conversation.ConversationType[] supportedTypes() {
        return Conversation.ConversationType.values();
    }

    public boolean isGathered(Conversation.ConversationType type) {
        return false;
    }
}
