/*
 * Carries one product listed for a terminal, together with its category; Gson binds the keys named
 * in @SerializedName, and Lombok's @Data generates the accessors.
 */
package com.zenvarix.terminal.app.ui.statistics.entity;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class ProductEntity {

    @SerializedName("productCode")
    private String productCode;
    @SerializedName("productName")
    private String productName;
    @SerializedName("terminalCode")
    private String terminalCode;
    @SerializedName("terminalName")
    private String terminalName;
    @SerializedName("productCategoryCode")
    private String productCategoryCode;
    @SerializedName("productCategoryName")
    private String productCategoryName;
}
