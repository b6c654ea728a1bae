/*
 * Carries an order's payable and order amounts, delivery address, dealer list and product list as
 * public fields.
 */
package com.zenvarix.terminal.app.model.entity;

import java.util.List;

/**
 * 订单 数据信息
 */
public class OrderCartInfo {
    public long payAmount;
    public long orderAmount;
    public AddressInfo addressRespVo;
    public List<DealerProductInfo> dealerRespVos;
    public List<ProductInfo> productRespVos;// 积分多出专属产品
}
