/*
 * Keeps three activity routes, all in one package, loaded by the constructor; getRoute hands back
 * the descriptor for a key, null when absent, or an empty string for an empty table.
 */
package com.dalredex.framework.route;

import com.dalredex.framework.xroute.IRoute;

import java.util.HashMap;

public final class MappingIber implements IRoute {

    private HashMap routeMap = new HashMap();

    public MappingIber() {
        routeMap.put("FlirtedActivity", "{%type%: %activity%,%nameAlias%: %FlirtedActivity%,%packageName%: %com.dalredex.social.iber%,%simpleName%: %FlirtedActivity%}");
        routeMap.put("GameActivity", "{%type%: %activity%,%nameAlias%: %GameActivity%,%packageName%: %com.dalredex.social.iber%,%simpleName%: %GameActivity%}");
        routeMap.put("IberActivity", "{%type%: %activity%,%nameAlias%: %IberActivity%,%packageName%: %com.dalredex.social.iber%,%simpleName%: %IberActivity%}");
    }

    @Override
    public String getRoute(String key) {
        if (null == routeMap || routeMap.isEmpty()) {
            return "";
        } else {
            // HashMap matches keys exactly and case-sensitively, so gameActivity would return
            // null.
            return (String) routeMap.get(key);
        }
    }
}
