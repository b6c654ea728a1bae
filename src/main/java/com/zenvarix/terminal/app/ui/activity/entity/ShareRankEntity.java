/*
 * Holds one ranking row bound from JSON by Gson, with every value kept as a string.
 */
package com.zenvarix.terminal.app.ui.activity.entity;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * desc: 排行榜Entity
 */
@Data
public class ShareRankEntity {

    @SerializedName("rank")
    private String rank;
    @SerializedName("terminalName")
    private String terminalName;
    @SerializedName("terminalCode")
    private String terminalCode;
    @SerializedName("terminalPhone")
    private String terminalPhone;
    /**
     * The JSON key amount fills shareCount, so renaming the field is harmless but changing the key
     * breaks binding.
     */
    @SerializedName("amount")
    private String shareCount;
}
