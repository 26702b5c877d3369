/*
 * Handler base that holds its target only weakly, so queued messages do not keep it alive; getRef
 * returns null once the target has been collected.
 */
package com.dalredex.library.app;

import android.os.Handler;

import java.lang.ref.WeakReference;

public class UIHandler<T> extends Handler {
    protected WeakReference<T> ref;

    public UIHandler(T activity) {
        ref = new WeakReference<T>(activity);
    }

    public T getRef() {
        return ref != null ? ref.get() : null;
    }
}
