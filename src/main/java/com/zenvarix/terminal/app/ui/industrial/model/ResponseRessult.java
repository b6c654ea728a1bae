/*
 * Generic envelope for JSON replies, with a status check and a way to turn it back into JSON.
 */
package com.zenvarix.terminal.app.ui.industrial.model;

import com.biz.util.GsonUtil;
import com.google.gson.annotations.Expose;

public final class ResponseRessult<T> {
    @Expose
    public String code = "-1";
    public String message;
    @Expose
    public T data;

    @Expose
    public long ts;
    public long execTime;

    public boolean isOk() {
        return code.equals("00000");
    }

    public String toJsonString() {
        return GsonUtil.toJson(this);
    }
}
