package com.zenvarix.terminal.app.ui.groupscan.model;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Group row (item type 0, level 0) of the group-scan detail list: a product and how many boxes of
 * it were scanned; its children are GCodeItem rows.
 */
public class GProductItem extends AbstractExpandableItem<GCodeItem> implements MultiItemEntity {
    private String productName;
    private String codeNum;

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

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getLevel() {
        return 0;
    }
}
