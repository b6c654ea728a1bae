/*
 * Container holding a rows list of ProductInfo entries, null until assigned.
 */
package com.zenvarix.terminal.app.model.entity;

import java.util.List;

public class ProductListInfo {
    public List<ProductInfo> rows;
    public ProductListInfo() {
    }
}
