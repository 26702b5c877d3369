/*
 * Handles Firebase Cloud Messaging callbacks. A data message whose payload has a "message" field
 * has that raw string passed to the Rong PushManager as FCM push data. A refreshed token is
 * registered through PushUtils.
 */
package com.dalredex.social.im.service;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.dalredex.library.google.fcm.PushUtils;

import io.rong.push.PushManager;
import io.rong.push.PushType;
import io.rong.push.platform.google.RongFirebaseMessagingService;

import org.json.JSONException;
import org.json.JSONObject;

public class RCFCMService extends RongFirebaseMessagingService {


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The superclass method is not called, so this parsing is the only handling incoming
        // messages get.
        if(remoteMessage != null){
            Gson gson = new Gson();
            try {
                // The data map is wrapped as JSON. A payload without a "message" key is dropped
                // silently, and a JSONException is printed before the push is dropped.
                JSONObject obj = new JSONObject(remoteMessage.getData());
                if (obj.has("message")) {
                    String message = obj.getString("message");
                    PushManager.getInstance().onPushRawData(RCFCMService.this, PushType.GOOGLE_FCM, message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        PushUtils.register(token);
    }


}
