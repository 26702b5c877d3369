package com.dalredex.library.mcc;

import java.io.Serializable;

/**
 * A country calling code entry: code without "+", English name, ISO country code, flag drawable
 * (0 when there is none) and the group tag it is listed under.
 */
public class MCCBean implements Serializable {

    private final String code;
    private final String name;
    private final String locale;
    private final int flag;
    private String tag;

    public MCCBean(String code, String name, String locale, int flag) {
        this.code = code;
        this.name = name;
        this.locale = locale;
        this.flag = flag;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getLocale() {
        return locale;
    }

    public int getFlag() {
        return flag;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
