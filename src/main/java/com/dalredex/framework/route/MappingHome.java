/*
 * Holds four route entries, two activities and two fragments, put in the constructor; getRoute
 * returns a descriptor string, null for an unknown key, or an empty string for an empty table.
 */
package com.dalredex.framework.route;

import com.dalredex.framework.xroute.IRoute;

import java.util.HashMap;

public final class MappingHome implements IRoute {

    private HashMap routeMap = new HashMap();

    public MappingHome() {
        routeMap.put("PremiumActivity", "{%type%: %activity%,%nameAlias%: %PremiumActivity%,%packageName%: %com.dalredex.social.home%,%simpleName%: %PremiumActivity%}");
        routeMap.put("FilterActivity", "{%type%: %activity%,%nameAlias%: %FilterActivity%,%packageName%: %com.dalredex.social.home%,%simpleName%: %FilterActivity%}");
        // Fragment entries carry the type fragment and a packageName ending in .fragment, unlike
        // the two activity entries above.
        routeMap.put("HomeFragment", "{%type%: %fragment%,%nameAlias%: %HomeFragment%,%packageName%: %com.dalredex.social.home.fragment%,%simpleName%: %HomeFragment%}");
        routeMap.put("PremiumFragment", "{%type%: %fragment%,%nameAlias%: %PremiumFragment%,%packageName%: %com.dalredex.social.home.fragment%,%simpleName%: %PremiumFragment%}");
    }

    @Override
    public String getRoute(String key) {
        if (null == routeMap || routeMap.isEmpty()) {
            return "";
        } else {
            return (String) routeMap.get(key);
        }
    }
}
