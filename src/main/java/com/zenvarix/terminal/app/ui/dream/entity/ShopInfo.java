/*
 * Product list item: id, display name, point price, logo, plus stock, kind and delivery mode as
 * Integers that stay null when not set.
 */
package com.zenvarix.terminal.app.ui.dream.entity;

public class ShopInfo {

    public String id;
    public String shopProductShowName;
    public int priceIntegral;
    public String logoPic;
    public Integer stockNum;
    //0 实体商品，1为虚拟
    public Integer attributes;
    /**
     * 实体商品传输属性
     * 1-快递发货、2-货达地
     */
    public Integer transmissionAttributes;
}
