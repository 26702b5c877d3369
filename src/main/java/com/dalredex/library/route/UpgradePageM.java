/*
 * Keeps a shared list of route names, and isShowUpgrade answers true only when the given route is
 * in it. getCacheDate returns the live list, so callers add or remove names directly.
 */
package com.dalredex.library.route;

import java.util.LinkedList;
import java.util.List;

public class UpgradePageM {
    private static volatile UpgradePageM mInstance = null;

    private List<String> mCacheDate = new LinkedList<>();

    private UpgradePageM() {

    }

    public static UpgradePageM getInstance() {
        if(null == mInstance) {
            synchronized (UpgradePageM.class) {
                if(null == mInstance) {
                    mInstance = new UpgradePageM();
                }
            }
        }
        return mInstance;
    }

    public List<String> getCacheDate() {
        return mCacheDate;
    }

    public boolean isShowUpgrade(String route) {
        if(!mCacheDate.isEmpty() && mCacheDate.contains(route)) {
            return true;
        } else {
            return false;
        }
    }
}
