/*
 * Plain holder of a push message's title, value and uri and the related user's id and name, with
 * no logic of its own.
 */
package com.dalredex.library.model;

/**
 * Content of a push message shown as a system notification.
 */
public class PushDataBean {
    private String title;
    private String value;
    private String uri;
    private String userId;
    private String username;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }
}
