/*
 * Base Retrofit callback that routes each response by the code in its BaseRes body: code 1 goes to
 * onSuccess, while other codes are recorded against the request path in HttpCallManager and then
 * either send the user to sign-in (code 400) or go to onError. Transport failures and empty bodies
 * become a BaseRes with code -1 and the offline message. Subclasses must supply onSuccess and may
 * override the error and finish hooks.
 */
package com.dalredex.library.http;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalredex.api.manager.HttpCallManager;
import com.dalredex.api.response.BaseRes;
import com.dalredex.library.R;
import com.dalredex.library.app.ExitApplication;
import com.dalredex.library.app.XApp;
import com.dalredex.library.route.RouteX;
import com.dalredex.library.utils.XToast;
import com.dalredex.library.utils.XVUtils;

import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 网络请求回调
 */
public abstract class XHCallBack<T extends BaseRes> implements Callback<T> {

    public static final int REQUIRED_SUCCESSFUL = 1;

    public static final int ERROR_CODE_TOKEN_EXPIRE = 400;                   // token失效

    public static final int ERROR_CODE_BLOCKED = 1000;                   // 各种拦截

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        T res = response.body();
        if (null == res) {
            onFailure(call, new Throwable("Unknown http parse error!"));
            // Returns early because onFailure already calls onFinish, so the hook runs only once.
            return;
        } else {
            if (REQUIRED_SUCCESSFUL == res.getCode()) {
                onSuccess(call, res);
            } else {
                dillWithError(call, res);
            }
        }
        onFinish(call);

    }

    /**
     * 返回错误处理
     */
    private void dillWithError(Call<T> call, T res) {
        long code = res.getCode();
        HttpCallManager httpCallManager = HttpCallManager.getInstance();
        Request request = call.request();
        // The code is cached only when the request has a non-empty encoded path such as
        // /user/info.
        if (null != request && null != request.url() && !TextUtils.isEmpty(request.url().encodedPath())) {
            httpCallManager.cacheUrl(request.url().encodedPath(), code);
        }
        if (ERROR_CODE_TOKEN_EXPIRE == code) {
            // A token-expiry code skips onError entirely: the subclass gets no error hook, only
            // the sign-in redirect followed by onFinish.
            openLogin(code, res.getMsg());
        } else {
            onError(res, call);
        }
    }

    private void openLogin(long code, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            XToast.textToast(msg);
        }
        ExitApplication.getInstance().exit();
        Bundle bundle = new Bundle();
        bundle.putLong("extra_error_code", code);
        // The error code reaches the sign-in screen under the extra_error_code key, and the screen
        // is launched with FLAG_ACTIVITY_NEW_TASK.
        RouteX.getInstance().make(XApp.getInstance()).build("SignInActivity").with(bundle).flags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onError(new BaseRes(-1, XVUtils.getString(R.string.tips_network_offline)), call);
        onFinish(call);
    }

    public abstract void onSuccess(Call<T> call, T response);

    public void onError(BaseRes error) {
    }

    /**
     * Every error arrives here first; screens that retry override this form, the others
     * onError(BaseRes).
     */
    public void onError(BaseRes error, Call<T> call) {
        onError(error);
    }

    public void onFinish(Call<T> call) {
    }
}
