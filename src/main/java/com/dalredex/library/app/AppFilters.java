/*
 * Keeps one process-wide set of request filter values, restored from and saved to a per-user cache
 * store as JSON. getInstance builds the singleton lazily, trying the stored copy first and falling
 * back to an empty instance. cache writes the current singleton back, and clear drops both the
 * singleton and the stored entry. Every access keys the store by the cached user's id, so a user
 * must be cached in XApp before any of these calls.
 */
package com.dalredex.library.app;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dalredex.api.model.FilterBean;
import com.dalredex.library.afinal.ACache;

/**
 * 请求参数过滤缓存
 */
public class AppFilters extends FilterBean {
    private static final String CACHE_KEY_FILTERS = "cache_key_filters";
    private static final String CACHE_KEY_PRE = "app_filters_";

    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile AppFilters mInstance;

    private AppFilters() {
    }

    //从缓存中获取数据
    private static AppFilters getFromCache() {
        ACache aCache = ACache.get(XApp.getInstance(), CACHE_KEY_PRE + XApp.getInstance().getCachedUser().getId());
        String json = aCache.getAsString(CACHE_KEY_FILTERS);
        if (!TextUtils.isEmpty(json)) {
            return new Gson().fromJson(json, AppFilters.class);
        }
        return null;
    }

    public static AppFilters getInstance() {
        if (mInstance == null) {
            synchronized (AppFilters.class) {
                if (mInstance == null) {
                    //尝试从缓存中获取
                    mInstance = getFromCache();
                    if (mInstance == null) {
                        mInstance = new AppFilters();
                    }
                }
            }
        }
        return mInstance;
    }

    //缓存到本地
    public void cache() {
        // Serializes the singleton from getInstance rather than this object, so a detached
        // instance's values are not what gets stored.
        AppFilters appFilters = AppFilters.getInstance();
        String json = new Gson().toJson(appFilters);
        ACache aCache = ACache.get(XApp.getInstance(), CACHE_KEY_PRE + XApp.getInstance().getCachedUser().getId());
        aCache.put(CACHE_KEY_FILTERS, json);
    }

    //清除缓存
    public void clear() {
        // Nulling first means the next getInstance rereads the store, which is emptied on the
        // following line, and so yields a fresh empty instance.
        mInstance = null;
        ACache aCache = ACache.get(XApp.getInstance(), CACHE_KEY_PRE + XApp.getInstance().getCachedUser().getId());
        aCache.remove(CACHE_KEY_FILTERS);
    }
}
