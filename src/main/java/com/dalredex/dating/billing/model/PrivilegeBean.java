package com.dalredex.dating.billing.model;

import android.graphics.drawable.Drawable;

/**
 * One page of the privilege carousel: its icon and its "title\ntext" description.
 */
public class PrivilegeBean {
    public Drawable icon;
    public String desc;

    public PrivilegeBean(Drawable icon, String desc) {
        this.icon = icon;
        this.desc = desc;
    }
}
