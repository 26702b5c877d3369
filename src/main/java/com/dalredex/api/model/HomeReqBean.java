package com.dalredex.api.model;

/**
 * Paging (start is the 1-based page, offset the page size) and the viewer's position.
 */
public class HomeReqBean {
    private int start;
    private int offset;
    private String requestLat;
    private String requestLng;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getRequestLat() {
        return requestLat;
    }

    public void setRequestLat(String requestLat) {
        this.requestLat = requestLat;
    }

    public String getRequestLng() {
        return requestLng;
    }

    public void setRequestLng(String requestLng) {
        this.requestLng = requestLng;
    }
}
