/*
 * Holds one gift entry for a feast as a product value and its product code, both stored and
 * returned unchanged.
 */
package com.zenvarix.terminal.app.ui.familyFeast.entity;

public class FeastGiftEntity {

    private String giveWineProduct;
    private String giveWineProductCode;
    public String getGiveWineProductCode() {
        return giveWineProductCode;
    }

    public void setGiveWineProductCode(String giveWineProductCode) {
        this.giveWineProductCode = giveWineProductCode;
    }

    public String getGiveWineProduct() {
        return giveWineProduct;
    }

    public void setGiveWineProduct(String giveWineProduct) {
        this.giveWineProduct = giveWineProduct;
    }
}
