package com.dalredex.library.model;

/**
 * Common part of country, state and city rows. selection is the key the region list compares
 * against; it is not stored.
 */
public abstract class BaseRegionBean {
    protected String name;
    protected String selection;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSelection() {
        return selection;
    }

    public void setSelection(String selection) {
        this.selection = selection;
    }
}
