package com.zenvarix.terminal.app.ui.activity.entity;

import java.util.List;

import lombok.Data;

/**
 * One page of goods-exchange (兑奖) records.
 */
@Data
public class ListExchangePrizeEntity {

    private List<ExchangePrizeEntity> data;
}
