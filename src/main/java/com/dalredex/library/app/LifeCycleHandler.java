/*
 * Watches activity lifecycle callbacks to detect when the app goes to the background and comes
 * back, and on return asks the message manager to reconnect. Four static counters are compared:
 * starts against stops for visibility, resumes against pauses for foreground. onActivityStopped
 * sets isBackground when nothing is visible or the screen is off. The next resume that finds the
 * app in the foreground clears the flag and, except on sign-in, sign-up and splash pages,
 * reconnects unless a locally cached timestamp is under 30 minutes old.
 */
package com.dalredex.library.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;

import com.dalredex.library.afinal.ACache;
import com.dalredex.library.manager.IMessageManager;
import com.dalredex.library.model.CUserBean;
import com.dalredex.library.route.RouteM;

public class LifeCycleHandler implements Application.ActivityLifecycleCallbacks {

    /**
     * Counters only ever increase, so the checks rely on their differences; two starts and one
     * stop give started > stopped, meaning visible.
     */
    private static int started = 0;
    private static int stopped = 0;
    private static int resumed = 0;
    private static int paused = 0;

    private boolean isBackground = false;

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ++started;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ++resumed;

        // The flag is cleared before the checks below, so an early return for a recent timestamp
        // still uses up the background state and a later resume will not try again.
        if (isBackground && isApplicationInForeground()) {
            isBackground = false;

            //当前是否登录成功，否则不需要重连，因为此App有很多页面，查询数据不需要socket连接
            if (isLogin(activity)) {
                //发起重新连接
                CUserBean userBean = XApp.getInstance().getCachedUser();
                if (userBean != null) {
                    //如果token未过期，就不需要创建
                    //局部token验证过期时间，计算本地转向前后台时间，如果小于过期时间，不需要去重新连接
                    final long localExpirationTime = 30 * 60 * 1000;
                    Object cacheTime = ACache.get(XApp.getInstance()).getAsObject("local_token_expiration_time" + userBean.getUserId());
                    if (cacheTime != null && cacheTime instanceof Long) {
                        // For example, a stored time 1,000 ms ago gives 1,000 < 1,800,000, so no
                        // reconnect; a missing or non-Long value falls through to reconnect.
                        long lastOfflineTime = System.currentTimeMillis() - (Long) cacheTime;
                        if (lastOfflineTime < localExpirationTime) {
                            return;
                        }
                    }
                }
                //重新创建连接
                IMessageManager messageManager = (IMessageManager) RouteM.get("MessageManagerImp");
                //非已连接都去连接服务器，不需要断开
                if (messageManager != null && !messageManager.isConnectedServer()) {
                    messageManager.connectServer();
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ++paused;
    }

    //是否已经登录成功
    private boolean isLogin(Activity activity) {
        // Matching uses the simple class name, so a subclass with a different name counts as
        // logged in.
        String atyClassName = activity.getClass().getSimpleName();
        if ((!TextUtils.isEmpty("SignInActivity") && "SignInActivity".equals(atyClassName))
                || (!TextUtils.isEmpty("SignUpActivity") && "SignUpActivity".equals(atyClassName))
                || (!TextUtils.isEmpty("SplashActivity") && "SplashActivity".equals(atyClassName))) {
            return false;
        }
        return true;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ++stopped;
        //如果从后台回来又弹窗拍照，当回来时不应该再次走onActivityStopped方法
        if (isCamera() || !isLogin(activity)) {
            return;
        }
        //当前后台切换而不是进入其他页面而走的stopped，
        //当前页面不是后台的时候，或者锁屏是，跳到后台
        if (!isApplicationVisible() || isScreenOff()) {
            isBackground = true;
        }
    }

    public boolean isScreenOff() {
        PowerManager pm = (PowerManager) XApp.getInstance().getSystemService(Context.POWER_SERVICE);
        return !pm.isScreenOn();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public static boolean isApplicationVisible() {
        // 当前应用程序显示的Activity比当前应用程序停止的Activity多，
        return started > stopped;
    }

    public static boolean isApplicationInForeground() {
        // 当前应用程序的Activity恢复的比Activity暂停的多时，
        // 则当前应用程序在前台显示
        return resumed > paused;
    }

    //拍照
    private boolean isCamera() {
        return false;
    }
}
