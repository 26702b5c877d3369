/*
 * Envelope every reply class here extends, carrying the status code and message. The no-argument
 * constructor lets reflection-based readers such as Gson build it, and the two-argument one builds
 * a result by hand.
 */
package com.dalredex.api.response;

/**
 * Reply envelope: code 1 is success, 400 an expired token, 1000 blocked.
 */
public class BaseRes {
    private long code;
    private String msg;

    public BaseRes() {
    }

    public BaseRes(long code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public long getCode() {
        return code;
    }

    public void setCode(long code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
