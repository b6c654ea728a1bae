/*
 * Holds one prize record bound from JSON by Gson through the annotated keys, with Lombok
 * generating the accessors and value methods.
 */
package com.zenvarix.terminal.app.ui.activity.entity;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * desc: 奖品信息Entity
 */
@Data
public class PrizeInfoEntity {

    @SerializedName("id")
    private String id;
    @SerializedName("actCode")
    private String actCode;
    @SerializedName("actName")
    private String actName;
    @SerializedName("terminalCode")
    private String terminalCode;
    @SerializedName("terminalName")
    private String terminalName;
    @SerializedName("prizeType")
    private String prizeType;
    /**
     * Level and type are kept as the strings received, and no parsing or range check happens here.
     */
    @SerializedName("prizeLevel")
    private String prizeLevel;
    @SerializedName("prizeName")
    private String prizeName;
    @SerializedName("createTime")
    private String createTime;
}
