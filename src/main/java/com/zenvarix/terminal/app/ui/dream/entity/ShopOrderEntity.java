/*
 * Order list item holding the same order fields as ShopOrderDetail, without the default address.
 * Its flag methods each test orderStatus to decide which actions or sections a screen shows for
 * the order.
 */
package com.zenvarix.terminal.app.ui.dream.entity;

import java.util.List;

public class ShopOrderEntity {

    public String id;
    public String orderNo;
    public String jdOrderNo;
    public String customCode;
    public String customName;
    public String totalIntegral;
    public String payId;
    public int orderStatus;
    public int payWay;
    public int limitSeconds;
    public String payWayDesc;
    public String orderStatusDesc;
    public String createTimeDesc;
    public long createTime;
    public String consigneeName;
    public String consigneePhone;
    public String consigneeAddress;
    public String remark;

    public List<ShopCartEntity> items;

    /**
     * Colours orderStatusDesc: 0 and 6 red, 1 orange, 2 and 3 blue, 4 dark grey, and any other
     * value bare. Status 2 is blue here but orange in ShopOrderDetail.orderStr, so the same order
     * can show two colours on two screens.
     */
    public String orderStr() {
        if (orderStatus == 0) {
            return "<font color=\"#D8242D\">" + orderStatusDesc + "</font>";
        } else if (orderStatus == 1) {
            return "<font color=\"#FF7E23\">" + orderStatusDesc + "</font>";
        } else if (orderStatus == 2) {
            return "<font color=\"#3955A2\">" + orderStatusDesc + "</font>";
        } else if (orderStatus == 3) {
            return "<font color=\"#3955A2\">" + orderStatusDesc + "</font>";
        } else if (orderStatus == 4) {
            return "<font color=\"#333333\">" + orderStatusDesc + "</font>";
        } else if (orderStatus == 6) {
            return "<font color=\"#D8242D\">" + orderStatusDesc + "</font>";
        } else {
            return orderStatusDesc;
        }
    }


    /**
     * True for statuses 0, 2, 3 and 4; status 1, 5, 6 or any other value gives false.
     */
    public boolean isGoneKf() {
        return orderStatus == 0 || orderStatus == 2 || orderStatus == 3 || orderStatus == 4;
    }


    /**
     * 是否显示物流
     */
    public boolean isGoneWl() {
        // True only for statuses 2, 3 and 4, the same set as isGoneKf without status 0.
        return orderStatus == 2 || orderStatus == 3 || orderStatus == 4;
    }

    /**
     * 是否显示取消订单
     */
    public boolean isGoneCancle() {
        // True only for statuses 0 and 1; these two never overlap isGoneWl, so an order never gets
        // both flags.
        return orderStatus == 0 || orderStatus == 1;
    }

}
