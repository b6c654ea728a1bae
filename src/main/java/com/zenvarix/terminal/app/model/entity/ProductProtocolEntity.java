package com.zenvarix.terminal.app.model.entity;

import java.util.List;

import lombok.Data;

/**
 * 产品协议菜单: one product type with its protocols and the query conditions (tabs) of that type.
 */
@Data
public class ProductProtocolEntity {

    private String productType;
    private String productTypeName;
    private List<ProtocolEntity> productTypeProtocolList;
    private List<QueryCondition> queryConditionList;

    @Data
    public static class QueryCondition {
        private String key;
        private String value;
    }
}
