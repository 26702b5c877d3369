// Stand-in for RongCloud's PushType: the push channels (only FCM is used).
package io.rong.push;

public enum PushType {
    GOOGLE_FCM
}
