/*
 * Keeps a one-entry route table filled at construction and answers getRoute with the stored
 * descriptor string, null for an unknown key, or an empty string if the table is empty.
 */
package com.dalredex.framework.route;

import com.dalredex.framework.xroute.IRoute;

import java.util.HashMap;

public final class Mapping implements IRoute {

    private HashMap routeMap = new HashMap();

    public Mapping() {
        routeMap.put("ReportDialog", "{%type%: %fragment%,%nameAlias%: %ReportDialog%,%packageName%: %com.dalredex.library.dialog%,%simpleName%: %ReportDialog%}");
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
