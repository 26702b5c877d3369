package com.dalredex.library.rxbus;

import android.os.Handler;
import android.os.Looper;

import com.hwangjr.rxbus.Bus;

/**
 * Bus that always delivers on the main thread.
 */
public class XEventBus extends Bus {
    private static volatile XEventBus mInstance = null;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private XEventBus() { }
    public static XEventBus getInstance() {
        if(mInstance == null) {
            synchronized (XEventBus.class) {
                if(mInstance == null) {
                    mInstance = new XEventBus();
                }
            }
        }
        return mInstance;
    }


    @Override
    public void post(Object event) {
        // Off the main thread the event is queued to the main looper, so post returns before
        // subscribers run.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    XEventBus.super.post(event);
                }
            });
        }
    }

    public boolean isRegistered(Object o) {
        return super.hasRegistered(o);
    }
}
