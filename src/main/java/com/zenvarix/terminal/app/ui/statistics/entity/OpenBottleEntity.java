/*
 * Describes one opened bottle as JSON data: Gson maps each key through @SerializedName, and
 * Lombok's @Data supplies the accessors. Codes and names for product, terminal, dealer, branch,
 * region, company and activity sit side by side, and dates are kept as plain strings.
 */
package com.zenvarix.terminal.app.ui.statistics.entity;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class OpenBottleEntity {

    /**
     * Each annotation repeats its field name, so renaming a field in Java does not change the JSON
     * key it binds to.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("boxCode")
    private String boxCode;
    @SerializedName("bottleCode")
    private String bottleCode;
    @SerializedName("productCode")
    private String productCode;
    @SerializedName("productName")
    private String productName;
    @SerializedName("productCategoryCode")
    private String productCategoryCode;
    @SerializedName("productCategoryName")
    private String productCategoryName;
    @SerializedName("terminalCode")
    private String terminalCode;
    @SerializedName("terminalName")
    private String terminalName;
    @SerializedName("channelCode")
    private String channelCode;
    @SerializedName("dealerCode")
    private String dealerCode;
    @SerializedName("dealerName")
    private String dealerName;
    @SerializedName("branchCode")
    private String branchCode;
    @SerializedName("branchName")
    private String branchName;
    @SerializedName("regionCode")
    private String regionCode;
    @SerializedName("regionName")
    private String regionName;
    @SerializedName("companyCode")
    private String companyCode;
    @SerializedName("companyName")
    private String companyName;
    @SerializedName("actCode")
    private String actCode;
    @SerializedName("actName")
    private String actName;
    /**
     * Dates are left as unparsed strings, so the caller must do any formatting or comparison.
     */
    @SerializedName("putawayDate")
    private String putawayDate;
    @SerializedName("consumerGrantDate")
    private String consumerGrantDate;
    @SerializedName("consumerGrantProvince")
    private String consumerGrantProvince;
    @SerializedName("consumerGrantCity")
    private String consumerGrantCity;
    /**
     * Boxed types let an absent key stay null instead of defaulting to false or 0.
     */
    @SerializedName("nonlocal")
    private Boolean nonlocal;
    @SerializedName("rightsGrant")
    private Integer rightsGrant;
    @SerializedName("createDate")
    private String createDate;
}
