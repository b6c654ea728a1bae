/*
 * Holds one dealer's code, name, description and order amount, together with its list of
 * ProductInfo items.
 */
package com.zenvarix.terminal.app.model.entity;

import java.util.List;

public class DealerProductInfo {

    public long orderAmount;
    public String dealerCode;
    public String dealerName;
    public String description;
    public List<ProductInfo> productRespVos;
}
