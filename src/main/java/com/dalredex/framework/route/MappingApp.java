/*
 * Maps six route keys to descriptor strings filled once in the constructor; getRoute looks a key
 * up and returns its descriptor, null when the key is absent, or an empty string for an empty
 * table.
 */
package com.dalredex.framework.route;

import com.dalredex.framework.xroute.IRoute;

import java.util.HashMap;

public final class MappingApp implements IRoute {

    private HashMap routeMap = new HashMap();

    public MappingApp() {
        // The key and alias name one thing while simpleName names a differently named class, so an
        // ApiManager lookup yields a descriptor naming ApiManagerImp.
        routeMap.put("ApiManager", "{%type%: %class%,%nameAlias%: %ApiManager%,%packageName%: %net.evtelio.dating.manager%,%simpleName%: %ApiManagerImp%}");
        // ChatActivity and BillingActivity also appear as keys in other tables with other
        // packages; each table answers only from its own entries.
        routeMap.put("ChatActivity", "{%type%: %activity%,%nameAlias%: %ChatActivity%,%packageName%: %net.evtelio.dating.im%,%simpleName%: %ChatActivityApp%}");
        routeMap.put("BillingActivity", "{%type%: %activity%,%nameAlias%: %BillingActivity%,%packageName%: %net.evtelio.dating.billing%,%simpleName%: %BillingActivityApp%}");
        routeMap.put("MainActivity", "{%type%: %activity%,%nameAlias%: %MainActivity%,%packageName%: %net.evtelio.dating.genesis.main%,%simpleName%: %MainActivityApp%}");
        routeMap.put("RefreshManager", "{%type%: %class%,%nameAlias%: %RefreshManager%,%packageName%: %net.evtelio.dating.manager%,%simpleName%: %RefreshManagerImp%}");
        routeMap.put("XRegionActivity", "{%type%: %activity%,%nameAlias%: %XRegionActivity%,%packageName%: %net.evtelio.dating%,%simpleName%: %XRegionActivityApp%}");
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
