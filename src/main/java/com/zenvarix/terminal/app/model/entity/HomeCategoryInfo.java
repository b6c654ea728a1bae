package com.zenvarix.terminal.app.model.entity;

/**
 * Home category entry: key identifies it, name and picurl display it.
 */
public class HomeCategoryInfo {
    /**
     * key : productCategory
     * name : 产品分类
     */
    public String key;
    public String name;
    public String picurl;
}
