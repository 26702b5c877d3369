/*
 * Asks the platform connectivity service, through the application instance, whether there is an
 * active network and whether it is connected. A missing service or no active network both give
 * false.
 */
package com.dalredex.library.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalredex.library.app.XApp;

/**
 * Network state.
 */
public class NetworkUtil {

    /**
     * True when an active network is connected.
     */
    public static boolean isNetworkAvaliable() {
        ConnectivityManager cm = (ConnectivityManager) XApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
