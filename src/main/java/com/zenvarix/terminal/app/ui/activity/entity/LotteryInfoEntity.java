/*
 * Holds one lottery record read by Gson from JSON. Each field is bound to the key named in its
 * annotation, and Lombok's @Data generates the accessors, equals, hashCode and toString.
 */
package com.zenvarix.terminal.app.ui.activity.entity;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * desc: 抽奖info
 */

@Data
public class LotteryInfoEntity {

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
    @SerializedName("checkCode")
    private String checkCode;
    @SerializedName("isGo")
    private String isGo;
    @SerializedName("prizeType")
    private String prizeType;
    /**
     * The counts are Integer rather than int, so a key missing from the JSON leaves them null, and
     * callers must null-check them before unboxing.
     */
    @SerializedName("totalNum")
    private Integer totalNum;
    @SerializedName("useNum")
    private Integer useNum;
    @SerializedName("leftNum")
    private Integer leftNum;
    @SerializedName("branchCode")
    private String branchCode;
    @SerializedName("branchName")
    private String branchName;
    @SerializedName("areaCode")
    private String areaCode;
    @SerializedName("areaName")
    private String areaName;
    @SerializedName("createTime")
    private String createTime;
    @SerializedName("updateTime")
    private String updateTime;

}
