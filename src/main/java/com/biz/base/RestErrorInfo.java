package com.biz.base;

/**
 * An error to show the user: the server's code (0 when there is none) and its message.
 */
public class RestErrorInfo {
    public int code;
    public String msg;

    public RestErrorInfo(String msg) {
        this.msg = msg;
    }
}
