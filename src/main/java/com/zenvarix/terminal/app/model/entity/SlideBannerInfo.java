/*
 * A plain holder for one banner slide's image, action or link, target flags, keyword and product
 * id, and it is not Parcelable.
 */
package com.zenvarix.terminal.app.model.entity;

public class SlideBannerInfo {

    public String imgUrl; // 图片地址

    public boolean hasAction;
    public String action;
    public String link;

    public boolean withBrand;
    public boolean withCategory;
    public boolean withKeyword;
    public boolean withSaleTag;

    public String keyword;

    public String productId;
}
