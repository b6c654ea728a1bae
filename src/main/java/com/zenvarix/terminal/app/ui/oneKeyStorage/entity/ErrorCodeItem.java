/*
 * Describes one box code and its product, with a tip message, reported as list item type 1 for a
 * multi-type adapter; Lombok @Data generates its accessors.
 */
package com.zenvarix.terminal.app.ui.oneKeyStorage.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class ErrorCodeItem implements MultiItemEntity {

    @Override
    public int getItemType() {
        return 1;
    }

    @SerializedName("boxCode")
    private String boxCode;

    @SerializedName("productCode")
    private String productCode;

    @SerializedName("productName")
    private String productName;

    @SerializedName("tips")
    private String tips;

    @SerializedName("isLast")
    private boolean isLast = false;
}
