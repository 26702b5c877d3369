/*
 * Holds a shared map from page name to template suffix; RouteX asks getTemplate for non-activity
 * pages and appends the suffix to the class name. getCacheDate hands out the live map, so callers
 * fill it directly.
 */
package com.dalredex.library.route;

import java.util.HashMap;
import java.util.Map;

public class Template {
    private static volatile Template mInstance = null;

    private Map<String, String> mCacheDate = new HashMap<>();

    // 星座
    public static final String T_AQUARIUS = "Aquarius";
    public static final String T_PISCES = "Pisces";
    public static final String T_ARIES = "Aries";
    public static final String T_TAURUS = "Taurus";
    public static final String T_GEMINI = "Gemini";
    public static final String T_CANCER = "Cancer";
    public static final String T_LEO = "Leo";
    public static final String T_VIRGO = "Virgo";
    public static final String T_LIBRA = "Libra";
    public static final String T_SCORPIO = "Scorpio";
    public static final String T_SAGITTARIUS = "Sagittarius";
    public static final String T_CAPRICORN = "Capricorn";

    private Template() {

    }

    public static Template getInstance() {
        if(null == mInstance) {
            synchronized (Template.class) {
                if(null == mInstance) {
                    mInstance = new Template();
                }
            }
        }
        return mInstance;
    }

    public Map<String, String> getCacheDate() {
        return mCacheDate;
    }

    /**
     * Returns "" for a missing key or an empty map, which makes RouteX use the untemplated class
     * name; a key mapped to null returns null.
     */
    public String getTemplate(String name) {
        if(mCacheDate != null && !mCacheDate.isEmpty() && mCacheDate.containsKey(name)) {
            return mCacheDate.get(name);
        } else {
            return "";
        }
    }
}
