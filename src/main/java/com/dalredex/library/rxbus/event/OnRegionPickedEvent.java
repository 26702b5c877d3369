/*
 * BaseEvent holding one LocationBean in a public field, stored as passed.
 */
package com.dalredex.library.rxbus.event;

import com.dalredex.library.model.LocationBean;

public class OnRegionPickedEvent implements BaseEvent{

    public LocationBean locationBean;

    public OnRegionPickedEvent(LocationBean locationBean) {
        this.locationBean = locationBean;
    }
}
