/*
 * Parent row of the expandable clerk list. It holds a store tag's name and numeric id, and its
 * AssistantEntity children are added through addSubItem. It reports item type 0 and level 0, and
 * MyAssistantFragment uses type 0 to tell tag rows from clerk rows.
 */
package com.zenvarix.terminal.app.ui.mine.assistant;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class StoresItem extends AbstractExpandableItem<AssistantEntity> implements MultiItemEntity {
    private String storeTagName;   //所属的分店名称，
    private int storeTagId;       //分店的id
    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getLevel() {
        return 0;
    }
    public String getStoreTagName() {
        return storeTagName;
    }

    public void setStoreTagName(String storeTagName) {
        this.storeTagName = storeTagName;
    }

    public int getStoreTagId() {
        return storeTagId;
    }

    public void setStoreTagId(int storeTagId) {
        this.storeTagId = storeTagId;
    }
}
