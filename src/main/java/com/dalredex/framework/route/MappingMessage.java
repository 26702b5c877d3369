/*
 * Route table with three entries, a fragment, an activity and a plain class, set up in the
 * constructor and read through getRoute, which returns null for an unknown key.
 */
package com.dalredex.framework.route;

import com.dalredex.framework.xroute.IRoute;

import java.util.HashMap;

public final class MappingMessage implements IRoute {

    private HashMap routeMap = new HashMap();

    public MappingMessage() {
        // The key ConversionFragment resolves to a descriptor whose simpleName is ConvsFragment,
        // so the class name cannot be taken from the key.
        routeMap.put("ConversionFragment", "{%type%: %fragment%,%nameAlias%: %ConversionFragment%,%packageName%: %com.dalredex.social.im.fragment%,%simpleName%: %ConvsFragment%}");
        routeMap.put("ChatActivity", "{%type%: %activity%,%nameAlias%: %ChatActivity%,%packageName%: %com.dalredex.social.im%,%simpleName%: %ChatActivity%}");
        routeMap.put("MessageManagerImp", "{%type%: %class%,%nameAlias%: %MessageManagerImp%,%packageName%: %com.dalredex.social.im.manager%,%simpleName%: %MessageManagerImp%}");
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
