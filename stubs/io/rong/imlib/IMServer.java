// Stand-in for the RongCloud IM server: one in-process store shared by every user of this process.
// Each user has a box of message copies; a message sent from A to B is stored as A's SEND copy in
// A's conversation with B and, re-decoded from its encoded bytes, as B's RECEIVE copy in B's
// conversation with A. Copies for a user who is not connected wait and reach him on his next connect.
package io.rong.imlib;

import android.util.Log;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class IMServer {
    private static final String TAG = "IMServer";
    private static final IMServer INSTANCE = new IMServer();

    private final Map<String, Class<? extends MessageContent>> types = new HashMap<>();
    private final Map<String, List<Message>> boxes = new HashMap<>();
    private final Map<String, List<Message>> waiting = new HashMap<>();
    private String onlineUser;
    private int lastId;

    private IMServer() {
        register(TextMessage.class);
        register(ImageMessage.class);
        register(FileMessage.class);
    }

    public static IMServer get() {
        return INSTANCE;
    }

    static MessageTag tagOf(Class<?> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(type.getName() + " has no @MessageTag");
        }
        return tag;
    }

    synchronized void register(Class<? extends MessageContent> type) {
        types.put(tagOf(type).value(), type);
    }

    /** Rebuilds a content through its type's (byte[]) constructor; unknown types give null. */
    MessageContent decode(String objectName, byte[] data) {
        Class<? extends MessageContent> type;
        synchronized (this) {
            type = types.get(objectName);
        }
        if (type == null || data == null) {
            return null;
        }
        try {
            return type.getConstructor(byte[].class).newInstance((Object) data);
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "cannot decode " + objectName, e);
            return null;
        }
    }

    /** Sends message (target and type set) as user from; the message becomes the sender's copy. */
    public Message post(String from, Message message) {
        MessageTag tag = tagOf(message.getContent().getClass());
        return post(from, message, tag.value(), message.getContent().encode(), tag.flag());
    }

    /** Sends an already encoded message, e.g. a notice from a server-side sender such as "admin". */
    public Message postRaw(String from, ConversationType type, String to, String objectName, byte[] data) {
        Class<? extends MessageContent> known;
        synchronized (this) {
            known = types.get(objectName);
        }
        // Unknown types are kept but not counted as unread.
        int flag = known != null ? tagOf(known).flag() : MessageTag.ISPERSISTED;
        return post(from, Message.obtain(to, type, decode(objectName, data)), objectName, data, flag);
    }

    private Message post(String from, Message mine, String objectName, byte[] data, int flag) {
        String to = mine.getTargetId();
        Message theirs = Message.obtain(from, mine.getConversationType(), decode(objectName, data));
        long now = System.currentTimeMillis();
        boolean online;
        synchronized (this) {
            fill(mine, from, Message.MessageDirection.SEND, objectName, now, true);
            fill(theirs, from, Message.MessageDirection.RECEIVE, objectName, now, (flag & MessageTag.ISCOUNTED) == 0);
            if ((flag & MessageTag.ISPERSISTED) != 0) {
                list(boxes, from).add(mine);
                list(boxes, to).add(theirs);
            }
            online = to.equals(onlineUser);
            if (!online) {
                list(waiting, to).add(theirs);
            }
        }
        if (online) {
            RongIMClient.getInstance().onDelivered(theirs, 0, false);
        }
        return mine;
    }

    private void fill(Message m, String from, Message.MessageDirection direction, String objectName, long time, boolean read) {
        m.setMessageId(++lastId);
        m.setSenderUserId(from);
        m.setMessageDirection(direction);
        m.setObjectName(objectName);
        m.setSentTime(time);
        m.setRead(read);
    }

    private static List<Message> list(Map<String, List<Message>> map, String user) {
        List<Message> list = map.get(user);
        if (list == null) {
            list = new ArrayList<>();
            map.put(user, list);
        }
        return list;
    }

    private static boolean matches(Message m, ConversationType type, String targetId) {
        return m.getConversationType() == type && m.getTargetId().equals(targetId);
    }

    /** Marks user online and hands over the messages that waited for him. */
    synchronized List<Message> login(String user) {
        onlineUser = user;
        List<Message> queued = waiting.remove(user);
        return queued == null ? new ArrayList<Message>() : queued;
    }

    synchronized void logout() {
        onlineUser = null;
    }

    /** Newest first; oldestMessageId &lt;= 0 starts from the latest message. */
    synchronized List<Message> history(String owner, ConversationType type, String targetId, int oldestMessageId, int count) {
        List<Message> result = new ArrayList<>();
        List<Message> box = list(boxes, owner);
        for (int i = box.size() - 1; i >= 0 && result.size() < count; i--) {
            Message m = box.get(i);
            if (matches(m, type, targetId) && (oldestMessageId <= 0 || m.getMessageId() < oldestMessageId)) {
                result.add(m);
            }
        }
        return result;
    }

    /** The owner's conversations of the given types, latest first. */
    synchronized List<Conversation> conversations(String owner, ConversationType... types) {
        List<ConversationType> wanted = Arrays.asList(types);
        Map<String, Conversation> map = new LinkedHashMap<>();
        for (Message m : list(boxes, owner)) {
            if (!wanted.contains(m.getConversationType())) {
                continue;
            }
            String key = m.getConversationType().getValue() + "/" + m.getTargetId();
            Conversation c = map.get(key);
            if (c == null) {
                c = new Conversation(m.getConversationType(), m.getTargetId());
                map.put(key, c);
            }
            c.setLatestMessage(m);
            if (m.getMessageDirection() == Message.MessageDirection.RECEIVE && !m.isRead()) {
                c.setUnreadMessageCount(c.getUnreadMessageCount() + 1);
            }
        }
        List<Conversation> result = new ArrayList<>(map.values());
        Collections.sort(result, (a, b) -> Long.compare(b.getSentTime(), a.getSentTime()));
        return result;
    }

    synchronized int unreadCount(String owner, ConversationType... types) {
        int count = 0;
        for (Conversation c : conversations(owner, types)) {
            count += c.getUnreadMessageCount();
        }
        return count;
    }

    /** Owner has read his conversation: his received copies and the sender's copies become read. */
    synchronized void markRead(String owner, ConversationType type, String targetId) {
        for (Message m : list(boxes, owner)) {
            if (matches(m, type, targetId) && m.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                m.setRead(true);
            }
        }
        for (Message m : list(boxes, targetId)) {
            if (matches(m, type, owner) && m.getMessageDirection() == Message.MessageDirection.SEND) {
                m.setSentStatus(Message.SentStatus.READ);
            }
        }
    }

    synchronized void remove(String owner, ConversationType type, String targetId) {
        list(boxes, owner).removeIf(m -> matches(m, type, targetId));
    }
}
