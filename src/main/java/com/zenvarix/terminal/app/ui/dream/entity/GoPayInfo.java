/*
 * Holds the data for paying one order: the order number, the amounts as ints, the pay way code and
 * description, the time limit and the available pay ways.
 */
package com.zenvarix.terminal.app.ui.dream.entity;

import com.zenvarix.terminal.app.model.entity.InfoEntity;

import java.util.List;

/**
 * 功能描述: 去支付
 */
public class GoPayInfo {


    public String orderNo;
    public int payAmount;
    public int payWay;
    public int limitSeconds;
    public int realAmount;
    public String payWayDesc;
    public List<InfoEntity> payWays;

}
