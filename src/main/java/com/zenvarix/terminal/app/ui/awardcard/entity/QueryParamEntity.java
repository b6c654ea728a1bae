/*
 * Holds the filter options that the prize query parameter request returns: card type choices and
 * product choices.
 */
package com.zenvarix.terminal.app.ui.awardcard.entity;

import com.zenvarix.terminal.app.ui.base.TagMultiViewHolder;
import com.zenvarix.terminal.app.ui.discount.entity.ProductEntity;

import java.util.List;

public class QueryParamEntity {

    List<QueryCondition> cardType;
    List<ProductEntity> productType;

    public List<QueryCondition> getCardType() {
        return cardType;
    }

    public List<ProductEntity> getProductType() {
        return productType;
    }

    /**
     * This is a non-static inner class, so each instance belongs to an enclosing QueryParamEntity.
     * setValue stores into the inherited name field that getName returns.
     */
    public class QueryCondition extends TagMultiViewHolder.QueryCondition<String>{
        public void setCode(String code) {
            this.code = code;
        }
        @Override
        public String getName() {
            return name;
        }
        public void setValue(String value) {
            this.name =value;
        }

    }
}
