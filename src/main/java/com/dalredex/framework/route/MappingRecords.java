/*
 * Three route entries, two fragments and one activity, are put into the table at construction;
 * getRoute returns a key's descriptor, null for keys not present, or an empty string for an empty
 * table.
 */
package com.dalredex.framework.route;

import com.dalredex.framework.xroute.IRoute;

import java.util.HashMap;

public final class MappingRecords implements IRoute {

    private HashMap routeMap = new HashMap();

    public MappingRecords() {
        routeMap.put("ViewedFragment", "{%type%: %fragment%,%nameAlias%: %ViewedFragment%,%packageName%: %com.dalredex.social.records.fragment%,%simpleName%: %ViewedFragment%}");
        routeMap.put("LikedFragment", "{%type%: %fragment%,%nameAlias%: %LikedFragment%,%packageName%: %com.dalredex.social.records.fragment%,%simpleName%: %LikedFragment%}");
        // Insertion order has no effect on lookup, since HashMap finds keys by hash rather than
        // position.
        routeMap.put("RecordsActivity", "{%type%: %activity%,%nameAlias%: %RecordsActivity%,%packageName%: %com.dalredex.social.records%,%simpleName%: %RecordsActivity%}");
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
