/*
 * Prepares the headers for each HTTP request that passes through an OkHttp interceptor chain. It
 * copies the request and replaces its token and User-Agent headers. When no cached user token
 * exists, it opens the splash screen unless the request path is whitelisted.
 */
package net.evtelio.dating.manager;

import android.content.Intent;
import android.text.TextUtils;

import com.dalredex.api.manager.ApiManager;
import com.dalredex.library.app.XApp;
import com.dalredex.library.http.XApiWL;
import com.dalredex.library.model.CUserBean;
import com.dalredex.library.route.RouteX;

import okhttp3.Interceptor;
import okhttp3.Request;

public class ApiManagerImp implements ApiManager {
    @Override
    public Request.Builder makeHead(Interceptor.Chain chain) {

        Request request = chain.request();
        Request.Builder builderNew = request.newBuilder();
        //因为每次请求都会添加head,
        builderNew.removeHeader("x-access-token");
        builderNew.removeHeader("User-Agent");

        CUserBean userBean = XApp.getInstance().getCachedUser();
        if (userBean != null && !TextUtils.isEmpty(userBean.getToken())) {
            String token = userBean.getToken();
            builderNew.addHeader("x-access-token", token);
        } else {
            // 白名单的内容 ，需要被忽略(即可以不用登陆就能获取到数据)
            String path = request.url().encodedPath();
            // The match is against the exact encoded path, with no query string, so the whitelist
            // must hold paths in that form. The request is still returned without a token after
            // the splash opens.
            if (!(XApiWL.getInstance().getWhiteList().contains(path))) {
                openSplash();
            }
        }

        builderNew.addHeader("User-Agent", "android");

        return builderNew;
    }


    /**
     * 打开启动页
     */
    private static void openSplash() {
        // FLAG_ACTIVITY_NEW_TASK is needed because navigation starts from the application context
        // rather than an activity.
        RouteX.getInstance()
                .make(XApp.getInstance())
                .build("SplashActivity")
                .flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation();

    }
}
