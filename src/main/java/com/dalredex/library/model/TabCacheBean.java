/*
 * Keeps the selected bottom-menu tab as a lazily created singleton. It is saved per user as JSON
 * in an ACache store named from the tab_cache_ prefix plus the cached user's id. getInstance first
 * tries to restore the saved state and otherwise starts from tab 1. cache writes the singleton
 * back, and clear drops both the in-memory instance and the saved entry.
 */
package com.dalredex.library.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dalredex.library.afinal.ACache;
import com.dalredex.library.app.XApp;

/**
 * 底部菜单当前选中Tab
 */

public class TabCacheBean {
    private static final String CACHE_KEY_PRE = "tab_cache_";
    private static final String CACHE_KEY_MSG_TAB = "cache_key_msg_tab";

    /**
     * Starts at 1 when no saved state exists.
     */
    private int currentTab = 1;

    private static volatile TabCacheBean mInstance;

    private TabCacheBean() {}

    private static TabCacheBean getFromCache() {
        ACache aCache = ACache.get(XApp.getInstance(),
                CACHE_KEY_PRE + XApp.getInstance().getCachedUser().getUserId());
        String str = aCache.getAsString(CACHE_KEY_MSG_TAB);
        if (!TextUtils.isEmpty(str)) {
            TabCacheBean tabCacheBean = new Gson().fromJson(str, TabCacheBean.class);
            return tabCacheBean;
        }
        return null;
    }

    public static TabCacheBean getInstance() {
        if (mInstance == null) {
            synchronized (TabCacheBean.class) {
                if (mInstance == null) {
                    // Restoring happens inside the lock, so concurrent first callers share one
                    // instance. An empty or missing entry returns null and falls through to a
                    // fresh object.
                    mInstance = getFromCache();
                    if (mInstance == null) {
                        mInstance = new TabCacheBean();
                    }
                }
            }
        }
        return mInstance;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
    }

    public void cache() {
        // Serializes the shared instance returned by getInstance rather than this.
        TabCacheBean notifRecord = TabCacheBean.getInstance();
        String json = new Gson().toJson(notifRecord);
        ACache aCache = ACache.get(XApp.getInstance(),
                CACHE_KEY_PRE + XApp.getInstance().getCachedUser().getUserId());
        aCache.put(CACHE_KEY_MSG_TAB, json);
    }

    public void clear() {
        // Resetting the field means the next getInstance reads the now-emptied cache and starts
        // over at tab 1.
        mInstance = null;
        ACache aCache = ACache.get(XApp.getInstance(),
                CACHE_KEY_PRE + XApp.getInstance().getCachedUser().getUserId());
        aCache.remove(CACHE_KEY_MSG_TAB);
    }
}
