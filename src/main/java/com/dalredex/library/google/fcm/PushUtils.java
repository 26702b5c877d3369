package com.dalredex.library.google.fcm;

import android.text.TextUtils;

import com.dalredex.api.IClient;
import com.dalredex.api.response.BaseRes;
import com.dalredex.library.app.XApp;
import com.dalredex.library.http.XHCallBack;
import com.google.firebase.messaging.FirebaseMessaging;

import io.rong.push.PushManager;
import io.rong.push.PushType;
import retrofit2.Call;

/**
 * FCM token registration: hands the token to Rong push and, for a signed-in user, to the server.
 */
public class PushUtils {

    /**
     * Registers fcmToken; an empty token is first fetched from Firebase.
     */
    public static void register(String fcmToken) {
        if (!TextUtils.isEmpty(fcmToken)) {
            upload(fcmToken);
            return;
        }
        try {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                if (task.isSuccessful() && !TextUtils.isEmpty(task.getResult())) {
                    upload(task.getResult());
                }
            });
        } catch (IllegalStateException e) {
            // Firebase is not initialised in this process.
            e.printStackTrace();
        }
    }

    private static void upload(String token) {
        XApp app = XApp.getInstance();
        PushManager.getInstance().onReceiveToken(app, PushType.GOOGLE_FCM, token);
        if (app.getCachedUser() == null) {
            return;
        }
        Call<BaseRes> call = IClient.updateUserAgent(token);
        if (call != null) {
            call.enqueue(new XHCallBack<BaseRes>() {
                @Override
                public void onSuccess(Call<BaseRes> call, BaseRes response) {
                }
            });
        }
    }
}
