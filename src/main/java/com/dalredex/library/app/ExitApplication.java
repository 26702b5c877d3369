/*
 * Tracks open activities in a shared static stack so they can be finished together, optionally
 * ending the process. Entries whose activity is already finishing are pruned before each add and
 * before the top is read. As a result, currentActivity returns the most recently added live
 * activity, or null when none remain.
 */
package com.dalredex.library.app;

import android.app.Activity;
import android.app.Application;

import java.util.Iterator;
import java.util.Stack;

/**
 * 退出应用程序，管理栈
 */
public class ExitApplication extends Application {
    // 单例
    private static ExitApplication instance;

    // 存放的是关闭时需要一起关闭的activity
    public static Stack<Activity> activityStack = new Stack<Activity>();

    private ExitApplication() {
    }

    /**
     * 单例模式
     *
     * @return ExitApplication实例
     */
    public static ExitApplication getInstance() {
        if (instance == null) {
            instance = new ExitApplication();
        }
        return instance;
    }

    /**
     * @param activity 存放在stack中
     */
    public void addActivity(Activity activity) {
        removeFinishedActivities();
        activityStack.add(activity);
    }

    private void removeFinishedActivities() {
        // An iterator is used so entries can be removed while walking the stack without a
        // concurrent modification error.
        Iterator<Activity> iterator = activityStack.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isFinishing()) {
                iterator.remove();
            }
        }
    }

    public void exit() {
        exit(false);
    }

    /**
     * 遍历所有Activity并finish
     */
    public void exit(boolean exit) {
        // Each tracked activity gets finish before the stack is cleared, so none is dropped
        // unfinished.
        for (Activity activity : activityStack) {
            activity.finish();
        }
        activityStack.clear();
        if (exit) {
            // The process ends only when the flag is true; the no-argument exit just finishes
            // activities.
            System.exit(0);
        }
    }

    public Activity currentActivity() {
        Activity activity = null;
        removeFinishedActivities();
        if (activityStack.size() > 0) {
            activity = activityStack.lastElement();
        }
        return activity;
    }
}
