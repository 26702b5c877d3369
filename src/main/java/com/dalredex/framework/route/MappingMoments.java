/*
 * Holds six route entries, three fragments and three activities, filled in the constructor;
 * getRoute returns the matching descriptor, null for an unknown key, or an empty string for an
 * empty table.
 */
package com.dalredex.framework.route;

import com.dalredex.framework.xroute.IRoute;

import java.util.HashMap;

public final class MappingMoments implements IRoute {

    private HashMap routeMap = new HashMap();

    public MappingMoments() {
        // Key, nameAlias and simpleName are identical in every entry here, so the key alone gives
        // the class name within its package.
        routeMap.put("CommentsFragment", "{%type%: %fragment%,%nameAlias%: %CommentsFragment%,%packageName%: %com.dalredex.social.moments.fragment%,%simpleName%: %CommentsFragment%}");
        routeMap.put("MomentsFragment", "{%type%: %fragment%,%nameAlias%: %MomentsFragment%,%packageName%: %com.dalredex.social.moments.fragment%,%simpleName%: %MomentsFragment%}");
        routeMap.put("DetailsActivity", "{%type%: %activity%,%nameAlias%: %DetailsActivity%,%packageName%: %com.dalredex.social.moments%,%simpleName%: %DetailsActivity%}");
        routeMap.put("PublishActivity", "{%type%: %activity%,%nameAlias%: %PublishActivity%,%packageName%: %com.dalredex.social.moments%,%simpleName%: %PublishActivity%}");
        // CommentsActivity and CommentsFragment are separate keys, so each resolves to its own
        // type and package.
        routeMap.put("CommentsActivity", "{%type%: %activity%,%nameAlias%: %CommentsActivity%,%packageName%: %com.dalredex.social.moments%,%simpleName%: %CommentsActivity%}");
        routeMap.put("NoticesFragment", "{%type%: %fragment%,%nameAlias%: %NoticesFragment%,%packageName%: %com.dalredex.social.moments.fragment%,%simpleName%: %NoticesFragment%}");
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
