// Stand-in for RongCloud's RongPushClient: holds the push config (FCM off until enabled).
package io.rong.push;

import io.rong.push.pushconfig.PushConfig;

public class RongPushClient {
    private static volatile PushConfig sConfig = new PushConfig.Builder().build();

    public static void setPushConfig(PushConfig config) {
        sConfig = config;
    }

    public static PushConfig getPushConfig() {
        return sConfig;
    }
}
