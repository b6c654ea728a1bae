package com.zenvarix.terminal.app.ui.mine.assistant.model;

import lombok.Data;

/**
 * 终端门店, a candidate branch store. isExist "1" means the shop is already used as a store.
 */
@Data
public class TerminalShopEntity {

    private String shopCode;
    private String shopName;
    private String shopAddress;
    private String latitude;
    private String longitude;
    private String isExist;

    /**
     * The state label shown in the shop list.
     */
    public String getStateStr() {
        return "1".equalsIgnoreCase(isExist) ? "已使用" : "可选择";
    }
}
