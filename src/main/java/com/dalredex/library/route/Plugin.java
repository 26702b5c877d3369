/*
 * Keeps a process-wide, mutable list of plugin names, seeded with eight defaults and replaceable
 * at runtime.
 */
package com.dalredex.library.route;

import java.util.ArrayList;
import java.util.List;

public class Plugin {
    public static final String P_APP = "App";
    public static final String P_GENESIS = "Genesis";
    public static final String P_HOME = "Home";
    public static final String P_MESSAGE = "Message";
    public static final String P_MOMENTS = "Moments";
    public static final String P_RECORDS = "Records";
    public static final String P_BILLING = "Billing";
    public static final String P_IBER = "Iber";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile Plugin mInstance;
    private List<String> pluginList;

    private Plugin(){
        pluginList = new ArrayList<>();
        //插件配置
        pluginList.add(P_APP);
        pluginList.add(P_GENESIS);
        pluginList.add(P_HOME);
        pluginList.add(P_MESSAGE);
        pluginList.add(P_MOMENTS);
        pluginList.add(P_RECORDS);
        pluginList.add(P_BILLING);
        pluginList.add(P_IBER);
    }

    public static Plugin getInstance() {
        if (mInstance == null) {
            synchronized (Plugin.class) {
                if (mInstance == null) {
                    mInstance = new Plugin();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns the live list, not a copy, so edits by the caller change the singleton's state.
     */
    public List<String> getPluginList() {
        return pluginList;
    }

    /**
     * Replaces rather than appends: calling with no arguments leaves the list empty, and
     * duplicates are kept as given.
     */
    public void configPlugins(String ... plugins) {
        pluginList.clear();
        for(String plugin:plugins){
            pluginList.add(plugin);
        }
    }

}
