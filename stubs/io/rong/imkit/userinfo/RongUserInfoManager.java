// Stand-in for RongCloud IMKit's RongUserInfoManager: user info for the kit's screens from the app's
// provider, kept in an in-memory cache. A provider may answer null and later hand the info over
// through refreshUserInfoCache; the kit's screens then redraw.
package io.rong.imkit.userinfo;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class RongUserInfoManager {
    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final Map<String, UserInfo> mCache = new HashMap<>();
    private final Set<String> mAsked = new HashSet<>();
    private final List<Runnable> mWatchers = new CopyOnWriteArrayList<>();
    private UserInfoProvider mProvider;
    private boolean mCacheEnabled;

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        mProvider = provider;
        mCacheEnabled = isCacheUserInfo;
        mAsked.clear();
    }

    /** Cached info, else the provider's answer; with caching on, the provider is asked once per id. */
    public UserInfo getUserInfo(String userId) {
        UserInfoProvider provider;
        UserInfo cached;
        synchronized (this) {
            cached = mCache.get(userId);
            if (userId == null || (cached != null && mCacheEnabled) || mProvider == null
                    || (mCacheEnabled && !mAsked.add(userId))) {
                return cached;
            }
            provider = mProvider;
        }
        UserInfo info = provider.getUserInfo(userId);
        if (info == null) {
            return cached;
        }
        synchronized (this) {
            mCache.put(userId, info);
        }
        return info;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        if (userInfo == null || userInfo.getUserId() == null) {
            return;
        }
        synchronized (this) {
            mCache.put(userInfo.getUserId(), userInfo);
        }
        mMain.post(() -> {
            for (Runnable w : mWatchers) {
                w.run();
            }
        });
    }

    public void addUserInfoWatcher(Runnable watcher) {
        mWatchers.add(watcher);
    }

    public void removeUserInfoWatcher(Runnable watcher) {
        mWatchers.remove(watcher);
    }
}
