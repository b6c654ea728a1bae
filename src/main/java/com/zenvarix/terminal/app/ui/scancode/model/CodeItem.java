/*
 * Child row for one box code under a product group in a multi-type list. getItemType returns 1 to
 * set it apart from group rows, and getTypeDesc builds the row's description text from the two
 * description fields.
 */
package com.zenvarix.terminal.app.ui.scancode.model;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class CodeItem implements MultiItemEntity {
    private String boxCode;
    private String productTypeDesc;
    private String prizeFlagDesc;
    private boolean isLast = false;

    public String getBoxCode() {
        return boxCode;
    }

    public void setBoxCode(String boxCode) {
        this.boxCode = boxCode;
    }

    public String getProductTypeDesc() {
        return productTypeDesc;
    }

    public void setProductTypeDesc(String productTypeDesc) {
        this.productTypeDesc = productTypeDesc;
    }

    public String getPrizeFlagDesc() {
        return prizeFlagDesc;
    }

    public void setPrizeFlagDesc(String prizeFlagDesc) {
        this.prizeFlagDesc = prizeFlagDesc;
    }

    public boolean isLast() {
        return isLast;
    }

    public void setLast(boolean last) {
        isLast = last;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    /**
     * When both descriptions are non-empty they are joined by a newline, so "A" and "B" give
     * "A\nB". Otherwise productTypeDesc is used if it is non-empty, and failing that prizeFlagDesc
     * is returned as is, so the result can be null or empty.
     */
    public String getTypeDesc() {
        String value = null;
        if (!TextUtils.isEmpty(productTypeDesc) && !TextUtils.isEmpty(prizeFlagDesc)) {
            value = productTypeDesc + "\n" + prizeFlagDesc;
        } else if (!TextUtils.isEmpty(productTypeDesc)) {
            value = productTypeDesc;
        } else {
            value = prizeFlagDesc;
        }
        return value;
    }
}
