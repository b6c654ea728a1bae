package com.zenvarix.terminal.app.ui.scancode.entity;

import java.util.List;

import lombok.Data;

/**
 * A product category of the terminal's products (scan-record filter): its type code, name and
 * products.
 */
@Data
public class ProductCategoryEntity {

    private String type;
    private String name;
    private List<ProductEntity> products;
}
