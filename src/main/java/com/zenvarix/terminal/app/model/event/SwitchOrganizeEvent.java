/*
 * Carries a tab name and the organization the user chose. Both are set once in the constructor and
 * read through getters, though the public fields can still be reassigned.
 */
package com.zenvarix.terminal.app.model.event;

import com.zenvarix.terminal.app.model.entity.OrganizationEntity;

/**
 * @Description 地址切换事件通知
 * <p>
 * 品类模块 切换市场 刷新
 */

public class SwitchOrganizeEvent {
    //TabMainFragment  TabGroupFragment    TabWorkBenchFragment
    public String tabName;
    public OrganizationEntity organizationEntity;

    public String getTabName() {
        return tabName;
    }

    public OrganizationEntity getOrganizationEntity() {
        return organizationEntity;
    }

    public SwitchOrganizeEvent(String tabName, OrganizationEntity organizationEntity) {
        this.tabName = tabName;
        this.organizationEntity = organizationEntity;
    }
}
