// Stand-in for RongCloud IMKit's UiMessage: a message as shown in the conversation screen.
package io.rong.imkit.model;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class UiMessage {
    private final Message mMessage;
    private UserInfo mUserInfo;

    public UiMessage(Message message) {
        mMessage = message;
    }

    public Message getMessage() {
        return mMessage;
    }

    public MessageContent getContent() {
        return mMessage.getContent();
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
    }
}
