/*
 * Holds one shared list of API paths exempt from token interception, created lazily with
 * double-checked locking.
 */
package com.dalredex.library.http;

import java.util.ArrayList;
import java.util.List;

/**
 * 接口白名单（不做token拦截）
 */
public class XApiWL {

    /**
     * 路径分隔符
     */
    public static final String URI_PATH_SEP = "/";

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private volatile static XApiWL mInstance = null;

    private List<String> whiteList = new ArrayList<>();

    public static XApiWL getInstance() {
        if (mInstance == null) {
            synchronized (XApiWL.class) {
                if (mInstance == null) {
                    mInstance = new XApiWL();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns the live list itself, so callers see later changes.
     */
    public List<String> getWhiteList() {
        return whiteList;
    }

    /**
     * 添加白名单
     *
     * @param whiteList 白名单接口地址
     */
    public void addWhiteList(String... whiteList) {
        // Each call replaces the whole list; entries without a leading slash gain one, so
        // api/login is stored as /api/login.
        this.whiteList.clear();
        for (String url : whiteList) {
            if (!url.startsWith(URI_PATH_SEP)) {
                url = URI_PATH_SEP + url;
            }
            this.whiteList.add(url);
        }
    }

}
