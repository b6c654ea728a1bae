/*
 * Empty list entity whose getItemType always returns 0, giving every instance one view type.
 */
package com.zenvarix.terminal.app.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class OrderListInfo implements MultiItemEntity {

    public OrderListInfo() {
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
