/*
 * Event carrying the chosen marketing role together with either a tab name or a model config,
 * depending on which constructor built it.
 */
package com.zenvarix.terminal.app.model.event;

import com.zenvarix.terminal.app.model.entity.MarktingRoleEntity;
import com.zenvarix.terminal.app.model.entity.ModelConfigInfo;

/**
 * @Description 切换营养代表事件通知
 * <p>
 * 1：重新请求获取营养品牌
 * 2：获取指定品牌的数据
 */
public class SwitchStoresEvevt {
    //接口【配置表】中定义的，也是用于区分Tab的
    public ModelConfigInfo modelConfig;
    //当前切换的品牌
    public MarktingRoleEntity markting;
    //TabMainFragment  TabGroupFragment    TabWorkBenchFragment
    public String tabName;

    public ModelConfigInfo getModelConfig() {
        return modelConfig;
    }

    public MarktingRoleEntity getMarkting() {
        return markting;
    }

    public String getTabName() {
        return tabName;
    }

    /**
     * Leaves modelConfig null, so receivers that call getModelConfig must handle that case.
     */
    public SwitchStoresEvevt(String tabName, MarktingRoleEntity markting) {
        this.tabName = tabName;
        this.markting = markting;
    }

    /**
     * Leaves tabName null, so getTabName returns null for events built this way.
     */
    public SwitchStoresEvevt(ModelConfigInfo modelConfig, MarktingRoleEntity markting) {
        this.modelConfig = modelConfig;
        this.markting = markting;
    }
}
