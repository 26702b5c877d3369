// Stand-in for RongCloud IMKit's RouteUtils: opens the app's registered conversation activity with
// the extras "targetId" and "ConversationType" (the type's name) plus the caller's bundle.
package io.rong.imkit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import io.rong.imlib.model.Conversation;

import java.util.EnumMap;
import java.util.Map;

public class RouteUtils {

    public enum RongActivityType {
        ConversationActivity
    }

    private static final Map<RongActivityType, Class<? extends Activity>> sActivities = new EnumMap<>(RongActivityType.class);

    public static void registerActivity(RongActivityType type, Class<? extends Activity> activity) {
        sActivities.put(type, activity);
    }

    public static void routeToConversationActivity(Context context, Conversation.ConversationType type, String targetId, Bundle bundle) {
        Class<? extends Activity> activity = sActivities.get(RongActivityType.ConversationActivity);
        if (activity == null || context == null) {
            // The stand-in ships no conversation activity of its own.
            Log.w("RouteUtils", "no conversation activity registered");
            return;
        }
        Intent intent = new Intent(context, activity);
        intent.putExtra("targetId", targetId);
        intent.putExtra("ConversationType", type.getName());
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
