package com.dalredex.social.im.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalredex.social.im.R;

import io.rong.imkit.conversation.ConversationFragment;
import io.rong.imlib.model.Conversation;

/**
 * Conversation screen that hides the input area for system conversations.
 */
public class ChatFragment extends ConversationFragment {

    private static final String KEY_CONVERSATION_TYPE = "chat_fragment_conversation_type";

    private Conversation.ConversationType mConversationType;

    public ChatFragment() {
    }

    public ChatFragment(Conversation.ConversationType conversationType) {
        this.mConversationType = conversationType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mConversationType == null && savedInstanceState != null) {
            mConversationType = (Conversation.ConversationType) savedInstanceState.getSerializable(KEY_CONVERSATION_TYPE);
        }
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View extensionView = view.findViewById(R.id.rc_extension);
        // SYSTEM conversations get no input extension, so they cannot be replied to. All other
        // types keep it visible.
        extensionView.setVisibility(mConversationType != Conversation.ConversationType.SYSTEM ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(KEY_CONVERSATION_TYPE, mConversationType);
    }
}
