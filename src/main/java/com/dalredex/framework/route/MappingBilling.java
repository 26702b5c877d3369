/*
 * Two-entry route table filled in the constructor; getRoute returns a key's descriptor string,
 * null for keys it lacks, or an empty string when the table holds nothing.
 */
package com.dalredex.framework.route;

import com.dalredex.framework.xroute.IRoute;

import java.util.HashMap;

public final class MappingBilling implements IRoute {

    private HashMap routeMap = new HashMap();

    public MappingBilling() {
        routeMap.put("PaymentManagerImp", "{%type%: %class%,%nameAlias%: %PaymentManagerImp%,%packageName%: %com.dalredex.dating.billing.manager%,%simpleName%: %PaymentManagerImp%}");
        routeMap.put("BillingActivity", "{%type%: %activity%,%nameAlias%: %BillingActivity%,%packageName%: %com.dalredex.dating.billing%,%simpleName%: %BillingActivity%}");
    }

    @Override
    public String getRoute(String key) {
        if (null == routeMap || routeMap.isEmpty()) {
            return "";
        } else {
            // The raw HashMap stores Object values, so this cast relies on every put storing a
            // String, which each literal here does.
            return (String) routeMap.get(key);
        }
    }
}
