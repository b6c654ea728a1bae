/*
 * Product detail data: codes and names, point price, logo, unit, stock, picture lists, extended
 * attributes and related products. Unlike ShopCartEntity, attributes and transmissionAttributes
 * have no defaults here and stay null when not set.
 */
package com.zenvarix.terminal.app.ui.dream.entity;

import java.util.List;

public class ShopDetailInfo {

    public String shopProductCode;
    public String id;
    public String shopProductName;
    public String shopProductShowName;
    public int priceIntegral;
    public String logoPic;
    public String unitName;
    public int stockNum;
    public List<String> shopPics;
    public List<String> shopInfoPics;
    public List<ShopExtendsBean> shopExtends;
    public List<RelationShopsBean> relationShops;

    //0 实体商品，1为虚拟
    public Integer attributes;

    /**
     * 实体商品传输属性
     * 1-快递发货、2-货达地
     */
    public Integer transmissionAttributes;


    /**
     * One extended attribute entry made of id, name, code and value strings.
     */
    public static class ShopExtendsBean {
        public String id;
        public String name;
        public String code;
        public String value;
    }

    /**
     * Related product summary with the outer class's code, name, price, logo and stock fields, but
     * without unit, pictures or nested lists.
     */
    public static class RelationShopsBean {
        public String shopProductCode;
        public String id;
        public String shopProductName;
        public String shopProductShowName;
        public int priceIntegral;
        public String logoPic;
        public int stockNum;
    }
}
