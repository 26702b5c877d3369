/*
 * Binds the base chat screen to the aty_chat layout, nothing else.
 */
package net.evtelio.dating.im;

import com.dalredex.library.inject.Layout;
import com.dalredex.social.im.ChatActivity;

@Layout(layout = "aty_chat")
public class ChatActivityApp extends ChatActivity {
}
