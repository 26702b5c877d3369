/*
 * Supplies Fresco's bitmap memory cache limits, scaling the total size from the app's memory
 * class; get recomputes the limits on every call.
 */
package com.dalredex.library.app;

import android.app.ActivityManager;

import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

/**
 * Fresco 位图内存缓存配置，按应用可用内存大小决定缓存上限
 */
public class XBMCPSupplier implements Supplier<MemoryCacheParams> {
    private static final int MAX_CACHE_ENTRIES = 56;
    private static final int MAX_CACHE_EVICTION_ENTRIES = 5;

    private final ActivityManager activityManager;

    public XBMCPSupplier(ActivityManager activityManager) {
        this.activityManager = activityManager;
    }

    @Override
    public MemoryCacheParams get() {
        int maxCacheSize = getMaxCacheSize();
        // Argument order is total size, entry count, eviction queue size, eviction queue entries,
        // max single entry size, so the queue gets a quarter and each entry an eighth.
        return new MemoryCacheParams(maxCacheSize, MAX_CACHE_ENTRIES, maxCacheSize / 4,
                MAX_CACHE_EVICTION_ENTRIES, maxCacheSize / 8);
    }

    private int getMaxCacheSize() {
        // Without an ActivityManager a 16 MB class is assumed, which lands in the 4 MB tier.
        int memoryClass = activityManager == null ? 16 : activityManager.getMemoryClass();
        final int maxMemory = Math.min(memoryClass * ByteConstants.MB, Integer.MAX_VALUE);
        if (maxMemory < 32 * ByteConstants.MB) {
            return 4 * ByteConstants.MB;
        } else if (maxMemory < 64 * ByteConstants.MB) {
            return 6 * ByteConstants.MB;
        }
        // Example: a memory class of 256 gives 268435456 / 5 = 53687091 bytes.
        return maxMemory / 5;
    }
}
