// Stand-in for RongCloud IMKit's MessageItemProviderConfig: how the conversation screen frames a
// provider's messages (sender portrait; "Sent"/"Read" under own messages).
package io.rong.imkit.conversation.messgelist.provider;

public class MessageItemProviderConfig {
    public boolean showPortrait = true;
    public boolean showReadState = false;
}
