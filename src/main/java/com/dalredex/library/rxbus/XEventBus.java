/*
 * Extends the rxbus Bus as one shared instance that delivers every posted event on the main thread
 * and tracks which objects are registered.
 */
package com.dalredex.library.rxbus;

import android.os.Handler;
import android.os.Looper;

import com.hwangjr.rxbus.Bus;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class XEventBus extends Bus {
    private static volatile XEventBus mInstance = null;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /** The served Bus can't tell whether an object is registered, so the bus keeps count itself. */
    private final Set<Object> registered = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<Object, Boolean>()));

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
        // On the main thread delivery is immediate; from any other thread the post is queued on
        // the main looper and runs later.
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

    @Override
    public void register(Object object) {
        // Recorded only after super.register returns, so a registration that throws is not
        // counted; weak keys let objects that are never unregistered be collected.
        super.register(object);
        registered.add(object);
    }

    @Override
    public void unregister(Object object) {
        super.unregister(object);
        registered.remove(object);
    }

    public boolean isRegistered(Object o) {
        return registered.contains(o);
    }
}
