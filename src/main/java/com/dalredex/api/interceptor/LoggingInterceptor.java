package com.dalredex.api.interceptor;

import com.dalredex.api.manager.ApiManager;
import com.dalredex.api.manager.HttpCallManager;
import com.dalredex.api.route.ApiManagerGen;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Every call passes here: the path is recorded in HttpCallManager, and the app's ApiManager
 * (route "ApiManager") adds its headers, such as the signed-in user's x-access-token.
 */
public class LoggingInterceptor implements Interceptor {

    public enum Level {
        /** No logs. */
        NONE
    }

    private Level level = Level.NONE;

    public void setLevel(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpCallManager.getInstance().setLastCallUrl(request.url().encodedPath());
        ApiManager apiManager = ApiManagerGen.getInstance().getRout(ApiManager.C_PAGE_ALIAS);
        if (apiManager != null) {
            request = apiManager.makeHead(chain).build();
        }
        return chain.proceed(request);
    }
}
