/*
 * Groups ErrorCodeItem children under one product for an expandable multi-type list. It reports
 * item type 0 and level 0, so it renders as a top-level header row above its type 1 code rows.
 */
package com.zenvarix.terminal.app.ui.oneKeyStorage.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ErrorProductItem extends AbstractExpandableItem<ErrorCodeItem> implements
        MultiItemEntity {
    private String productName;

    private boolean hasProductType = false;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String codeNum;

    public String getCodeNum() {
        return codeNum;
    }

    public void setCodeNum(String codeNum) {
        this.codeNum = codeNum;
    }

    /**
     * The getter and setter for hasProductType use the name ProductType; the flag starts false.
     */
    public boolean getProductType() {
        return hasProductType;
    }

    public void setProductType(boolean hasProductType) {
        this.hasProductType = hasProductType;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getItemType() {
        return 0;
    }

}
