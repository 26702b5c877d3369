// Stand-in for RongCloud's PushManager, for an enabled FCM channel only. onReceiveToken keeps the
// device's push token. onPushRawData takes a pushed message into the in-process IM server, which
// delivers it like any other message. Raw data is JSON: {"fromUserId", "toUserId" (default: the
// connected user), "conversationType" (int, default PRIVATE), "objectName", "content" (the
// message's encoded JSON, as an object or a string)}.
package io.rong.push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import io.rong.imlib.IMServer;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private final Map<PushType, String> mTokens = new EnumMap<>(PushType.class);

    public static PushManager getInstance() {
        return INSTANCE;
    }

    private static boolean enabled(PushType type) {
        return type == PushType.GOOGLE_FCM && RongPushClient.getPushConfig().isFCMEnabled();
    }

    public synchronized void onReceiveToken(Context context, PushType type, String token) {
        if (enabled(type) && !TextUtils.isEmpty(token)) {
            mTokens.put(type, token);
        }
    }

    public void onPushRawData(Context context, PushType type, String data) {
        if (!enabled(type) || TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(data);
            String from = json.getString("fromUserId");
            String to = json.optString("toUserId", RongIMClient.getInstance().getCurrentUserId());
            Object content = json.get("content");
            if (TextUtils.isEmpty(to)) {
                return;
            }
            IMServer.get().postRaw(from, Conversation.ConversationType.setValue(json.optInt("conversationType", 1)), to,
                    json.getString("objectName"), content.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            Log.w("PushManager", "bad push data", e);
        }
    }
}
