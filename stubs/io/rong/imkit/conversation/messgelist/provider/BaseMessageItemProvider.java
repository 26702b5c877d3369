// Stand-in for RongCloud IMKit's BaseMessageItemProvider: the app's renderer for one message type in
// the conversation screen and its summary in the conversation list. The public methods at the end
// are how the stand-in's screens call the protected hooks.
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.ViewGroup;

import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

import java.util.List;

public abstract class BaseMessageItemProvider<T extends MessageContent> {
    protected MessageItemProviderConfig mConfig = new MessageItemProviderConfig();

    protected abstract ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, T message,
                                                         UiMessage uiMessage, int position, List<UiMessage> list,
                                                         IViewProviderListener<UiMessage> listener);

    protected abstract boolean onItemClick(ViewHolder holder, T message, UiMessage uiMessage, int position,
                                           List<UiMessage> list, IViewProviderListener<UiMessage> listener);

    protected abstract boolean isMessageViewType(MessageContent messageContent);

    public abstract Spannable getSummarySpannable(Context context, T message);

    public MessageItemProviderConfig getConfig() {
        return mConfig;
    }

    public boolean isItemViewType(MessageContent content) {
        return content != null && isMessageViewType(content);
    }

    public ViewHolder createContentHolder(ViewGroup parent, int viewType) {
        return onCreateMessageContentViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    public void bindContent(ViewHolder holder, ViewHolder parentHolder, UiMessage uiMessage, int position,
                            List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        bindMessageContentViewHolder(holder, parentHolder, (T) uiMessage.getContent(), uiMessage, position, list, listener);
    }

    @SuppressWarnings("unchecked")
    public boolean clickContent(ViewHolder holder, UiMessage uiMessage, int position, List<UiMessage> list,
                                IViewProviderListener<UiMessage> listener) {
        return onItemClick(holder, (T) uiMessage.getContent(), uiMessage, position, list, listener);
    }

    @SuppressWarnings("unchecked")
    public CharSequence getSummary(Context context, MessageContent content) {
        return getSummarySpannable(context, (T) content);
    }
}
