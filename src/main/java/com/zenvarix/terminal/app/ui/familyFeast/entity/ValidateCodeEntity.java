/*
 * Exposes two integer counts, for sales and sale cases, through getters only; both start at 0.
 */
package com.zenvarix.terminal.app.ui.familyFeast.entity;

/**
 * 验证二维码返回对象
 */
public class ValidateCodeEntity {

    private int saleCount;
    private int saleCaseCount;

    public int getSaleCount() {
        return saleCount;
    }

    public int getSaleCaseCount() {
        return saleCaseCount;
    }
}
