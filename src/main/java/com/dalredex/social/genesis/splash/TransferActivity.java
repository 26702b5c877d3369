/*
 * Routes a freshly started app to its first screen from the cached login state, then closes
 * itself. With no cached user it opens the splash screen. With a cached user and the
 * app_photo_is_request flag on, a user without an avatar who has not chosen to skip goes to avatar
 * setup. Every other case opens the main screen.
 */
package com.dalredex.social.genesis.splash;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalredex.library.afinal.ACache;
import com.dalredex.library.app.XActivity;
import com.dalredex.library.app.XApp;
import com.dalredex.library.inject.BindToolBar;
import com.dalredex.library.model.CUserBean;
import com.dalredex.library.route.RouteX;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.social.genesis.R;

/**
 * 过渡界面，跳转功能页前或重启app时的页面
 */
@BindToolBar(hasToolBar = false)
public class TransferActivity extends XActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A MAIN/LAUNCHER intent while this is not the task root means the icon was tapped again;
        // finishing here returns the user to the existing task instead of restarting the routing
        // flow on top of it.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        doTransfer();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void doTransfer() {
        CUserBean cachedUser = XApp.getInstance().getCachedUser();
        if (cachedUser != null) {
            if (XVUtils.getBoolean(R.bool.app_photo_is_request)) {
                // 检测头像是否设置
                String cacheName = cachedUser.getUserId() + "_skip_cache";
                // The skip flag lives in a per-user cache, so user 42 reads "42_skip_cache" and
                // one user's choice never affects another.
                ACache aCache = ACache.get(XApp.getInstance(), cacheName);
                // 是否点击了【跳过】
                String cachedSkip = aCache.getAsString("cache_key_skip_photo");
                // 头像为空并且未点击【跳过】，进入头像设置页面
                if (TextUtils.isEmpty(cachedUser.getAvatarImg())) {
                    // A missing value and "0" both count as not skipped; any other stored value
                    // opens the main screen.
                    if (TextUtils.isEmpty(cachedSkip) || cachedSkip.equals("0")) {
                        RouteX.getInstance().make(this).build("SignPhotoActivity").navigation();
                    } else {
                        openMain();
                    }
                } else {
                    openMain();
                }
            } else {
                openMain();
            }
        } else {
            openSplash();
        }
        // Runs after every branch, so this activity never stays under the screen it opened.
        finish();
    }

    private void openMain() {
        RouteX.getInstance().make(this).build("MainActivity").navigation();
    }

    protected void openSplash() {
        RouteX.getInstance().make(this).build("SplashActivity").navigation();
    }

}
