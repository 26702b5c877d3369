/*
 * Shows short toasts with the application context and posts them to the main looper when called
 * from another thread. The once-variant keeps the last text and its time in static fields, guarded
 * by the class lock, and drops an identical text within two seconds.
 */
package com.dalredex.library.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalredex.library.app.XApp;

/**
 * Short text toasts, safe to call from any thread.
 */
public class XToast {

    /**
     * Window in uptime milliseconds during which textToastOnce drops the same text.
     */
    private static final long ONCE_INTERVAL = 2000;

    private static String lastOnceText;

    private static long lastOnceTime;

    public static void textToast(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        final String msg = text;
        // Toasts are created on the main thread; callers on any other thread post the work to the
        // main looper instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(XApp.getInstance(), msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(XApp.getInstance(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void textToast(int resId) {
        textToast(XVUtils.getString(resId));
    }

    /**
     * Like textToast, but the same text is not shown again while its toast is still up.
     */
    public static synchronized void textToastOnce(int resId) {
        String text = XVUtils.getString(resId);
        long now = SystemClock.uptimeMillis();
        // Example: the same text at 1000 ms and again at 2500 ms is dropped, since 1500 < 2000. A
        // different text is always shown and restarts the window.
        if (text.equals(lastOnceText) && now - lastOnceTime < ONCE_INTERVAL) {
            return;
        }
        lastOnceText = text;
        lastOnceTime = now;
        textToast(text);
    }
}
