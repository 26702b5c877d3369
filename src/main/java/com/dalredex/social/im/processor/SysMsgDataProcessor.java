/*
 * Conversation-list data processor for the Rong IM kit that handles only system conversations and
 * keeps each one as its own list entry instead of gathering them.
 */
package com.dalredex.social.im.processor;

import io.rong.imkit.config.BaseDataProcessor;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;

public class SysMsgDataProcessor extends BaseDataProcessor<Conversation> {

    @Override
    public ConversationType[] supportedTypes() {
        return new ConversationType[] {ConversationType.SYSTEM};
    }

    @Override
    public boolean isGathered(ConversationType conversationType) {
        return false;
    }
}
