/*
 * Turns connectivity broadcasts into NetworkChangeEvent posts on XEventBus, carrying whether the
 * active network is connected and its type.
 */
package com.dalredex.library.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalredex.library.rxbus.XEventBus;
import com.dalredex.library.rxbus.event.NetworkChangeEvent;

/**
 * 网络状态变化监听，发送 NetworkChangeEvent（是否连接、连接类型，未连接时为 -1）
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    public NetworkConnectChangedReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action, or a null intent, is ignored.
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as disconnected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean isConnected = info != null && info.isConnected();
        int type = isConnected ? info.getType() : -1;
        XEventBus.getInstance().post(new NetworkChangeEvent(isConnected, type));
    }
}
