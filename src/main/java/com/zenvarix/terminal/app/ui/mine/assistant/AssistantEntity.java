package com.zenvarix.terminal.app.ui.mine.assistant;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import lombok.Data;

/**
 * Child row (item type 1) of the clerk list: one clerk under a StoresItem (store) header.
 * rid 1014 is an ordinary terminal clerk.
 */
@Data
public class AssistantEntity implements MultiItemEntity {

    private String id;
    private String appId;
    private String fullname;
    private String mobile;
    private int rid;
    private String storeTagName;
    private int storeTagId;
    private String modifyId;

    @Override
    public int getItemType() {
        return AssistantManageAdapter.TYPE_LEVEL_1;
    }
}
