/*
 * Application subclass that sets up process-wide services and exposes itself through a static
 * instance used by the other classes. onCreate stores the instance and registers the lifecycle
 * handler. It then builds a Fresco image pipeline on the shared OkHttp client, with a disk cache,
 * memory cache supplier and trim registry, and initializes Firebase, Fresco and the region
 * database. It also keeps the logged-in user in memory backed by a database service: getCachedUser
 * loads on first use, cacheUser writes through, and clearCachedUser deletes the rows and drops the
 * copy. It holds the latest system notice for XActivity.
 */
package com.dalredex.library.app;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.google.firebase.FirebaseApp;
import com.dalredex.api.IClient;
import com.dalredex.api.model.SystemNoticeBean;
import com.dalredex.library.R;
import com.dalredex.library.greendao.helper.RegionDBManager;
import com.dalredex.library.greendao.service.CUserBeanDBService;
import com.dalredex.library.model.CUserBean;

public class XApp extends MultiDexApplication {
    private static XApp instance;
    private SystemNoticeBean mSystemNoticeBean;

    private CUserBean cUserBean;

    private Handler handler = new Handler();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so classes in secondary dex files can be loaded before
        // onCreate runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first because later steps, and classes such as AppFilters and LifeCycleHandler, call
        // getInstance.
        instance = this;
        handler = new Handler();

        registerActivityLifecycleCallbacks(new LifeCycleHandler());

        // The disk cache allows 20 MB normally, 10 MB when disk space is low and 5 MB when it is
        // very low.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(this)
                .setBaseDirectoryPath(getCacheDir())//cache图片路径(getCacheDir)
                .setBaseDirectoryName(getString(R.string.app_name)).setMaxCacheSize(20 * ByteConstants.MB)//设置总磁盘最大空间
                .setMaxCacheSizeOnLowDiskSpace(10 * ByteConstants.MB)//设置低磁盘空间最大空间
                .setMaxCacheSizeOnVeryLowDiskSpace(5 * ByteConstants.MB).build();

        //图片内存缓存配置
        ActivityManager sManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ImagePipelineConfig frescoConfig = OkHttpImagePipelineConfigFactory
                .newBuilder(getInstance(), IClient.httpClient.build())
                .setBitmapMemoryCacheParamsSupplier(new XBMCPSupplier(sManager))
                .setMemoryTrimmableRegistry(new XMTRegistry())
                .setSmallImageDiskCacheConfig(diskCacheConfig)
                .setDownsampleEnabled(true)//动态重采样
                .setBitmapsConfig(Bitmap.Config.RGB_565)//显示质量最低，不显示透明度
                .build();

        //初始化Firebase实例
        FirebaseApp.initializeApp(getInstance());

        Fresco.initialize(this, frescoConfig);

        //初始化城市列表数据库表数据
        RegionDBManager.getInstance();
    }

    public static XApp getInstance() {
        return instance;
    }

    //退出登录时清理缓存
    public void clearCachedUser() {
        clearData();
        cUserBean = null;
    }

    public CUserBean getCachedUser() {
        if (cUserBean == null) {
            // If the database returns null, the field stays null and the next call queries again.
            cUserBean = CUserBeanDBService.getCachedUserBean();
        }
        return cUserBean;
    }

    public void cacheUser(CUserBean cUserBean) {
        this.cUserBean = cUserBean;
        CUserBeanDBService.insertOrUpdate(cUserBean);
    }

    private void clearData() {
        CUserBeanDBService.deleteAll();
    }

    public void cacheUser(String name, String value) {
        // Reads the field directly, so a user must already be in memory through cacheUser or
        // getCachedUser.
        cUserBean.update(name, value);
        CUserBeanDBService.insertOrUpdate(cUserBean);
    }

    public SystemNoticeBean getSystemNoticeBean() {
        return mSystemNoticeBean;
    }

    public void setSystemNoticeBean(SystemNoticeBean mSystemNoticeBean) {
        this.mSystemNoticeBean = mSystemNoticeBean;
    }

    public Handler getHandler() {
        // Recreates the handler after onTerminate has set it to null.
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }

    @Override
    public void onTerminate() {
        instance = null;
        cUserBean = null;
        handler = null;
        super.onTerminate();
    }
}
