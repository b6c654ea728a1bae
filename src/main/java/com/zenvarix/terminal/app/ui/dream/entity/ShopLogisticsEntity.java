/*
 * Logistics view of one order: its number, status, points total, products and shipments, with a
 * helper that colours the status name.
 */
package com.zenvarix.terminal.app.ui.dream.entity;

import java.util.List;

public class ShopLogisticsEntity {


    public String orderNo;
    public int status;
    public String statusName;
    public int totalIntegral;
    public List<ShopCartEntity> productVos;
    public List<LogisticsBean> logisticsVos;


    /**
     * Wraps statusName in a font tag coloured by status: 0 red, 1 and 2 orange, 3 blue, 4 dark
     * grey; any other status returns the bare name. For example, status 3 with "Shipped" gives
     * <font color="#3955A2">Shipped</font>. A null statusName turns into the text "null" inside
     * the tag.
     */
    public String orderStr() {

        if (status == 0) {
            return "<font color=\"#D8242D\">" + statusName + "</font>";
        } else if (status == 1) {
            return "<font color=\"#FF7E23\">" + statusName + "</font>";
        } else if (status == 2) {
            return "<font color=\"#FF7E23\">" + statusName + "</font>";
        } else if (status == 3) {
            return "<font color=\"#3955A2\">" + statusName + "</font>";
        } else if (status == 4) {
            return "<font color=\"#333333\">" + statusName + "</font>";
        } else {
            return statusName;
        }
    }
}
