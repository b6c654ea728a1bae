package com.zenvarix.terminal.app.ui.awrardcenter.awardverify.entity;

import lombok.Data;

/**
 * A prize product of a write-off (核销) and how many of it.
 */
@Data
public class ProductInfo {

    private String productName;
    private int count;
}
