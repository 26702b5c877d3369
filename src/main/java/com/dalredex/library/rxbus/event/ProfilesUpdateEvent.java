/*
 * Event holding an update type and an optional ProfileBean. The type is UPDATE_TYPE_BASIC (1)
 * unless the two-argument constructor supplies another; the codes 1, 2 and 3 are plain values,
 * since 0x3 equals 0x1|0x2 and they cannot be combined as flags.
 */
package com.dalredex.library.rxbus.event;

import com.dalredex.api.model.ProfileBean;

public class ProfilesUpdateEvent {

    public static final int UPDATE_TYPE_BASIC = 0x1;
    public static final int UPDATE_TYPE_DETAILS = 0x2;
    public static final int UPDATE_TYPE_ABOUT = 0x3;
    public int updateType = UPDATE_TYPE_BASIC;

    public ProfileBean profileBean;

    public ProfilesUpdateEvent() {
        this.updateType = UPDATE_TYPE_BASIC;
    }

    public ProfilesUpdateEvent(ProfileBean profileBean) {
        this.updateType = UPDATE_TYPE_BASIC;
        this.profileBean = profileBean;
    }

    public ProfilesUpdateEvent(int updateType, ProfileBean profileBean) {
        this.updateType = updateType;
        this.profileBean = profileBean;
    }
}
