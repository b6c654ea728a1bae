package com.zenvarix.terminal.app.ui.mine.assistant.model;

import lombok.Data;

/**
 * 门店标签: the main store or one of its branch stores.
 */
@Data
public class StoreTagEntity {

    private String id;
    private String storeTagName;
    private String storeTagAddr;
    private String latitude;
    private String longitude;
}
