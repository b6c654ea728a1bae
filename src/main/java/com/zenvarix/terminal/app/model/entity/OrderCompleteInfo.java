/*
 * Holds a completed-order result; Gson fills orderVo from either the "orderVo" or "orders" key.
 */
package com.zenvarix.terminal.app.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderCompleteInfo {

    public String lastFlag;
    @SerializedName(value = "orderVo",alternate = {"orders"})
    public List<OrderDetailInfo> orderVo;
}
