/*
 * Holds one system notice's text, set and read through its plain accessors.
 */
package com.dalredex.api.model;

public class SystemNoticeBean {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
