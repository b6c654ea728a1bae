/*
 * Filter choices for the award queries: a list of card-type conditions and a list of products,
 * both exposed only through getters.
 */
package com.zenvarix.terminal.app.ui.awrardcenter.entity;

import com.zenvarix.terminal.app.ui.base.TagMultiViewHolder;
import com.zenvarix.terminal.app.ui.discount.entity.ProductEntity;

import java.util.List;

public class QueryParamEntity {
    List<QueryCondition> cardType;//卡券类型
    List<ProductEntity> productType;//产品类型

    public List<QueryCondition> getCardType() {
        return cardType;
    }

    public List<ProductEntity> getProductType() {
        return productType;
    }

    /**
     * Non-static inner class, so each instance holds a reference to its enclosing
     * QueryParamEntity; it reuses the tag view holder condition's code and name fields with String
     * values.
     */
    public class QueryCondition extends TagMultiViewHolder.QueryCondition<String> {
        public void setCode(String code) {
            this.code = code;
        }

        @Override
        public String getName() {
            return name;
        }

        /**
         * Writes the name field, which is the value getName returns, so the argument here sets
         * what getName gives back.
         */
        public void setValue(String name) {
            this.name = name;
        }
    }
}
