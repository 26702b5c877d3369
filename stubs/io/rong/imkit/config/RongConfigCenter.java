// Stand-in for RongCloud IMKit's RongConfigCenter: settings of the conversation list, the
// conversation screen (message providers, click listener) and features (image engine).
package io.rong.imkit.config;

import android.content.Context;

import io.rong.imkit.GlideKitImageEngine;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class RongConfigCenter {
    private static final ConversationListConfig LIST_CONFIG = new ConversationListConfig();
    private static final ConversationConfig CONVERSATION_CONFIG = new ConversationConfig();
    private static final FeatureConfig FEATURE_CONFIG = new FeatureConfig();

    public static ConversationListConfig conversationListConfig() {
        return LIST_CONFIG;
    }

    public static ConversationConfig conversationConfig() {
        return CONVERSATION_CONFIG;
    }

    public static FeatureConfig featureConfig() {
        return FEATURE_CONFIG;
    }

    public static class ConversationListConfig {
        private BaseDataProcessor<Conversation> mDataProcessor = new BaseDataProcessor<>();
        private ConversationListBehaviorListener mBehaviorListener;

        public void setDataProcessor(BaseDataProcessor<Conversation> processor) {
            mDataProcessor = processor;
        }

        public BaseDataProcessor<Conversation> getDataProcessor() {
            return mDataProcessor;
        }

        public void setBehaviorListener(ConversationListBehaviorListener listener) {
            mBehaviorListener = listener;
        }

        public ConversationListBehaviorListener getBehaviorListener() {
            return mBehaviorListener;
        }
    }

    public static class ConversationConfig {
        private final List<BaseMessageItemProvider<?>> mProviders = new ArrayList<>();
        private ConversationClickListener mClickListener;

        public void addMessageProvider(BaseMessageItemProvider<?> provider) {
            mProviders.add(provider);
        }

        public List<BaseMessageItemProvider<?>> getMessageProviders() {
            return mProviders;
        }

        public BaseMessageItemProvider<?> findProvider(MessageContent content) {
            for (BaseMessageItemProvider<?> p : mProviders) {
                if (p.isItemViewType(content)) {
                    return p;
                }
            }
            return null;
        }

        /** One-line text of a message for the conversation list. */
        public CharSequence getSummary(Context context, MessageContent content, String objectName) {
            BaseMessageItemProvider<?> provider = findProvider(content);
            if (provider != null) {
                return provider.getSummary(context, content);
            }
            if (content instanceof TextMessage) {
                return ((TextMessage) content).getContent();
            }
            if (content instanceof ImageMessage) {
                return "[Image]";
            }
            if (content instanceof FileMessage) {
                return "[File] " + ((FileMessage) content).getName();
            }
            return objectName == null ? "" : "[" + objectName + "]";
        }

        public void setConversationClickListener(ConversationClickListener listener) {
            mClickListener = listener;
        }

        public ConversationClickListener getConversationClickListener() {
            return mClickListener;
        }
    }

    public static class FeatureConfig {
        private GlideKitImageEngine mImageEngine = new GlideKitImageEngine();

        public void setKitImageEngine(GlideKitImageEngine engine) {
            mImageEngine = engine;
        }

        public GlideKitImageEngine getKitImageEngine() {
            return mImageEngine;
        }
    }
}
