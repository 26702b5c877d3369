package com.dalredex.api.model;

/**
 * Paging (start is the 1-based page, offset the page size) and the viewer's position.
 */
public class HomeReqBean {
    private int start;
    private int offset;
    private String requestLat;
    private String requestLng;

    public void setStart(int start) {
        this.start = start;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setRequestLat(String requestLat) {
        this.requestLat = requestLat;
    }

    public void setRequestLng(String requestLng) {
        this.requestLng = requestLng;
    }
}
