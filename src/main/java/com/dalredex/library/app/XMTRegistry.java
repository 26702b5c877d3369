/*
 * Trim registry given to Fresco that trims each cache as soon as it registers, at the
 * low-memory-in-foreground level, and logs it; unregistering does nothing.
 */
package com.dalredex.library.app;

import android.util.Log;

import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;

/**
 * 图片缓存
 */
public class XMTRegistry implements MemoryTrimmableRegistry {
    @Override
    public void registerMemoryTrimmable(MemoryTrimmable memoryTrimmable) {
        memoryTrimmable.trim(MemoryTrimType.OnSystemLowMemoryWhileAppInForeground);
        // Logs the object's string form, not a numeric size.
        Log.d("TrimRegistry", "registerMemoryTrimmable size: " + memoryTrimmable);
    }

    @Override
    public void unregisterMemoryTrimmable(MemoryTrimmable memoryTrimmable) {

    }
}
