/*
 * Schedules an RxJava Action on the Android main thread through an empty Observable, so it runs
 * later rather than inline.
 */
package com.dalredex.library.utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;

public class RunOnMainThreadUtils {
    public static void runOnMainThread(Action action) {
        Observable.empty().observeOn(AndroidSchedulers.mainThread()).doOnComplete(action).subscribe();
    }
}
