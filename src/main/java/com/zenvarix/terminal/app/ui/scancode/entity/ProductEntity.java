package com.zenvarix.terminal.app.ui.scancode.entity;

import lombok.Data;

/**
 * A product of a product category (scan-record filter): code and name.
 */
@Data
public class ProductEntity {

    private String code;
    private String name;
}
