/*
 * A generic response envelope. code starts at -1, so isOk, which is true only for code 0, stays
 * false until a code is parsed.
 */
package com.biz.http;

import com.biz.util.GsonUtil;
import com.google.gson.annotations.Expose;

public class ResponseJson<T> {
    @Expose
    public int code = -1;

    @Expose
    public long ts;

    @Expose
    public T data;

    public String msg;

    public long execTime;

    public boolean isOk() {
        return code == 0;
    }

    public String toJsonString() {
        return GsonUtil.toJson(this);
    }

}
