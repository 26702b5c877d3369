// Stand-in for RongCloud's RongFirebaseMessagingService: on firebase-messaging's own service, it
// hands the "message" entry of a push and each new token to the push stand-in (PushManager).
package io.rong.push.platform.google;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import io.rong.push.PushManager;
import io.rong.push.PushType;

public class RongFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String data = remoteMessage.getData().get("message");
        if (data != null) {
            PushManager.getInstance().onPushRawData(this, PushType.GOOGLE_FCM, data);
        }
    }

    @Override
    public void onNewToken(String token) {
        PushManager.getInstance().onReceiveToken(this, PushType.GOOGLE_FCM, token);
    }
}
