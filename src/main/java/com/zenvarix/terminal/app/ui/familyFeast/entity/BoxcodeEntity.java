/*
 * Plain holder for one box code record, with its order number and product type.
 */
package com.zenvarix.terminal.app.ui.familyFeast.entity;

public class BoxcodeEntity {
    private String boxCode;
    private int id;
    private int operateStatus;
    private String orderNo;
    private String productTypeCode;
    private String productTypeName;
}
