/*
 * List-row model for a multi-type adapter, holding a box code, key-man name and mobile, product
 * name and code, and the dealer name. getItemType returns the constant 1 for every instance, so an
 * adapter that picks layouts by type always renders these rows with the layout registered for type
 * 1.
 */
package com.zenvarix.terminal.app.ui.groupscan.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class GCodeItem implements MultiItemEntity {
    private String boxCode;
    private String keyManMobile;
    private String keyManFullName;

    private String productName;
    private String productCode, productDealerName;

    public String getBoxCode() {
        return boxCode;
    }

    public void setBoxCode(String boxCode) {
        this.boxCode = boxCode;
    }

    public String getKeyManMobile() {
        return keyManMobile;
    }

    public void setKeyManMobile(String keyManMobile) {
        this.keyManMobile = keyManMobile;
    }

    public String getKeyManFullName() {
        return keyManFullName;
    }

    public String getProductDealerName() {
        return productDealerName;
    }

    public void setProductDealerName(String productDealerName) {
        this.productDealerName = productDealerName;
    }

    public void setKeyManFullName(String keyManFullName) {
        this.keyManFullName = keyManFullName;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * This is a fixed value, not taken from any field; a second row kind would need its own
     * distinct type number.
     */
    @Override
    public int getItemType() {
        return 1;
    }
}
