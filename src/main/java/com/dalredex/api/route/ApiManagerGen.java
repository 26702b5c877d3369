/*
 * Resolves a route string to an ApiManager instance through reflection. getPageStr loads the
 * MappingApp class by name, instantiates it as an IRoute and asks it for the route's page string.
 * getPage turns every % in that string into a double quote and parses the result as JSON into an
 * XPage. getClazzName joins the page's package and simple name, and getRout instantiates that
 * class. getInstance serves one shared instance, which holds no other state.
 */
package com.dalredex.api.route;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.dalredex.api.manager.ApiManager;
import com.dalredex.framework.xroute.IRoute;
import com.dalredex.framework.xroute.XPage;

public class ApiManagerGen {
    /**
     * Kept volatile so the double-checked lock in getInstance never hands out a partly built
     * instance.
     */
    private static volatile ApiManagerGen mInstance;
    public static final String P_APP = "App";
    public static final String JSON_SEP = "\"";
    private ApiManagerGen() {
    }

    public static ApiManagerGen getInstance() {
        if (mInstance == null) {
            synchronized (ApiManagerGen.class) {
                if (mInstance == null) {
                    mInstance = new ApiManagerGen();
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取路由对应的类名
     */
    private String getClazzName(String route) {
        XPage page = getPage(route);

        // An unknown route yields an empty name, which getRout treats as no match and answers with
        // null.
        if (page == null) {
            return "";
        }
        return page.packageName + "." + page.simpleName;
    }

    /**
     * 获取 page
     */
    public XPage getPage(String route) {
        String pageStr = getPageStr(route);
        if (!TextUtils.isEmpty(pageStr)) {
            pageStr = pageStr.replace("%", JSON_SEP);
            return new Gson().fromJson(pageStr, XPage.class);
        } else {
            Log.i("HePJ Test","找不到" +route);
            return null;
        }
    }

    /**
     * 从 MappingApp 获取路由对应的 page 字符串
     */
    public String getPageStr(String route) {
        String className = "";
        String userRoute = "";
        if (!TextUtils.isEmpty(userRoute)){
            return "";
        }else {
            try {
                // Any failure to load or instantiate the mapping class is caught below, so the
                // empty default becomes the result.
                Class<?> mappingAppClazz = Class.forName("com.dalredex.framework.route.MappingApp");
                if (mappingAppClazz != null) {
                    IRoute iRoute = (IRoute) mappingAppClazz.newInstance();
                    className = iRoute.getRoute(route);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return className;
        }
    }
    public ApiManager getRout(String route) {
        try {
            String clazzName = getClazzName(route);
            if (!TextUtils.isEmpty(clazzName)){
                Class<?> clazz = Class.forName(clazzName);
                if (clazz != null) {
                    // The target class needs a public no-argument constructor; any reflection or
                    // cast failure is caught, and the method then returns null.
                    ApiManager api = (ApiManager) clazz.newInstance();
                    return api;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
