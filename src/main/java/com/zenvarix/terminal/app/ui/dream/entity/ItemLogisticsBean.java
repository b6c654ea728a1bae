/*
 * One shipped product line: the product name and code, the logistics number, the time and the
 * quantity sent.
 */
package com.zenvarix.terminal.app.ui.dream.entity;

public class ItemLogisticsBean {

    public String productName;
    public String productCode;
    public String logisticsNo;
    public String dateTime;
    public int sendNum;

}
