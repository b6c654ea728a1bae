/*
 * Group row for one product in an expandable multi-type list, holding CodeItem children through
 * AbstractExpandableItem. Item type 0 and level 0 mark it as the top level, next to CodeItem's
 * type 1.
 */
package com.zenvarix.terminal.app.ui.scancode.model;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ProductItem extends AbstractExpandableItem<CodeItem> implements MultiItemEntity {
    private String productName;
    public String codeNum;
    /**
     * A boolean read by getProductType and written by setProductType; it defaults to false.
     */
    private boolean hasProductType = false;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCodeNum() {
        return codeNum;
    }

    public void setCodeNum(String codeNum) {
        this.codeNum = codeNum;
    }

    public boolean getProductType() {
        return hasProductType;
    }

    public void setProductType(boolean productType) {
        hasProductType = productType;
    }

    @Override
    public int getItemType() {
        return 0;
    }


    @Override
    public int getLevel() {
        return 0;
    }
}
