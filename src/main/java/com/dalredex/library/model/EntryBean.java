package com.dalredex.library.model;

/**
 * A key/value pair, e.g. an attribute name and its value.
 */
public class EntryBean {
    private Object key;
    private Object value;

    public Object getKey() {
        return key;
    }

    public void setKey(Object key) {
        this.key = key;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
