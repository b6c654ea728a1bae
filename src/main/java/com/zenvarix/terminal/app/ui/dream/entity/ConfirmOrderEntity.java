/*
 * Holds the data for confirming an order: the default address, the pay ways, the cart items, and
 * the pay and total money as ints.
 */
package com.zenvarix.terminal.app.ui.dream.entity;

import com.zenvarix.terminal.app.model.entity.InfoEntity;

import java.util.List;

/**
 * 功能描述: 确认订单
 */
public class ConfirmOrderEntity {


    public ShopAddrEntity defaultAddress;
    public List<InfoEntity> payWays;
    public List<ShopCartEntity> items;
    public int payMoney;
    public int totalMoney;
}
