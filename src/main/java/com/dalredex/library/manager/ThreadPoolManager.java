/*
 * Keeps one shared thread pool for background tasks. Its size is the number of processors, but at
 * least 2. The queue is unbounded, so work beyond the pool size waits rather than being rejected.
 * Idle threads, core threads included, end after 30 seconds.
 */
package com.dalredex.library.manager;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 后台任务线程池
 */
public class ThreadPoolManager {
    private static volatile ThreadPoolManager mInstance = null;
    private final ThreadPoolExecutor executor;

    private ThreadPoolManager() {
        // For example, 8 processors give 8 threads and 1 processor gives 2. Core and maximum are
        // equal, because an unbounded queue never triggers growth past core.
        int size = Math.max(2, Runtime.getRuntime().availableProcessors());
        executor = new ThreadPoolExecutor(size, size, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        // Lets even core threads time out, so an idle pool holds no threads.
        executor.allowCoreThreadTimeOut(true);
    }

    public static ThreadPoolManager getInstance() {
        if (mInstance == null) {
            synchronized (ThreadPoolManager.class) {
                if (mInstance == null) {
                    mInstance = new ThreadPoolManager();
                }
            }
        }
        return mInstance;
    }

    public void execute(Runnable runnable) {
        // A null task is ignored instead of reaching the executor.
        if (runnable != null) {
            executor.execute(runnable);
        }
    }
}
