/*
 * Wraps two ranking lists from one JSON response, and each element is bound as a ShareRankEntity.
 */
package com.zenvarix.terminal.app.ui.activity.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

/**
 * desc: 分享排名相关的
 */
@Data
public class RankEntity {

    @SerializedName("rankSelf")
    private List<ShareRankEntity> rankSelf;
    @SerializedName("rankTen")
    private List<ShareRankEntity> rankTen;
}
