/*
 * Two-level cache: each first key owns an inner ConcurrentHashMap from second key to value, which
 * put creates on first use and which stays until that first key is removed. Lookups, counts and
 * removals go through the outer map and then the inner one. A missing first key gives null or
 * false rather than an empty container. Null keys and values are dropped by put.
 */
package com.dalredex.library.inject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 把存储事件的容器封装一下，实现map套map
 * 主要实现缓存事件时候容器不需要重复创建
 */
public class EventCacheMap<K1, K2, V> {

    /**
     * Outer map whose inner maps are handed out directly by get(K1), so changes made through them
     * show up here.
     */
    private ConcurrentHashMap<K1, ConcurrentHashMap<K2, V>> k1_k2V_map;

    public EventCacheMap() {
        k1_k2V_map = new ConcurrentHashMap<K1, ConcurrentHashMap<K2, V>>();
    }

    /**
     * 存放缓存
     *
     * @param k1
     * @param k2
     * @param v
     */
    public void put(K1 k1, K2 k2, V v) {
        // ConcurrentHashMap throws on null keys or values, so such entries are ignored instead of
        // stored.
        if (k1 == null || k2 == null || v == null) {
            return;
        }
        if (k1_k2V_map.containsKey(k1)) {
            ConcurrentHashMap<K2, V> k2V_map = k1_k2V_map.get(k1);
            // The inner map can vanish between containsKey and get if another thread removes the
            // first key, so a fresh one is built.
            if (k2V_map != null) {
                k2V_map.put(k2, v);
            } else {
                k2V_map = new ConcurrentHashMap<K2, V>();
                k2V_map.put(k2, v);
                k1_k2V_map.put(k1, k2V_map);
            }
        } else {
            ConcurrentHashMap<K2, V> k2V_map = new ConcurrentHashMap<K2, V>();
            k2V_map.put(k2, v);
            k1_k2V_map.put(k1, k2V_map);
        }
    }

    /**
     * 获取一级key的集合
     *
     * @return
     */
    public Set<K1> getFirstKeys() {
        return k1_k2V_map.keySet();
    }

    /**
     * 获取指定一级key下面的所有value
     *
     * @param k1
     * @return
     */
    public ConcurrentHashMap<K2, V> get(K1 k1) {
        return k1_k2V_map.get(k1);
    }

    /**
     * 获取指定的value
     *
     * @param k1
     * @param k2
     * @return
     */
    public V get(K1 k1, K2 k2) {
        ConcurrentHashMap<K2, V> k2V_map = k1_k2V_map.get(k1);
        return k2V_map == null ? null : k2V_map.get(k2);
    }

    /**
     * 获取二级key中所有value
     *
     * @param k1
     * @return
     */
    public Collection<V> getAllValues(K1 k1) {
        ConcurrentHashMap<K2, V> k2V_map = k1_k2V_map.get(k1);
        // Returns the inner map's live values view, or null when the first key is absent.
        return k2V_map == null ? null : k2V_map.values();
    }

    /**
     * 获取所有值
     *
     * @return
     */
    public Collection<V> getAllValues() {
        // Copies every inner map's values into a new list, so the result does not follow later
        // changes; a ConcurrentHashMap key set is never null, so an empty cache gives an empty
        // list.
        Set<K1> keys = getFirstKeys();
        List<V> collection = null;
        if (keys != null) {
            collection = new ArrayList<V>();
            for (K1 k1 : keys) {
                Collection<V> secVs = k1_k2V_map.get(k1).values();
                if (secVs != null) {
                    collection.addAll(secVs);
                }
            }
        }
        return collection;
    }

    /**
     * 判断是否包含某个值
     *
     * @param k1
     * @param k2
     * @return
     */
    public boolean containsKey(K1 k1, K2 k2) {
        boolean result = false;
        if (k1_k2V_map.containsKey(k1)) {
            ConcurrentHashMap<K2, V> k2V_map = k1_k2V_map.get(k1);
            result = k2V_map.containsKey(k2);
        }
        return result;
    }

    /**
     * 判断是否包含某个key值
     *
     * @param k1
     * @return
     */
    public boolean containsKey(K1 k1) {
        return k1_k2V_map.containsKey(k1);
    }

    /**
     * 获取所有集合数量
     *
     * @return
     */
    public int size() {
        // Counts second-level entries only: inner maps of sizes 2 and 3 give 5, and a first key
        // whose inner map is empty adds 0.
        int size = 0;
        if (k1_k2V_map.size() == 0) {
            return 0;
        } else {
            Collection<ConcurrentHashMap<K2, V>> sec = k1_k2V_map.values();
            for (ConcurrentHashMap<K2, V> map : sec) {
                size += map.size();
            }
        }
        return size;
    }

    /**
     * 根据一级key移除容器
     *
     * @param k1
     */
    public void remove(K1 k1) {
        k1_k2V_map.remove(k1);
    }

    /**
     * 根据一级key移除二级容器中的某一项
     *
     * @param k1
     */
    public void remove(K1 k1, K2 k2) {
        // The inner map stays in place even when this empties it, so containsKey(k1) is still true
        // afterwards.
        ConcurrentHashMap<K2, V> k2V_map = k1_k2V_map.get(k1);
        if (k2V_map != null) {
            k2V_map.remove(k2);
        }
    }

    /**
     * 释放缓存
     */
    public void clear() {
        // Inner maps are emptied before being dropped, so a caller still holding one from get(K1)
        // sees it emptied too.
        if (k1_k2V_map.size() > 0) {
            for (ConcurrentHashMap<K2, V> secMap : k1_k2V_map.values()) {
                secMap.clear();
            }
            k1_k2V_map.clear();
        }
    }

}
