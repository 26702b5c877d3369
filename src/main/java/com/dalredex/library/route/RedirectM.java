/*
 * Stores one-to-one path redirects in a lazily created singleton map; adding the same origin twice
 * keeps only the latest target.
 */
package com.dalredex.library.route;

import java.util.HashMap;
import java.util.Map;

public class RedirectM {
    private static volatile RedirectM mInstance;
    private Map<String, String> mRedirectMapping = new HashMap<>();

    private RedirectM(){

    }

    public static RedirectM getInstance() {
        if (mInstance == null) {
            synchronized (RedirectM.class) {
                if (mInstance == null) {
                    mInstance = new RedirectM();
                }
            }
        }
        return mInstance;
    }

    public void clearRedirect() {
        mRedirectMapping.clear();
    }

    public void addRedirect(String originPath, String targetPath){
        mRedirectMapping.put(originPath, targetPath);
    }

    public boolean hasRedirect(String originPath){
        return mRedirectMapping.containsKey(originPath);
    }

    /**
     * Returns an empty string when no redirect exists, while an origin explicitly mapped to null
     * returns null, since containsKey is true for it.
     */
    public String getRedirect(String originPath) {
        if(mRedirectMapping.containsKey(originPath))
            return mRedirectMapping.get(originPath);

        return "";
    }
}
