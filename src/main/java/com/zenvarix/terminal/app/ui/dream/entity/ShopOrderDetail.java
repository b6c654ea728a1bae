/*
 * Full detail of one order: ids and numbers, customer, points, payment, status, time limit,
 * creation time both as text and as a long, consignee, remark, a short default address and the
 * items. orderStr colours the status text for display.
 */
package com.zenvarix.terminal.app.ui.dream.entity;

import java.util.List;

public class ShopOrderDetail {

    public String id;
    public String orderNo;
    public String jdOrderNo;
    public String customCode;
    public String customName;
    public String totalIntegral;
    public String payId;
    public int orderStatus;
    public String orderStatusDesc;
    public int payWay;
    public String payWayDesc;

    public int limitSeconds;
    public String createTimeDesc;
    public long createTime;
    public String consigneeName;
    public String consigneePhone;
    public String consigneeAddress;
    public String remark;
    public DefaultAddressBean defaultAddress;
    public List<ShopCartEntity> items;


    /**
     * Colours orderStatusDesc by status: 0 and 6 red, 1 and 2 orange, 3 blue, 4 dark grey. Status
     * 5 or any unlisted value returns the bare description, so status 5 with "Closed" gives just
     * "Closed". A null description becomes "null" inside the tag.
     */
    public String orderStr() {
        if (orderStatus == 0) {
            return "<font color=\"#D8242D\">" + orderStatusDesc + "</font>";
        } else if (orderStatus == 1) {
            return "<font color=\"#FF7E23\">" + orderStatusDesc + "</font>";
        } else if (orderStatus == 2) {
            return "<font color=\"#FF7E23\">" + orderStatusDesc + "</font>";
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
     * Holds only the name, mobile and address of the default address, a subset of ShopAddrEntity's
     * fields.
     */
    public static class DefaultAddressBean {
        public String deliveryname;
        public String deliverymobile;
        public String deliveryaddress;
    }

}
